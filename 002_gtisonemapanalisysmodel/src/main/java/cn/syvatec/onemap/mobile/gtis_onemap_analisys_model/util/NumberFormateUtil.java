/*
 * Formats doubles to two decimals under Locale.US, so the separator is a dot on any device.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import java.util.Locale;

/**
 * 数字格式化工具
 */
public class NumberFormateUtil {

    /**
     * 保留两位小数，例如 1234.567 得到 "1234.57"。结果可由 Double.parseDouble 读回。
     */
    public static String doubleToDoubleDot2(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
