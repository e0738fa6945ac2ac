/*
 * Formats the current time, using the default pattern when the given one is null, empty or blank.
 */
package cn.syvatec.onemap.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 日期工具类
 */
public class DateUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 当前时间，按 pattern 格式化；pattern 为空时用 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime(String pattern) {
        // An invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(StringUtils.isBlank(pattern) ? DEFAULT_PATTERN : pattern).format(new Date());
    }
}
