// Stand-in for the ArcGIS Runtime for Android 10.2: the runtime's HTTP helper; a plain GET returning the response body,
// and the JSON answers of a map service's REST endpoints.
package com.esri.core.internal.io.handler;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.OperatorImportFromJson;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class a {

    /** GETs the URL with the given request headers and returns the body; an HTTP error status throws. */
    public static byte[] a(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** GETs a REST endpoint's JSON answer; an answer that holds an error throws its message. */
    public static JSONObject json(String url) throws Exception {
        JSONObject answer = new JSONObject(new String(a(url, Collections.<String, String>emptyMap()), "UTF-8"));
        if (answer.has("error")) {
            throw new Exception(url + ": " + answer.getJSONObject("error").optString("message"));
        }
        return answer;
    }

    /** The attributes of a result or feature in such an answer, a JSON null as null. */
    public static Map<String, Object> attributes(JSONObject item) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        JSONObject json = item.optJSONObject("attributes");
        if (json != null) {
            for (Iterator<?> keys = json.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();
                attributes.put(key, json.isNull(key) ? null : json.opt(key));
            }
        }
        return attributes;
    }

    /** The geometry of a result or feature in such an answer, or null. */
    public static Geometry geometry(JSONObject item) throws IOException {
        JSONObject json = item.optJSONObject("geometry");
        return json == null ? null : OperatorImportFromJson.local().execute(Geometry.Type.Unknown, json.toString()).getGeometry();
    }
}
