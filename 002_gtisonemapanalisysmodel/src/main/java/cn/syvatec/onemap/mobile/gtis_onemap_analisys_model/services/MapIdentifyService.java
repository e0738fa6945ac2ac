/*
 * Runs a map identify: a tap on the map is queried against each layer listed in the "identify"
 * module config, and the replies are merged into one ordered result list for the identify view.
 * doMapIdentify must run first, because it enables identifying, creates the callout view and
 * copies the layer configs. doIdentifyAction then resets the shared state (the result list, the
 * pending-layer counter and the tapped point). It starts one background query per layer that has a
 * URL. Each reply reaches doAfterIdentifyResult on the UI thread, which formats it, counts the
 * layer off and, after the last layer, sorts and shows everything.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.services;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.OneMapActivity;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.dto.AnalysisOverResult;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.MyLayer;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AndroidUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.CustomFilenameFilter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.DeviceUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.ExcelUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.GeometryUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.MapUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.IdentifyCalloutView;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.IdentifyCalloutView2;

import com.esri.android.map.Callout;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.tasks.identify.IdentifyParameters;
import com.esri.core.tasks.identify.IdentifyResult;
import com.esri.core.tasks.identify.IdentifyTask;

import java.io.File;
import java.io.FilenameFilter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds all state for the latest tap on its fields, so only one identify round at a time is
 * tracked and a new tap overwrites the previous one.
 */
public class MapIdentifyService {


    private MapView mapView;

    private Context context;

    private static final String TAG = "MapIdentifyService";


    /**
     * The "config" map of the "identify" module; its "layers" list drives every query, and it
     * stays an empty map when the module is absent.
     */
    private Map<String, Object> identifyConfig;

    /**
     * Stays false until doMapIdentify runs; until then doIdentifyAction ignores taps.
     */
    boolean isDoIdentify = false;

    private AnalysisService analysisService;

    private GraphicsLayer graphicsLayer;

    private IdentifyCalloutView identifyCalloutView;

    private IdentifyCalloutView2 identifyCalloutView2;

    /**
     * Layer name to display alias, rebuilt on each tap; when a config has no "layerAlias", the
     * alias is the layer name itself.
     */
    private Map<String, String> layerNameAliasMap;

    /**
     * Copy of the configured layer list taken by doMapIdentify; doAfterIdentifyResult reads it for
     * ordering indexes.
     */
    private List<Map<String, Object>> identifyLayerConfigs;

    /**
     * The point of the latest tap; replies are compared to it by reference, so a reply whose point
     * is a different object is treated as stale.
     */
    private Point identifiedPoint;

    /**
     * Layers still awaiting a reply in the current round; it is set to the number of configured
     * layers and goes down once per spatial-query reply, and the round finishes when it reaches 0.
     */
    private Integer identifiedLayerCount;


    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Accumulates one entry per visible layer hit in the current round; it is cleared at the start
     * of each tap and sorted by "index" once the round ends.
     */
    List<Map<String, Object>> resultList = new ArrayList<>();

    /**
     * Code-to-text lookup loaded from the "key" and "value" columns of the .xls files; fields
     * configured with the _IDENTIFYKEY suffix are shown through it.
     */
    private Map<String, String> aliasValues;

    /**
     * Reads the identify config and builds aliasValues from every .xls file in the "identifyExcel"
     * extra directory.
     */
    public MapIdentifyService(Context context, MapView mapView) {
        this.context = context;

        this.mapView = mapView;
        this.analysisService = new AnalysisService(context);
        this.identifyConfig = new HashMap<>();
        // Without an "identify" module the config stays an empty map, so "layers" is null and
        // later taps query nothing.
        if (OneMapActivity.config.getModules("identify") != null) {
            this.identifyConfig = (Map<String, Object>) OneMapActivity.config.getModules("identify").get("config");
        }

        aliasValues = new HashMap<>();
        // Each row puts its key into one shared map, so a key repeated in a later row or file
        // replaces the earlier value; files that yield no rows add nothing.
        String excelDir = AndroidUtil.getExtraDirPath("identifyExcel", context);
        File excelDirectory = new File(excelDir);
        if (excelDirectory.exists()) {
            FilenameFilter xlsFilenameFilter = new CustomFilenameFilter(".xls");
            File[] excelFiles = excelDirectory.listFiles(xlsFilenameFilter);
            for (File excel : excelFiles) {
                List<Map> result = ExcelUtil.getXlsData(excel);
                if (CollectionUtils.isNotEmpty(result)) {
                    for (Map column : result) {
                        aliasValues.put((String) column.get("key"), (String) column.get("value"));
                    }
                }
            }
        }
    }


    /**
     * Turns identify mode on and prepares for taps; it must run before doIdentifyAction, which
     * uses the callout view created here without a null check.
     */
    public void doMapIdentify() {
        isDoIdentify = true;

        // The view is created once and reused on later calls, keeping the map's spatial reference
        // from its first creation.
        if (identifyCalloutView2 == null) {
            identifyCalloutView2 = new IdentifyCalloutView2(context);
            identifyCalloutView2.setSpatialReference(mapView.getSpatialReference());
        }
        // Points graphicsLayer at the drawing layer, so the first tap clears that layer;
        // showIdentifyPoint then repoints the field at the temporary layer for later taps.
        graphicsLayer = (GraphicsLayer) GeometryUtil.getLayerByName(mapView, AndroidUtil.GraphicNames.DRAW_GRAPHICS.name());


        List<Map<String, Object>> layerConfigs = (List<Map<String, Object>>) identifyConfig.get("layers");
        Map<String, Object> layerConfig;

        List<Map<String, Object>> layerConfigsList = new ArrayList<>();
        if (layerConfigs != null) {
            for (int i = 0; i < layerConfigs.size(); i++) {
                layerConfig = layerConfigs.get(i);
                layerConfigsList.add(layerConfig);
            }
        }

        // The copy keeps the config order, and that order is what the default sort index in
        // doAfterIdentifyResult builds on.
        identifyLayerConfigs = layerConfigsList;
    }

    /**
     * Converts screen coordinates to a map point and sends one query per configured layer. Layers
     * with a URL are queried on their own threads and report back through doAfterIdentifyResult;
     * the others go to AnalysisService.
     */
    public void doIdentifyAction(float x, float y) {
        List<Map<String, Object>> layerConfigs = (List<Map<String, Object>>) identifyConfig.get("layers");

        if (isDoIdentify) {
            if (layerConfigs != null) {
                resultList.clear();
                // Every configured layer counts toward the round, and so does one whose URL lookup
                // failed.
                identifiedLayerCount = layerConfigs.size();

                Point point = mapView.toMapPoint(x, y);
                // Set before the threads start, so any reply made for an older tap no longer
                // matches this reference.
                identifiedPoint = point;
                identifyCalloutView2.clearIdentifyResult();
                // Clears the old highlight and callout before the new tap marker is drawn;
                // reversing these steps would erase the new marker.
                clearGraphicAndCallout();
                showIdentifyPoint(point);//显示查询点

                DeviceUtils.performHapticFeedback(mapView);//手机震动

                layerNameAliasMap = new HashMap<>();
                for (Map<String, Object> layerConfig : layerConfigs) {
                    final String layerName = String.valueOf(layerConfig.get("layerName"));
                    // The alias falls back to the layer name, so the "no result" message always
                    // has a name to show.
                    final String layerAlias = layerConfig.containsKey("layerAlias") ? String.valueOf(layerConfig.get("layerAlias")) : layerName;
                    final String[] outFields = getLayerReturnFields(layerName);
                    layerNameAliasMap.put(layerName, layerAlias);

                    // An explicit "url" in the config wins; otherwise the URL is looked up by
                    // layer name. A lookup failure is only logged and leaves url null.
                    String url = null;
                    Object urlObj = layerConfig.get("url");
                    if (urlObj != null) {
                        url = String.valueOf(urlObj);
                    } else {
                        try {
                            String layerConfigName = (String) layerConfig.get("layerName");
                            url = MapUtils.getUrlByLayerName(layerConfigName);
                        } catch (Exception e) {
                            Log.i(TAG, "doIdentifyAction: ");
                        }
                    }
                    // A blank or missing URL sends the layer down the AnalysisService path below
                    // instead of the identify task.
                    if (StringUtils.isNotBlank(url)) {
                        Object layerIndexObj = layerConfig.get("layerIndex");
                        String layerIndex = "";
                        if (layerIndexObj != null){
                            layerIndex = String.valueOf(layerIndexObj);
                        }
                        final String finalLayerIndex = layerIndex;
                        final String finalUrl = url;
                        final Point finalPoint = point;

                        // The identify task blocks while it waits on the network, so it runs on a
                        // new thread; the result is converted there and only the view update is
                        // posted to the UI thread.
                        new Thread() {
                            public void run() {
                                List<IdentifyResult> identifyesults = queryByGeometry(finalUrl, finalPoint, finalLayerIndex);
                                List<Map<String, Object>> result = analysisService.urlIdentifyResult(layerName, identifyesults, mapView.getSpatialReference());
                                final AnalysisOverResult analysisOverResult = new AnalysisOverResult(AnalysisOverResult.ANALYSIS_TYPE.SPATIAL_QUERY, result, layerName, null, null);
                                // The reply is delivered only when the context is OneMapActivity,
                                // since runOnUiThread comes from that activity.
                                if (context instanceof OneMapActivity) {
                                    ((OneMapActivity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A reply to an earlier tap is dropped.
                                            if (finalPoint == identifiedPoint) {
                                                doAfterIdentifyResult(analysisOverResult);
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    } else {

                        // Hands the layer and its configured return fields to AnalysisService;
                        // this method does not wait for that query.
                        analysisService.queryByGeometry(layerName, point, outFields, mapView.getSpatialReference());

                    }
                }
            }

        }


    }


    /**
     * Runs the identify request synchronously against the service URL. Any exception is logged and
     * gives an empty list, which doAfterIdentifyResult reports as "no result" for the layer.
     */
    private List<IdentifyResult> queryByGeometry(String url, Point point, String layerIndex) {


        List<IdentifyResult> results = new ArrayList<>();

        try {

            IdentifyTask task = new IdentifyTask(url);
            // execute blocks until the service answers, which is why callers run this off the UI
            // thread.
            IdentifyResult[] identifyResults = task.execute(initIdentifyParams(point, layerIndex));

            results.addAll(Arrays.asList(identifyResults));

        } catch (Exception e) {
            Log.i(TAG, "addLocalLayers: ", e);
        }

        return results;
    }

    /**
     * Builds the request for a single sublayer of the service. Its index comes from the config
     * string: "3" gives layers {3}, while blank or non-numeric text such as "abc" gives {0}.
     */
    private IdentifyParameters initIdentifyParams(Point point, String layerIndex) {

        if (StringUtils.isBlank(layerIndex)) {
            layerIndex = "0";
        }

        IdentifyParameters params = new IdentifyParameters();

        // The 2-pixel tolerance at 98 DPI is turned into map units by the service, using the map
        // size and extent set below.
        params.setTolerance(2);
        params.setDPI(98);

        int layerIndexInt;

        try {
            layerIndexInt = Integer.parseInt(layerIndex);
        } catch (Exception e) {
            layerIndexInt = 0;
        }

        params.setLayers(new int[]{layerIndexInt});

        // TOP_MOST_LAYER asks for results from the topmost layer that has features at the point.
        params.setLayerMode(IdentifyParameters.TOP_MOST_LAYER);

        params.setGeometry(point);
        params.setSpatialReference(mapView.getSpatialReference());
        params.setMapHeight(mapView.getHeight());
        params.setMapWidth(mapView.getWidth());
        params.setReturnGeometry(true);
        Envelope env = new Envelope();
        // Copies the visible extent into an envelope, because the service needs the current map
        // window to scale the pixel tolerance.
        mapView.getExtent().queryEnvelope(env);
        params.setMapExtent(env);

        return params;
    }


    public void setMapView(MapView mapView) {
        this.mapView = mapView;

    }

    /**
     * Maps each configured return field name to its alias for one layer. The LinkedHashMap keeps
     * config order, which becomes the line order of the shown content. If several configs share
     * the layer name, their fields are merged and later aliases replace earlier ones.
     */
    private Map<String, Object> getReturnFieldAlias(String layerName) {
        Map<String, Object> returnFields = new LinkedHashMap<>();

        List<Map<String, Object>> layerConfigs = (List<Map<String, Object>>) identifyConfig.get("layers");

        for (Map<String, Object> layerConfig : layerConfigs) {
            if (layerConfig.get("layerName").equals(layerName)) {
                List<Map<String, Object>> returnFieldsConfigList = (List<Map<String, Object>>) layerConfig.get("returnFields");
                for (Map<String, Object> returnFieldsConfig : returnFieldsConfigList) {
                    returnFields.put(String.valueOf(returnFieldsConfig.get("name")), returnFieldsConfig.get("alias"));
                }
            }
        }
        return returnFields;
    }

    /**
     * Collects the configured return field names of a layer, in config order and with duplicates
     * kept, for the AnalysisService query.
     */
    private String[] getLayerReturnFields(String layerName) {
        List<String> returnFields = new ArrayList<>();

        List<Map<String, Object>> layerConfigs = (List<Map<String, Object>>) identifyConfig.get("layers");

        for (Map<String, Object> layerConfig : layerConfigs) {
            if (layerConfig.get("layerName").equals(layerName)) {
                List<Map<String, Object>> returnFieldsConfigList = (List<Map<String, Object>>) layerConfig.get("returnFields");
                for (Map<String, Object> returnFieldsConfig : returnFieldsConfigList) {
                    returnFields.add(String.valueOf(returnFieldsConfig.get("name")));
                }
            }
        }

        return returnFields.toArray(new String[returnFields.size()]);
    }

    /**
     * Clears whichever layer graphicsLayer currently refers to and hides the map's callout.
     */
    private void clearGraphicAndCallout() {
        if (graphicsLayer != null) {
            graphicsLayer.removeAll();
        }
        mapView.getCallout().hide();
    }

    /**
     * Reassigns graphicsLayer to the temporary layer and adds the tap marker there, so the next
     * clearGraphicAndCallout removes it.
     */
    private void showIdentifyPoint(Point point) {
        graphicsLayer = (GraphicsLayer) GeometryUtil.getLayerByName(mapView, AndroidUtil.GraphicNames.TEMP_GRAPHICS.name());
        GeometryUtil.addPointToGraphicsLayer(point, graphicsLayer, context.getResources().getDrawable(R.drawable.gps_location), null);
    }


    public Point getIdentifiedPoint() {
        return identifiedPoint;
    }

    /**
     * Handles one layer's reply. It builds that layer's content string from the first record only,
     * adds an entry when the layer is visible, and after the last pending layer sorts the entries
     * and shows them in a callout or the side bar. Each content line is
     * "alias@operaone@value@operatwo@".
     */
    public void doAfterIdentifyResult(AnalysisOverResult analysisOverResult) {
        AnalysisOverResult.ANALYSIS_TYPE analysisType = analysisOverResult.getAnalysisType();
        String analysisLayer = analysisOverResult.getAnalysisLayer();
        String analysisError = analysisOverResult.getAnalysisError();
        List<Map<String, Object>> result = analysisOverResult.getAnalysisResult();
        //目前只有空间查询的
        if (analysisType.compareTo(AnalysisOverResult.ANALYSIS_TYPE.SPATIAL_QUERY) == 0) {
            // The decrement comes before the error check, so an error reply still counts toward
            // finishing the round.
            identifiedLayerCount--;

            // Both null and empty error text count as success.
            if (analysisError == null || "" == analysisError || "".equals(analysisError)) {//这个图层分析没出错

                Geometry geometry = null;
                StringBuilder content = new StringBuilder();
                Map<String, Object> identifyResult = new HashMap<>();

                if (result != null && result.size() >= 1) {
                    Map<String, Object> returnFieldsAlias = getReturnFieldAlias(analysisLayer);

                    // Only the first record is shown, and its "SHAPE" value is the geometry that
                    // is highlighted later.
                    geometry = (Geometry) result.get(0).get("SHAPE");

                    for (String key : returnFieldsAlias.keySet()) {
                        String keyTemp = key;
                        if (key.endsWith("_IDENTIFYIMG") || key.endsWith("_IDENTIFYKEY")) {
                            // The field name is the name less its suffix: "TB_BH_IDENTIFYKEY" gives "TB_BH".
                            keyTemp = key.substring(0, key.lastIndexOf("_"));
                        }
                        if (result.get(0).containsKey(keyTemp)) {
                            //数值格式化，不使用分组分隔符
                            // Suffixed keys (_IDENTIFYIMG, _IDENTIFYKEY) go to their own branches below.
                            if (result.get(0).get(keyTemp) instanceof Double && key.equals(keyTemp)){
                                NumberFormat numberFormat = NumberFormat.getInstance();
                                numberFormat.setGroupingUsed(false);
                                String lineContent = String.format("%s@operaone@%s@operatwo@", returnFieldsAlias.get(keyTemp), result.get(0).get(key) != null ? String.valueOf(numberFormat.format(result.get(0).get(key))) : "");
                                content.append(lineContent);
                            }else if (key.endsWith("_IDENTIFYIMG")) {//是图片
                                // An image field produces no content line; its trimmed value goes
                                // into the entry under "identifyImg".
                                identifyResult.put("identifyImg", result.get(0).get(keyTemp) != null ? String.valueOf(result.get(0).get(keyTemp)).trim() : "");
                            } else {
                                String lineContent = "";
                                if (key.endsWith("_IDENTIFYKEY")) {//是别名
                                    // The field value is a code looked up in aliasValues. For
                                    // example, a value "A1" with the Excel row A1 -> "Farmland"
                                    // gives the line "alias@operaone@Farmland@operatwo@", with
                                    // "_IDENTIFYKEY" removed from the alias. A code missing from
                                    // the Excel data shows an empty value.
                                    String keyValue = result.get(0).get(keyTemp) != null ? String.valueOf(result.get(0).get(keyTemp)) : "";
                                    String aliasTemp = String.valueOf(returnFieldsAlias.get(key));
                                    aliasTemp = aliasTemp.replace("_IDENTIFYKEY", "");
                                    String valueTemp = aliasValues.get(keyValue);
                                    if (TextUtils.isEmpty(valueTemp)) {
                                        valueTemp = "";
                                    } else {
                                        valueTemp = valueTemp.trim();
                                    }
                                    lineContent = String.format("%s@operaone@%s@operatwo@", aliasTemp, valueTemp);
                                } else {
                                    // Plain fields print the alias and the raw value, and a null
                                    // value prints as empty.
                                    lineContent = String.format("%s@operaone@%s@operatwo@", returnFieldsAlias.get(keyTemp), result.get(0).get(keyTemp) != null ? String.valueOf(result.get(0).get(keyTemp)) : "");//key是字段名，字段别名是key对应的值
                                }
                                content.append(lineContent);//用分隔符
                            }

                        }


                    }

                } else {
                    // This message goes into content, but geometry stays null here, so the
                    // visibility check below adds no entry for this layer.
                    content.append(String.format("%s图层无查询结果！", layerNameAliasMap.get(analysisLayer)));
                }
                MyLayer myLayer = MapUtils.getLayerByLayerName(mapView, analysisLayer);//判断图层是否可见
                // An entry is added only when the layer has a geometry, is found on the map, and
                // is visible or flagged by isHide.
                if (geometry != null && myLayer != null && myLayer.getLayer() != null && (myLayer.getLayer().isVisible() || myLayer.isHide())) {
                    for (int i = 0; i < identifyLayerConfigs.size(); i++) {
                        Map<String, Object> layerConfig = identifyLayerConfigs.get(i);
                        // containsValue matches any config value equal to the layer name, and each
                        // matching config adds the same entry map again.
                        if (layerConfig.containsValue(analysisLayer)) {//获取同名图层下的index

                            // A configured "index" takes priority, and it must parse as an integer
                            // for sorting to work.
                            if (layerConfig.get("index") != null && !"".equals(layerConfig.get("index")) ) {//判断是否配置了图层次序，若配置了，用配置的
                                identifyResult.put("index", layerConfig.get("index"));
                            } else {//若没有配置，按默认规则，

                                // The default index is the config count plus the layers still
                                // pending. With 3 layers, the first reply gets 3+2=5, the second 4
                                // and the last 3, so later replies sort ahead of earlier ones.
                                identifyResult.put("index", identifyLayerConfigs.size() + identifiedLayerCount);

                            }

                            identifyResult.put("geometry", geometry);
                            identifyResult.put("content", content.toString());
                            identifyResult.put("layerName", analysisLayer);
                            resultList.add(identifyResult);
                        }

                    }

                }

            } else {
                Toast.makeText(context, analysisLayer + analysisError, Toast.LENGTH_LONG).show();
            }

            //所有图层都查询完毕后，
            if (identifiedLayerCount == 0) {

                //resultList 进行冒泡排序，按index排序从低到高
                if (resultList != null) {
                    int index01;
                    int index02;
                    // The bubble sort puts entries in ascending index order, so the lowest index
                    // ends up at position 0, the entry that is shown first and drawn on the map.
                    for (int i = 0; i < resultList.size(); i++) {
                        for (int j = 0; j < resultList.size() - i - 1; j++) {
                            try {
                                index01 = Integer.parseInt(String.valueOf((resultList.get(j).get("index"))));
                                index02 = Integer.parseInt(String.valueOf((resultList.get(j + 1).get("index"))));
                                if (index01 > index02) {
                                    Map<String, Object> temp = new HashMap<>();
                                    temp = resultList.get(j);
                                    resultList.set(j, resultList.get(j + 1));
                                    resultList.set(j + 1, temp);
                                }
                            } catch (Exception e) {
                                // Each comparison with a non-integer index shows this toast and
                                // leaves that pair unswapped, so one bad index can raise several
                                // toasts.
                                Toast.makeText(context, "索引号只能配置为整形，无法按照您配置的索引进行排序！", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                }
                //resultList排序结束

                if (resultList != null && resultList.size() > 0) {
                    identifyCalloutView2.setIdentifyAllResult(resultList);
                    identifyCalloutView2.setIdentifyConfig(identifyConfig);
                    identifyCalloutView2.setLayerNameAliasMap(layerNameAliasMap);

                    // A single result uses the single-layer view methods; with more, position 0 is
                    // shown first, then the middle positions, and the last position is treated as
                    // the top layer.
                    if (resultList.size() == 1) {
                        identifyCalloutView2.addIdentifyResult(layerNameAliasMap.get(resultList.get(0).get("layerName")), resultList.get(0));
                        identifyCalloutView2.singlePostInvalidateView(layerNameAliasMap.get(resultList.get(0).get("layerName")), resultList.get(0));
                        identifyCalloutView2.initLinkedFileBtnClicker(resultList.get(0));
                        if (context instanceof OneMapActivity) {
                            OneMapActivity oneMapActivity = (OneMapActivity) context;
                            oneMapActivity.drawGeometryOnMap((Geometry) resultList.get(0).get("geometry"));
                        }

                    } else if (resultList.size() > 1) {
                        // Position 0 is added first with postInvalidateView1, and its geometry is
                        // the one drawn on the map.
                        Map<String, Object> idresultTemp = resultList.get(0);
                        String layerName = (String) idresultTemp.get("layerName");
                        int i = resultList.size() - 1;//最顶上一个图层
                        identifyCalloutView2.addIdentifyResult(layerNameAliasMap.get(layerName), idresultTemp);
                        identifyCalloutView2.postInvalidateView1(layerNameAliasMap.get(layerName), idresultTemp);
                        identifyCalloutView2.initLinkedFileBtnClicker(resultList.get(0));
                        if (context instanceof OneMapActivity) {
                            OneMapActivity oneMapActivity = (OneMapActivity) context;
                            oneMapActivity.drawGeometryOnMap((Geometry) resultList.get(0).get("geometry"));
                        }
                        // Only positions 1 through size-2 are filled here; with exactly two
                        // results, this loop is skipped.
                        if (resultList.size() > 2) {
                            //非最顶和最底层图层,i = 最顶层图层index values.值
                            for (int j = 1; j < i; j++) {
                                Map<String, Object> idresult = resultList.get(j);
                                identifyCalloutView2.addIdentifyResult(layerNameAliasMap.get(idresult.get("layerName")), idresult);
                                identifyCalloutView2.postInvalidateView(layerNameAliasMap.get(idresult.get("layerName")), idresult);
                            }
                        }
                        // The last position always goes through postInvalidateView2; the view then
                        // switches back to content 0.
                        identifyCalloutView2.addIdentifyResult(layerNameAliasMap.get(resultList.get(i).get("layerName")), resultList.get(i));//最顶层图层
                        identifyCalloutView2.postInvalidateView2(layerNameAliasMap.get(resultList.get(i).get("layerName")), resultList.get(i));//最顶层图层
                        identifyCalloutView2.switchContent(0);

                    }
                }

                // With no result the message below is shown, once.
                if (identifyCalloutView2.getIdentifyResult().size() > 0) {
                    boolean isCalloutIdentify = false;
                    // The callout is used only when the "callout_identify" setting is exactly
                    // true; a missing setting, a missing key or false opens the right-hand bar.
                    Map setting = OneMapActivity.config.getSettings();
                    if (setting != null) {
                        Boolean calloutIdentify = (Boolean) setting.get("callout_identify");
                        if (calloutIdentify != null) {
                            if (calloutIdentify) {
                                isCalloutIdentify = true;
                            }
                        }
                    }
                    if (isCalloutIdentify) {
                        // This clear also removes the tap marker, because graphicsLayer now refers
                        // to the temporary layer.
                        this.clearGraphicAndCallout();

                        Callout callout = mapView.getCallout();
                        callout.setStyle(R.xml.jctb_callout_style);
                        ViewGroup.LayoutParams layoutParams = identifyCalloutView2.getRoot().getLayoutParams();
                        // The sizes are fixed in dp and converted to pixels, so at density 2.0 the
                        // callout is 600 by 300 px.
                        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics());
                        layoutParams.width = width;
                        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, context.getResources().getDisplayMetrics());
                        layoutParams.height = height;
                        identifyCalloutView2.getRootView().setLayoutParams(layoutParams);

                        // The callout is anchored at the tapped point of the current round.
                        callout.show(identifiedPoint, identifyCalloutView2);
                    } else {
                        if (context instanceof OneMapActivity) {
                            ((OneMapActivity) context).openRightIdentifyBar(identifyCalloutView2);
                        }
                    }

                } else {
                    // This shows when the callout view holds no results, and that view was emptied
                    // at the start of the tap.
                    Toast.makeText(context, "当前位置未查询到图层信息！", Toast.LENGTH_LONG).show();
                }

            }
        }
    }
}
