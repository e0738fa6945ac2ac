/*
 * Gives a random version-4 UUID as lowercase hex text, whose 36 characters less four hyphens leave
 * 32.
 */
package cn.syvatec.onemap.platform.utils;

import java.util.UUID;

/**
 * 主键生成：32 位无连字符 UUID
 */
public class UUIDGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
