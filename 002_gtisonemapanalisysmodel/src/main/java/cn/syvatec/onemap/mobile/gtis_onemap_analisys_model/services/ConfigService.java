package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.services;

import android.content.Context;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.Config;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AndroidUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        try {
            return JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Config.class);
        } catch (IOException e) {
            throw new IllegalStateException("读取配置文件失败：" + file, e);
        }
    }

    public void writeAppConfig2File(Config config, Context context) throws IOException {
        File file = AndroidUtil.getAppConfigFile(context);
        if (file == null) {
            throw new IOException("未找到配置文件 SYVATEC/Onemap/default.conf");
        }
        Files.write(file.toPath(), JSON.toJSONString(config, SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
    }
}
