/*
 * Turns server payloads back into objects. unCompressData inflates GZIP bytes into a plain byte
 * array, and toObject deserializes such bytes while accepting only classes whose names fit one
 * pattern. Callers run the two in that order.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.zip.GZIPInputStream;

/**
 * 服务器以 GZIP 压缩的 Java 序列化对象下发数据。
 */
public class ZipUtils {

    public static byte[] unCompressData(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Reads in 8 KB chunks until read returns -1 at the end of the GZIP stream; bytes
            // without a GZIP header make the constructor above throw an IOException before this
            // loop starts.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    public static Object toObject(byte[] data) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
            // 只还原服务器下发的模型类及其字段用到的 java.lang / java.util / java.math 类型
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // matches needs the whole name to fit, so "java.util.ArrayList",
                // "[Ljava.lang.String;" and "[I" pass, while "org.example.Foo" is rejected before
                // its class is looked up.
                if (!desc.getName().matches("\\[*L?(cn\\.syvatec\\.busi\\.model|java\\.(lang|util|math))\\.[\\w.$]+;?|\\[+[ZBCSIJFD]")) {
                    throw new InvalidClassException(desc.getName(), "不接受的类型");
                }
                return super.resolveClass(desc);
            }
        };
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
