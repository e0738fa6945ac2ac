// Stand-in for the ArcGIS Runtime for Android 10.2: a query by where clause on a map service layer, through its REST "query" endpoint.
package com.esri.core.tasks.query;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.io.handler.a;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Graphic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryTask {

    private final String url;

    public QueryTask(String url) {
        this.url = url;
    }

    /** Sends the query and reads each feature's attributes and geometry from the JSON answer. */
    public FeatureResult execute(QueryParameters params) throws Exception {
        String[] outFields = params.getOutFields();
        StringBuilder query = new StringBuilder("f=json&where=")
                .append(URLEncoder.encode(params.getWhere() == null ? "1=1" : params.getWhere(), "UTF-8"))
                .append("&outFields=").append(URLEncoder.encode(outFields == null ? "*" : String.join(",", outFields), "UTF-8"))
                .append("&returnGeometry=").append(params.isReturnGeometry());
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        JSONObject answer = new JSONObject(new String(a.a(base + "/query?" + query, Collections.<String, String>emptyMap()), "UTF-8"));
        if (answer.has("error")) {
            throw new Exception("Query failed: " + answer.getJSONObject("error").optString("message"));
        }
        JSONArray features = answer.getJSONArray("features");
        List<Feature> result = new ArrayList<>();
        for (int i = 0; i < features.length(); i++) {
            JSONObject feature = features.getJSONObject(i);
            Map<String, Object> attributes = new LinkedHashMap<>();
            JSONObject json = feature.optJSONObject("attributes");
            if (json != null) {
                for (Iterator<?> keys = json.keys(); keys.hasNext(); ) {
                    String key = (String) keys.next();
                    attributes.put(key, json.isNull(key) ? null : json.get(key));
                }
            }
            JSONObject shape = feature.optJSONObject("geometry");
            result.add(new Graphic(shape == null ? null : GeometryEngine.jsonToGeometry(shape.toString()).getGeometry(), null, attributes));
        }
        return new FeatureResult(result);
    }
}
