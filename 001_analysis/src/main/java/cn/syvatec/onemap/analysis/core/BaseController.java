package cn.syvatec.onemap.analysis.core;

import cn.syvatec.onemap.analysis.support.JSONMessageException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 控制器基类
 */
public class BaseController {

    protected final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    protected MessageSource message;

    protected String getMessage(String messageKey, Object... param) {
        return message.getMessage(messageKey, param, Locale.getDefault());
    }

    protected boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * A JSONMessageException thrown by any route answers {"success":false,"msg":...} as JSON.
     */
    @ExceptionHandler(JSONMessageException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public Map handleJSONMessage(JSONMessageException e) {
        logger.error(e.getMessage());
        Map map = new HashMap();
        map.put("success", false);
        map.put("msg", e.getMessage());
        return map;
    }
}
