/*
 * Fetches a URL with a plain GET over HttpURLConnection and returns the body decoded as UTF-8.
 */
package cn.syvatec.onemap.platform.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP 请求工具类
 */
public class HttpRequest {

    /**
     * GET 请求，返回 UTF-8 响应正文；HTTP 错误码抛出 IOException。params 不使用（唯一调用方传 null）
     */
    public static String sendRequest2(String url, Map<String, ?> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws IOException on 4xx and 5xx replies, so an error body is never
        // returned. The connection is disconnected in either case.
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
