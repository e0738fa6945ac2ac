/*
 * Loads the app config as JSON into a Config object and writes it back to the same file. Both
 * resolve the file through AndroidUtil.getAppConfigFile on each call, so changes made to a Config
 * after getConfig are only persisted by writeAppConfig2File.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.services;

import android.content.Context;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.Config;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AndroidUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 配置服务: reads SYVATEC/Onemap/default.conf (JSON) from the storage volume that holds it, and
 * writes the config back there.
 */
public class ConfigService {

    private Context context;

    public ConfigService(Context context) {
        this.context = context;
    }

    /**
     * The parsed config, or null when no volume holds default.conf.
     */
    public Config getConfig() {
        File file = AndroidUtil.getAppConfigFile(context);
        if (file == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return JSON.parseObject(in, StandardCharsets.UTF_8, Config.class);
        } catch (IOException e) {
            // An IOException is wrapped in an unchecked exception, so getConfig needs no throws
            // clause. A missing file yields null instead, because it is checked first.
            throw new IllegalStateException("读取配置文件失败：" + file, e);
        }
    }

    /**
     * Finds the file through the context argument, not the field. FileOutputStream truncates the
     * file before the pretty-printed JSON is written.
     */
    public void writeAppConfig2File(Config config, Context context) throws IOException {
        File file = AndroidUtil.getAppConfigFile(context);
        if (file == null) {
            throw new IOException("未找到配置文件 SYVATEC/Onemap/default.conf");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            JSON.writeJSONString(out, StandardCharsets.UTF_8, config, SerializerFeature.PrettyFormat);
        }
    }
}
