/*
 * Formats dates as text, falling back to a default pattern, and measures the absolute gap between
 * two dates in whole seconds.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 日期转字符串，格式为空时默认 yyyy-MM-dd HH:mm:ss
     */
    public static String  date2string(Date date,String formatStr){
        // A null or blank pattern falls back to yyyy-MM-dd HH:mm:ss; a new SimpleDateFormat is
        // made on each call.
        if(formatStr == null || formatStr.trim().equals("")){
            formatStr = YYYY_MM_DD_HH_MM_SS;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    /**
     * 获取两个时间之间差多少秒
     */
    public static long differSeconds(Date date1, Date date2){
        // Integer division truncates toward zero before the sign is dropped, so both 1500 and
        // -1500 milliseconds give 1 second.
        Long differLong = (date2.getTime()-date1.getTime())/1000;
        return Math.abs(differLong);
    }
}
