/*
 * Base for service classes, giving each subclass a logger, an injected Spring MessageSource for
 * message lookup, and null-check helpers.
 */
package cn.syvatec.onemap.platform.service.impl;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;

/**
 * 基础服务类
 */
public class BaseService {

    /**
     * getClass() yields the concrete subclass, so log lines carry its name.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    protected MessageSource message;

    protected String getMessage(String messageKey, Object... param) {
        // Uses the JVM default locale; an unknown key makes MessageSource throw
        // NoSuchMessageException.
        return message.getMessage(messageKey, param, Locale.getDefault());
    }

    protected boolean isNull(Object obj) {
        return obj == null;
    }

    protected boolean isNotNull(Object obj) {
        return !isNull(obj);
    }
}
