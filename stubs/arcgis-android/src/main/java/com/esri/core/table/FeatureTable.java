// Stand-in for the ArcGIS Runtime for Android 10.2: a table of features held in memory and queried by where clause and geometry.
package com.esri.core.table;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.OperatorIntersects;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.CallbackListener;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Graphic;
import com.esri.core.tasks.query.QueryParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public abstract class FeatureTable {

    protected final List<Feature> features = new ArrayList<>();

    protected SpatialReference spatialReference;

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    /**
     * Finds the features that match the where clause (all when it is blank) and intersect the geometry (if set),
     * keeping the out fields asked for ("*" or none: all). It runs at once on the caller's thread; every caller
     * passes no callback and reads the future.
     */
    public Future<FeatureResult> queryFeatures(QueryParameters query, CallbackListener<FeatureResult> callback) {
        try {
            return CompletableFuture.completedFuture(new FeatureResult(query(query)));
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    private List<Feature> query(QueryParameters query) {
        WhereClause where = WhereClause.parse(query.getWhere());
        Geometry filter = query.getGeometry();
        List<String> outFields = query.getOutFields() == null ? null : Arrays.asList(query.getOutFields());
        boolean allFields = outFields == null || outFields.isEmpty() || outFields.contains("*");
        List<Feature> found = new ArrayList<>();
        for (Feature feature : features) {
            if (!where.matches(feature.getAttributes())) {
                continue;
            }
            if (filter != null && (feature.getGeometry() == null || !OperatorIntersects.local().execute(filter, feature.getGeometry(), spatialReference, null))) {
                continue;
            }
            Map<String, Object> attributes = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : feature.getAttributes().entrySet()) {
                if (allFields || containsIgnoreCase(outFields, entry.getKey())) {
                    attributes.put(entry.getKey(), entry.getValue());
                }
            }
            found.add(new Graphic(query.isReturnGeometry() ? feature.getGeometry() : null, null, attributes));
        }
        return found;
    }

    private static boolean containsIgnoreCase(List<String> names, String name) {
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public void dispose() {
        features.clear();
    }
}
