// Stand-in for the ArcGIS Runtime for Android 10.2: a query by where clause on a map service layer, through its REST "query" endpoint.
package com.esri.core.tasks.query;

import com.esri.core.internal.io.handler.a;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Graphic;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class QueryTask {

    private final String url;

    public QueryTask(String url) {
        this.url = url;
    }

    /** Sends the query and reads each feature's attributes and geometry from the JSON answer. */
    public FeatureResult execute(QueryParameters params) throws Exception {
        StringBuilder query = new StringBuilder("f=json&where=")
                .append(URLEncoder.encode(params.getWhere(), "UTF-8"))
                .append("&outFields=").append(URLEncoder.encode(String.join(",", params.getOutFields()), "UTF-8"))
                .append("&returnGeometry=").append(params.isReturnGeometry());
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        JSONArray features = a.json(base + "/query?" + query).getJSONArray("features");
        List<Feature> result = new ArrayList<>();
        for (int i = 0; i < features.length(); i++) {
            result.add(new Graphic(a.geometry(features.getJSONObject(i)), null, a.attributes(features.getJSONObject(i))));
        }
        return new FeatureResult(result);
    }
}
