/*
 * Holds the latest Location in one static field, replaced on each setLocation call. Readers get
 * the same object reference that was stored.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.location.Location;

/**
 * 最近一次定位结果的保存处，定位监听写入，定位按钮和 LocationClient 读取。
 */
public class LocationUtils {

    private static Location location;

    public static void setLocation(Location location) {
        LocationUtils.location = location;
    }

    /**
     * 最近一次定位，尚未定位时为 null
     */
    public static Location showLocation() {
        return location;
    }
}
