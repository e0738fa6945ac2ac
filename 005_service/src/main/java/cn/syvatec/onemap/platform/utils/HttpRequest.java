package cn.syvatec.onemap.platform.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP 请求工具类
 */
public class HttpRequest {

    /**
     * GET 请求，params（可为 null）拼接为查询参数，返回 UTF-8 响应正文；HTTP 错误码抛出 IOException
     */
    public static String sendRequest2(String url, Map<String, ?> params) throws IOException {
        StringBuilder query = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
