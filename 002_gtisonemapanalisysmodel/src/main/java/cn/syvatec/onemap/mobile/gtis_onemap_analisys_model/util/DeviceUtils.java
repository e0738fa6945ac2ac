/*
 * Gathers device facts for the app: a device identifier, whether a connected network exists,
 * long-press haptic feedback on a view, and the app's version code. The methods are static and
 * independent of one another. Only getDeviceId keeps state: when every telephony source fails, it
 * saves a generated id under "deviceID" in the private "setting" preferences file and returns that
 * same id on later calls.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * 设备信息工具类
 */
public class DeviceUtils {
    /**
     * 获取设备ID
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        String deviceId = null;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // 获取设备IMEI 设备识别码
        try {
            // Any exception from a TelephonyManager getter, such as a SecurityException when a
            // permission is missing, is caught and treated as no value, so the chain moves on to
            // the next source.
            deviceId = tm.getDeviceId();
        } catch (Exception e) {
            deviceId = null;
        }
        // Each later source is tried only while the value so far is blank or the text "null". The
        // first usable value wins, and the sources after it are never queried.
        if (StringUtils.isBlank(deviceId) || "null".equals(deviceId.trim())) {
            // 获取手机号码
            try {
                deviceId = tm.getLine1Number();
            } catch (Exception e) {
                deviceId = null;
            }
        }
        if (StringUtils.isBlank(deviceId) || "null".equals(deviceId.trim())) {
            // 获取IMSI
            try {
                deviceId = tm.getSubscriberId();
            } catch (Exception e) {
                deviceId = null;
            }
        }
        if (StringUtils.isBlank(deviceId) || "null".equals(deviceId.trim())) {
            // 获取ICCID，即SIM卡序列号
            try {
                deviceId = tm.getSimSerialNumber();
            } catch (Exception e) {
                deviceId = null;
            }

        }
        if (StringUtils.isBlank(deviceId) || "null".equals(deviceId.trim())) {
            // 获取自定义deviceId

            SharedPreferences settings = context.getSharedPreferences(
                    "setting", Context.MODE_PRIVATE);

            deviceId = settings.getString("deviceID", "");

            // A new id is generated only when none is saved yet. Once written, it is reused until
            // the app's data is cleared.
            if (TextUtils.isEmpty(deviceId)) {
                SharedPreferences.Editor editor = settings.edit();

                // Removing the hyphens from a random UUID leaves 32 hex characters; appending ""
                // does not change the value.
                deviceId = UUID.randomUUID().toString().replaceAll("-","") + "";

                editor.putString("deviceID", deviceId).commit();
            }
        }

        return deviceId;

    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean isNetworkAvailable(
            ConnectivityManager conMan) {
        boolean networkAvailable = false;

        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            networkAvailable = true;
        }

        return networkAvailable;
    }

    public static void performHapticFeedback(View view) {
        // FLAG_IGNORE_GLOBAL_SETTING makes the feedback play even when haptic feedback is turned
        // off in the system settings.
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * Any exception, such as NameNotFoundException, is logged and 0 is returned in place of the
     * version code.
     */
    public static Integer getVersion(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            Log.i("===>", "error:", e);
            return 0;
        }
    }
}
