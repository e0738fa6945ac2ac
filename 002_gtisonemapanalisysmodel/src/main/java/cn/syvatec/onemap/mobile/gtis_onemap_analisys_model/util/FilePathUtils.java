/*
 * Keeps three directory paths in static fields, set by initEnvironment and read through getters.
 * copyFile copies a file byte for byte.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 巡查照片与网页缓存的目录，位于应用的外部文件目录下；initEnvironment 之后才可使用。
 */
public class FilePathUtils {
    private static String photoPath;
    private static String smallPath;
    private static String webviewCacheDir;

    public static void initEnvironment(Context context, Activity activity) {
        photoPath = AndroidUtil.getExtraDirPath("photo", context);
        // Only this path gets a trailing separator. A thumbnail path is therefore smallPath +
        // name, while a photo path needs File.separator in between, as PhotoInfoVo does.
        smallPath = AndroidUtil.getExtraDirPath("photo" + File.separator + "small", context) + File.separator;
        webviewCacheDir = AndroidUtil.getExtraDirPath("webview", context);
    }

    /**
     * 照片目录，末尾不带分隔符。
     */
    public static String getPhotoPath() {
        return photoPath;
    }

    /**
     * 缩略图目录，末尾带分隔符。
     */
    public static String getSmallPath() {
        return smallPath;
    }

    public static String getWebviewCacheDir() {
        return webviewCacheDir;
    }

    public static void copyFile(String fromPath, String toPath) throws IOException {
        InputStream in = new FileInputStream(fromPath);
        // The nested finally blocks close the output before the input. They still close the input
        // when opening the output throws. An existing target file is overwritten.
        try {
            OutputStream out = new FileOutputStream(toPath);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
