/*
 * Produces random ids: a type-4 UUID written as 32 lowercase hex characters, without hyphens.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import java.util.UUID;

/**
 * 随机数工具类
 */
public class RandomUtil {

    /**
     * 获取UUID随机数
     *
     * @return
     */
    public static String getRandomId() {
        UUID uuid = UUID.randomUUID();

        return uuid.toString().replaceAll("-", "");
    }
}
