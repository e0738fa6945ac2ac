/*
 * Gives every controller that extends it one shared handler: a JSONMessageException escaping any
 * route is logged and answered with HTTP 500 and a small JSON body, so pages and scripts get a
 * readable message instead of an error page.
 */
package cn.syvatec.onemap.analysis.core;

import cn.syvatec.onemap.analysis.support.JSONMessageException;
import cn.syvatec.onemap.platform.service.impl.BaseService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 控制器基类（logger、getMessage、isNotNull 来自平台的 BaseService）
 */
public class BaseController extends BaseService {

    /**
     * A JSONMessageException thrown by any route answers {"success":false,"msg":...} as JSON.
     */
    @ExceptionHandler(JSONMessageException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public Map handleJSONMessage(JSONMessageException e) {
        // Only the message text is logged, not the stack trace.
        logger.error(e.getMessage());
        Map map = new HashMap();
        map.put("success", false);
        map.put("msg", e.getMessage());
        return map;
    }
}
