/*
 * Sends POST requests through one shared OkHttpClient: form-encoded for plain parameters,
 * multipart when files are attached. The synchronous variants block the calling thread and turn
 * any exception into a null result, so callers cannot tell a network failure from a failed body
 * read. An HTTP error status is not an exception, so its body is returned like any other.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 向巡查服务器发送 POST 表单请求；值为 null 的参数不发送。
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 异步请求，结果在 OkHttp 的线程上回调。
     */
    public static void sendOkHttpRequest(String address, Map<String, ?> params, Callback callback) {
        client.newCall(buildRequest(address, formBody(params))).enqueue(callback);
    }

    /**
     * 同步请求，返回响应正文；失败时返回 null。
     */
    public static String sendOkHttpRequestForResult(String address, Map<String, ?> params) {
        // A null Response from the request passes through bodyString as null.
        return bodyString(sendOkHttpRequestForResponse(address, params));
    }

    /**
     * 同步请求；失败时返回 null。
     */
    public static Response sendOkHttpRequestForResponse(String address, Map<String, ?> params) {
        return execute(buildRequest(address, formBody(params)));
    }

    /**
     * 同步上传文件（multipart），每个文件以 fileParts 中的名称作为表单项名；返回响应正文，失败时返回 null。
     */
    public static String sendOkHttpMultipartRequest(String address, Map<String, ?> params, List<String> fileParts, List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params must not be null here, unlike the form variant, which treats a null map as an
        // empty form.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Files are paired with part names by index, so fileParts needs at least files.size()
        // entries. Every file is labelled image/jpeg whatever its content.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            builder.addFormDataPart(fileParts.get(i), file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        }
        return bodyString(execute(buildRequest(address, builder.build())));
    }

    private static Response execute(Request request) {
        try {
            return client.newCall(request).execute();
        } catch (Exception e) {
            Log.i(TAG, "error:", e);
            return null;
        }
    }

    private static String bodyString(Response response) {
        try {
            // string() reads the whole body into memory and closes it, so the body can be read
            // only once.
            return response == null ? null : response.body().string();
        } catch (Exception e) {
            Log.i(TAG, "error:", e);
            return null;
        }
    }

    private static RequestBody formBody(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    // String.valueOf turns any value into text; for example, Integer 5 becomes
                    // "5".
                    builder.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return builder.build();
    }

    private static Request buildRequest(String address, RequestBody body) {
        return new Request.Builder().url(address).post(body).build();
    }
}
