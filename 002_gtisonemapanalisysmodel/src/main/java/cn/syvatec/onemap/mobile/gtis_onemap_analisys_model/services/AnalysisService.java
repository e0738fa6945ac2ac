package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.OneMapActivity;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.dto.AnalysisOverResult;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AnalysisDataProcessor;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AndroidUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.GeometryUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.MapUtils;

import com.alibaba.fastjson.JSON;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.tasks.identify.IdentifyResult;
import com.esri.core.tasks.query.QueryParameters;
import com.esri.core.tasks.query.QueryTask;
import com.esri.core.table.FeatureTable;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Feature queries behind analysis, identify and search. Layers are named by their config id: a
 * local layer is the shapefile SYVATEC/Onemap/data/default/&lt;id&gt;.shp, a layer with a URL is
 * queried on its map service. Identify and search answer asynchronously, on the UI thread, to
 * MapIdentifyService.doAfterIdentifyResult and SearchFragment.doAfterSearchResult.
 */
public class AnalysisService {

    private static final String TAG = "AnalysisService";

    public static final String SHAPE = "SHAPE";

    private Context context;

    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public AnalysisService(Context context) {
        this.context = context;
    }

    /**
     * Overlays the geometry with the layers of every analysis module (config.layers); the only
     * caller asks for all of them, with no id or label. Each row holds the feature's attributes and
     * INTERSECT_AREA, the geodesic area in m² of its part inside the geometry; planning and hazard
     * modules also keep the rows per layer.
     */
    public List<AnalysisOverResult> analysis(Geometry geometry, SpatialReference spatialReference, String analysisId, String analysisLabel) throws Exception {
        List<AnalysisOverResult> analysisOverResults = new ArrayList<>();
        for (Map module : OneMapActivity.config.getModules()) {
            String id = (String) module.get("id");
            String label = (String) module.get("label");
            AnalysisOverResult.ANALYSIS_TYPE analysisType = AndroidUtil.getAnalysisType(id);
            if (analysisType == null) {
                continue;
            }
            List<String> layers = (List<String>) ((Map) module.get("config")).get("layers");
            List<Map<String, Object>> results = new ArrayList<>();
            Map<String, Object> layerResults = new LinkedHashMap<>();
            for (String layerName : layers) {
                List<Map<String, Object>> rows = queryShapefile(layerName, null, null, geometry);
                for (Map<String, Object> row : rows) {
                    Geometry intersect = GeometryEngine.intersect((Geometry) row.remove(SHAPE), geometry, spatialReference);
                    row.put("INTERSECT_AREA", GeometryUtil.getArea(intersect, spatialReference));
                }
                results.addAll(rows);
                layerResults.put(layerName, rows);
            }
            AnalysisOverResult analysisOverResult = new AnalysisOverResult(analysisType, results, TextUtils.join(",", layers), id, label);
            // Planning and hazard results go to the processor per layer, as the tabs name them.
            if (analysisType == AnalysisOverResult.ANALYSIS_TYPE.TDLYGH_ANALYSIS || analysisType == AnalysisOverResult.ANALYSIS_TYPE.TDZH_ANALYSIS) {
                analysisOverResult.setZhAnalysisResult((Map) layerResults);
            }
            analysisOverResults.add(analysisOverResult);
        }
        return analysisOverResults;
    }

    /**
     * One AnalysisDataProcessor per module, over the geodesic area of the geometry. The JSON maps
     * "id_label" (or id without a label) to that module's processed result.
     */
    public String getAnalysisJson(List<AnalysisOverResult> analysisOverResults, MapView mapView, Geometry geometry) {
        double geometryArea = GeometryUtil.getArea(geometry, mapView.getSpatialReference());
        Map<String, String> json = new LinkedHashMap<>();
        for (AnalysisOverResult analysisOverResult : analysisOverResults) {
            AnalysisDataProcessor processor = new AnalysisDataProcessor();
            processor.setGeometryListArea(geometryArea);
            String id = analysisOverResult.getAnalysisId();
            String label = analysisOverResult.getAnalysisLabel();
            Object rows = analysisOverResult.getZhAnalysisResult() != null ? analysisOverResult.getZhAnalysisResult() : analysisOverResult.getAnalysisResult();
            String result = processor.getProcessResult(id, label, rows);
            if (result != null) {
                json.put(TextUtils.isEmpty(label) ? id : id + "_" + label, result);
            }
        }
        return JSON.toJSONString(json);
    }

    /**
     * Attributes of each identified feature, with its geometry under SHAPE.
     */
    public List<Map<String, Object>> urlIdentifyResult(String layerName, List<IdentifyResult> identifyResults, SpatialReference spatialReference) {
        List<Map<String, Object>> results = new ArrayList<>();
        for (IdentifyResult identifyResult : identifyResults) {
            Map<String, Object> row = new HashMap<>(identifyResult.getAttributes());
            row.put(SHAPE, identifyResult.getGeometry());
            results.add(row);
        }
        return results;
    }

    /**
     * Identify on a local layer: the features under the point go to doAfterIdentifyResult. All
     * fields are read, since outFields holds the configured names (a "_IDENTIFYKEY" or
     * "_IDENTIFYIMG" name is no field) and doAfterIdentifyResult picks those it shows.
     */
    public void queryByGeometry(final String layerName, final Point point, final String[] outFields, SpatialReference spatialReference) {
        new Thread() {
            public void run() {
                AnalysisOverResult analysisOverResult;
                try {
                    analysisOverResult = new AnalysisOverResult(AnalysisOverResult.ANALYSIS_TYPE.SPATIAL_QUERY, queryShapefile(layerName, null, null, point), layerName, null, null);
                } catch (Exception e) {
                    Log.i(TAG, "queryByGeometry: ", e);
                    analysisOverResult = new AnalysisOverResult(null, AnalysisOverResult.ANALYSIS_TYPE.SPATIAL_QUERY, layerName, e.toString());
                }
                final AnalysisOverResult result = analysisOverResult;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MapIdentifyService identifyService = ((OneMapActivity) context).getMapIdentifyService();
                        // A reply to an earlier tap is dropped.
                        if (point == identifyService.getIdentifiedPoint()) {
                            identifyService.doAfterIdentifyResult(result);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Search on a local layer; a blank where clause finds every feature.
     */
    public void queryByAttribute(final String layerName, final String where, final String[] outFields, SpatialReference spatialReference) {
        new Thread() {
            public void run() {
                List<Map<String, Object>> results = new ArrayList<>();
                try {
                    results = queryShapefile(layerName, where, outFields, null);
                } catch (Exception e) {
                    Log.i(TAG, "queryByAttribute: ", e);
                }
                postSearchResult(layerName, results);
            }
        }.start();
    }

    /**
     * Search on the layer's map service, sublayer layerIndex (0 when blank).
     */
    public void urlQueryByAttribute(final String layerName, final String layerIndex, final String where, final String[] outFields, SpatialReference spatialReference) {
        new Thread() {
            public void run() {
                List<Map<String, Object>> results = new ArrayList<>();
                try {
                    String url = MapUtils.getUrlByLayerName(layerName) + "/" + (StringUtils.isBlank(layerIndex) ? "0" : layerIndex);
                    results = toRows(new QueryTask(url).execute(queryParameters(where, outFields, null)));
                } catch (Exception e) {
                    Log.i(TAG, "urlQueryByAttribute: ", e);
                }
                postSearchResult(layerName, results);
            }
        }.start();
    }

    /**
     * Approval batches: the distinct JSYDBPMC of the matching features, one single-field row each,
     * which SearchFragment lists as batches (showDetail then searches a batch's features).
     */
    public void querypcByAttribute(final String layerName, final String where, final String[] outFields) {
        new Thread() {
            public void run() {
                List<Map<String, Object>> results = new ArrayList<>();
                try {
                    Set<Object> batches = new LinkedHashSet<>();
                    for (Map<String, Object> row : queryShapefile(layerName, where, outFields, null)) {
                        batches.add(row.get("JSYDBPMC"));
                    }
                    for (Object batch : batches) {
                        Map<String, Object> row = new HashMap<>();
                        row.put("JSYDBPMC", batch);
                        results.add(row);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "querypcByAttribute: ", e);
                }
                postSearchResult(layerName, results);
            }
        }.start();
    }

    private void postSearchResult(String layerName, List<Map<String, Object>> results) {
        final AnalysisOverResult analysisOverResult = new AnalysisOverResult(AnalysisOverResult.ANALYSIS_TYPE.ATTRIBUTE_QUERY, results, layerName, null, null);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ((OneMapActivity) context).getSearchFragment().doAfterSearchResult(analysisOverResult);
            }
        });
    }

    /**
     * Features of the layer's shapefile that match the where clause and intersect the geometry
     * (either may be null), as attribute rows with the geometry under SHAPE.
     */
    private List<Map<String, Object>> queryShapefile(String layerName, String where, String[] outFields, Geometry geometry) throws Exception {
        FeatureTable table = new ShpGdbService(context).getFeatureTableByName(layerName);
        if (table == null) {
            throw new FileNotFoundException(layerName + ".shp");
        }
        try {
            return toRows(table.queryFeatures(queryParameters(where, outFields, geometry), null).get());
        } finally {
            table.dispose();
        }
    }

    private QueryParameters queryParameters(String where, String[] outFields, Geometry geometry) {
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.setWhere(StringUtils.isBlank(where) ? "1=1" : where);
        queryParameters.setOutFields(outFields == null ? new String[]{"*"} : outFields);
        queryParameters.setReturnGeometry(true);
        if (geometry != null) {
            queryParameters.setGeometry(geometry);
        }
        return queryParameters;
    }

    private List<Map<String, Object>> toRows(FeatureResult featureResult) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object object : featureResult) {
            Feature feature = (Feature) object;
            Map<String, Object> row = new LinkedHashMap<>(feature.getAttributes());
            row.put(SHAPE, feature.getGeometry());
            rows.add(row);
        }
        return rows;
    }
}
