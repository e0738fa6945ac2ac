/*
 * Shows two ArcGIS map views side by side and keeps them looking at the same place. Each view is
 * built from the shared configuration held on OneMapActivity, using only the layers tagged for its
 * screen ("A" or "B"). A "_TOP" layer is added last so it draws above the rest. Each view gets a
 * drop-down list that shows or hides its layers. When a pan or pinch gesture ends on either view,
 * that view's center and scale are copied to the other. If a geometry was stored in the static
 * field before launch, it is drawn on both views and both zoom to it.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.Config;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.MapLayer;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AndroidUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.DeviceUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.MapUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.DropDownListView;

import com.alibaba.fastjson.JSON;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnPinchListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class FenPingActivity extends AppCompatActivity{

    private static final String TAG = "FenPingActivity";

    /**
     * Read only in onCreate: when non-null it is drawn as a translucent blue polygon on both maps,
     * and a buffer around it becomes both maps' extent.
     */
    public static Geometry geometry;
    public static double scale;
    /**
     * Spatial reference passed to the buffer call, so the 0.002 buffer distance is in this
     * reference's units.
     */
    public static SpatialReference spatialReference;

    private Config config;
    private Point identifiedPoint;
    private List<MapLayer> layers;
    /**
     * Starts as an empty map so the later "layers" lookup works when no "identify" module is
     * configured.
     */
    private Map<String, Object> identifyConfig;
    private List<Point> sketchList = new ArrayList<>();
    private Map<String, String> layerNameAliasMap;
    private Integer identifiedLayerCountA;
    private Integer identifiedLayerCountB;


    public static String DATE_FORMAT = "yyyy-MM-dd";
    public static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    DropDownListView dropDownListViewOne;
    DropDownListView dropDownListViewTwo;
    ImageButton fenpingTopBarBack;
    MapView mapViewOne;
    MapView mapViewTwo;
    /**
     * Copies of the per-layer entries from the identify config's "layers" list; left empty when
     * that list is absent.
     */
    private List<Map<String, Object>> identifyLayerConfigs;
    List<Map<String, Object>> resultList = new ArrayList<>();

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenping);

        fenpingTopBarBack=(ImageButton)findViewById(R.id.fenpingTopBarBack);
        fenpingTopBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mapViewOne = (MapView) findViewById(R.id.fenping_mapview_one);
        mapViewTwo = (MapView) findViewById(R.id.fenping_mapview_two);
        dropDownListViewOne = (DropDownListView)findViewById(R.id.drop_down_list_view_one);
        dropDownListViewTwo = (DropDownListView)findViewById(R.id.drop_down_list_view_two);

        // Reads the shared configuration, so OneMapActivity.config must already be set when this
        // activity is created.
        config = OneMapActivity.config;
        identifyConfig = new HashMap<>();
        if(config.getModules("identify") != null) {
            identifyConfig = (Map<String, Object>) config.getModules("identify").get("config");
        }

        // The "layers" entry is copied element by element into a new list, so the config's own
        // list object is not shared.
        List<Map<String,Object>> layerConfigs = (List<Map<String,Object>>) identifyConfig.get("layers");
        List<Map<String,Object>> layerConfigsList = new ArrayList();
        if(layerConfigs!=null){
            for(int i = 0; i < layerConfigs.size(); i++) {
                Map<String,Object> layerConfig = layerConfigs.get(i);
                layerConfigsList.add(layerConfig);
            }
        }
        identifyLayerConfigs = layerConfigsList;

        if(layers == null) {
            layers = new ArrayList<>();
        }

        // The map layers are added first, so the graphics layers added below sit above every map
        // layer in drawing order.
        loadMap(mapViewOne, "A");
        loadMap(mapViewTwo, "B");

        /**创建存储高亮要素的GraphicsLayer*/
        GraphicsLayer graphicsLayer = new GraphicsLayer();
        graphicsLayer.setName("IdentifyGraphics");
        mapViewOne.addLayer(graphicsLayer);

        graphicsLayer = new GraphicsLayer();
        graphicsLayer.setName("IdentifyGraphics");
        mapViewTwo.addLayer(graphicsLayer);

        /**创建存储手绘线或点的GraphicsLayer*/
        graphicsLayer = new GraphicsLayer();
        graphicsLayer.setName("drawGraphics");
        mapViewOne.addLayer(graphicsLayer);

        graphicsLayer = new GraphicsLayer();
        graphicsLayer.setName("drawGraphics");
        mapViewTwo.addLayer(graphicsLayer);

        //添加监听器
        mapViewOne.setOnPanListener(new OnPanListener() {
            @Override
            public void prePointerMove(float v, float v1, float v2, float v3) {

            }

            @Override
            public void postPointerMove(float v, float v1, float v2, float v3) {

            }

            @Override
            public void prePointerUp(float v, float v1, float v2, float v3) {

            }

            // Only the end of a pan triggers syncing; moves while the finger is down leave the
            // other map untouched until release.
            @Override
            public void postPointerUp(float v, float v1, float v2, float v3) {
                onMapOneChangedOperator();
            }
        });

        mapViewTwo.setOnPanListener(new OnPanListener() {
            @Override
            public void prePointerMove(float v, float v1, float v2, float v3) {

            }

            @Override
            public void postPointerMove(float v, float v1, float v2, float v3) {

            }

            @Override
            public void prePointerUp(float v, float v1, float v2, float v3) {

            }

            @Override
            public void postPointerUp(float v, float v1, float v2, float v3) {

                onMapTwoChangedOperator();
            }
        });

        mapViewOne.setOnPinchListener(new OnPinchListener() {
            @Override
            public void prePointersMove(float v, float v1, float v2, float v3, double v4) {

            }

            @Override
            public void postPointersMove(float v, float v1, float v2, float v3, double v4) {

            }

            @Override
            public void prePointersDown(float v, float v1, float v2, float v3, double v4) {

            }

            @Override
            public void postPointersDown(float v, float v1, float v2, float v3, double v4) {

            }

            @Override
            public void prePointersUp(float v, float v1, float v2, float v3, double v4) {

            }

            // Pinch zooms are synced the same way as pans, once the fingers lift, so zooming one
            // view also zooms the other.
            @Override
            public void postPointersUp(float v, float v1, float v2, float v3, double v4) {
                onMapOneChangedOperator();
            }
        });

        mapViewTwo.setOnPinchListener(new OnPinchListener() {
            @Override
            public void prePointersMove(float v, float v1, float v2, float v3, double v4) {

            }

            @Override
            public void postPointersMove(float v, float v1, float v2, float v3, double v4) {

            }

            @Override
            public void prePointersDown(float v, float v1, float v2, float v3, double v4) {

            }

            @Override
            public void postPointersDown(float v, float v1, float v2, float v3, double v4) {

            }

            @Override
            public void prePointersUp(float v, float v1, float v2, float v3, double v4) {

            }

            @Override
            public void postPointersUp(float v, float v1, float v2, float v3, double v4) {
                onMapTwoChangedOperator();
            }
        });

        dropDownListViewOne = (DropDownListView)findViewById(R.id.drop_down_list_view_one);
        // The drop-down lists every configured layer, base, offline-editable and operational, that
        // is tagged for screen "A", or all of them when none is tagged.
        List<MapLayer> listA = getLayersByScreen("A");
        dropDownListViewOne.setItemsData(listA);
        DropDownListView.OnCheckedChangedListner onCheckedChangedListnerOne = new DropDownListView.OnCheckedChangedListner() {
            @Override
            public void OnCheckedChanged(MapLayer mapLayer, boolean isCheck) {
                // Finds the layer in this view that matches the clicked entry; if none matches the
                // click changes nothing.
                Layer layer = MapUtils.getLayerByLayerConfig(mapViewOne, mapLayer);
                if (layer != null) {
                    layer.setVisible(isCheck);
                }
            }
        };
        dropDownListViewOne.setOnCheckedChangedListner(onCheckedChangedListnerOne);
        dropDownListViewOne.setMapView(mapViewOne);

        dropDownListViewTwo = (DropDownListView)findViewById(R.id.drop_down_list_view_two);
        List<MapLayer> listB = getLayersByScreen("B");
        dropDownListViewTwo.setItemsData(listB);
        DropDownListView.OnCheckedChangedListner onCheckedChangedListnerTwo = new DropDownListView.OnCheckedChangedListner() {
            @Override
            public void OnCheckedChanged(MapLayer mapLayer, boolean isCheck) {
                Layer layer = MapUtils.getLayerByLayerConfig(mapViewTwo, mapLayer);
                if (layer != null) {
                    layer.setVisible(isCheck);
                }
            }
        };
        dropDownListViewTwo.setOnCheckedChangedListner(onCheckedChangedListnerTwo);
        dropDownListViewTwo.setMapView(mapViewTwo);

        // Runs after loadMap, so an extent set here replaces the configured default extent and
        // scale.
        if(geometry!=null){
            int outlineColor = Color.rgb(0,0,255);

            SimpleFillSymbol sfs=new SimpleFillSymbol(outlineColor);//定义几何图形的样式
            SimpleLineSymbol sls = new SimpleLineSymbol(outlineColor, 2,SimpleLineSymbol.STYLE.SOLID);
            sfs.setOutline(sls);
            // An alpha of 50 out of 255 keeps the blue fill translucent, so map detail under the
            // shape stays visible.
            sfs.setAlpha(50);
            Graphic graphic = new Graphic(geometry, sfs, null);

            GraphicsLayer drawGraphicLayerOne = new GraphicsLayer();
            drawGraphicLayerOne.setName("drawGraphics");
            mapViewOne.addLayer(drawGraphicLayerOne);
            // One Graphic instance is added to a new "drawGraphics" layer on each map, so both
            // views show the same shape.
            drawGraphicLayerOne.addGraphic(graphic);

            GraphicsLayer drawGraphicLayerTwo = new GraphicsLayer();
            drawGraphicLayerTwo.setName("drawGraphics");
            mapViewTwo.addLayer(drawGraphicLayerTwo);
            drawGraphicLayerTwo.addGraphic(graphic);

            // Buffering the shape by 0.002 units and using the buffer as the extent leaves a small
            // margin round the shape rather than fitting it edge to edge.
            Polygon polygon=GeometryEngine.buffer(geometry, spatialReference, 0.002, null);
            mapViewOne.setExtent(polygon);

            polygon=GeometryEngine.buffer(geometry, spatialReference, 0.002, null);
            mapViewTwo.setExtent(polygon);
        }
    }

    /**
     * Copies mapViewOne's center and scale to mapViewTwo at once, then posts a second copy 500 ms
     * later that reads mapViewOne again. If mapViewOne has moved since the first copy, mapViewTwo
     * is moved to the newer position.
     */
    private void onMapOneChangedOperator(){
        Point centerPoint = mapViewOne.getCenter();
        // 将mapViewTwo同步到mapViewOne的中心点和比例尺
        mapViewTwo.centerAt(centerPoint, true);
        double scale = mapViewOne.getScale();
        mapViewTwo.setScale(scale,true);

        // The delayed pass reads the center and scale afresh instead of reusing the values
        // captured above.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FenPingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Point centerPoint = mapViewOne.getCenter();
                        mapViewTwo.centerAt(centerPoint, true);
                        double scale = mapViewOne.getScale();
                        mapViewTwo.setScale(scale,true);

                    }
                });
            }
        }, 500);
    }

    /**
     * Mirror of onMapOneChangedOperator: mapViewTwo is the source and mapViewOne follows, with the
     * same 500 ms second pass.
     */
    private void onMapTwoChangedOperator(){
        Point centerPoint = mapViewTwo.getCenter();
        // 将mapViewOne同步到mapViewTwo的中心点和比例尺
        mapViewOne.centerAt(centerPoint, true);
        double scale = mapViewTwo.getScale();

        mapViewOne.setScale(scale,true);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FenPingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Point centerPoint = mapViewTwo.getCenter();
                        mapViewOne.centerAt(centerPoint, true);
                        double scale = mapViewTwo.getScale();
                        mapViewOne.setScale(scale,true);

                    }
                });
            }
        }, 500);
    }

    /**
     * Fills one map view with the layers tagged for the given screen: base layers, then
     * operational layers, then offline-editable layers, and finally the single "_TOP" layer. It
     * then applies the configured default scale and extent. Layer order decides drawing order, so
     * the "_TOP" layer ends up drawn above all the others.
     */
    private void loadMap(MapView mapView,String screen) {
        mapView.getGrid().setVisibility(false);//隐藏经纬度
        mapView.setMapBackground(Color.rgb(231,227,222), Color.WHITE, 0, 0);//设置地图背景色，底纹色，以及两个参数
        List<MapLayer> baseLayerList = config.getMap().getBaseLayers();
        List<MapLayer> offLineEditorLayerList = config.getMap().getOffLineEditorLayers();
        List<MapLayer> operationalLayerList = config.getMap().getOperationalLayers();
        ConnectivityManager mConnectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        //获取当前目录
        String localTileBasePath = null;
        String localShpeFilePath = null;
        // With an external SD card, tiles and data come from fixed folders under the first card
        // path. Without one, they come from the app's extra directories "tile" and "data".
        if (AndroidUtil.getExtSDCardPaths(this).size() > 0) {
            List<String> extRootPaths = AndroidUtil.getExtSDCardPaths(this);
            String sdPath = extRootPaths.get(0);
            localTileBasePath = sdPath + File.separator + "SYVATEC/Onemap/tile" + File.separator;
            localShpeFilePath = sdPath + File.separator + "SYVATEC/Onemap/data" + File.separator;
        } else if (AndroidUtil.getExtSDCardPaths(this).size() == 0) {
            localTileBasePath = AndroidUtil.getExtraDirPath("tile", this) + File.separator;
            localShpeFilePath = AndroidUtil.getExtraDirPath("data", this) + File.separator;
        }
        //判断网络是否可以
        Boolean isNetworkAvailable = DeviceUtils.isNetworkAvailable(mConnectivity);
        // Each list is narrowed to layers whose screen string contains this screen code; a list
        // with no tagged match is used whole.
        baseLayerList = getLayersByScreenFromList(screen,baseLayerList);
        operationalLayerList = getLayersByScreenFromList(screen,operationalLayerList);
        offLineEditorLayerList = getLayersByScreenFromList(screen,offLineEditorLayerList);


        MapLayer topLayer = null;
        for (MapLayer baseLayer : baseLayerList) {
            // A "_TOP" layer (case-insensitive suffix) is held back instead of being added now. If
            // several match across base and operational lists, the last one seen is kept.
            if(baseLayer.getId().toUpperCase().endsWith("_TOP")){
                topLayer = baseLayer;
                continue;
            }
            // Base layers always load from the "base" folder under the tile path.
            MapUtils.addMapLayer(mapView, getApplicationContext(), localTileBasePath + "base" + File.separator, baseLayer, isNetworkAvailable);
        }

        for (MapLayer operationalLayer : operationalLayerList) {
            if(operationalLayer.getId().toUpperCase().endsWith("_TOP")){
                topLayer = operationalLayer;
                continue;
            }
            String filePath = localShpeFilePath + "default" + File.separator;
            // A layer with a showType loads from the base tile folder, for example
            // "<sd>/SYVATEC/Onemap/tile/base/". Others load from "<sd>/SYVATEC/Onemap/data/default/".
            if(!TextUtils.isEmpty(operationalLayer.getShowType())){
                filePath = localTileBasePath + "base" + File.separator;
            }
            MapUtils.addMapLayer(mapView, getApplicationContext(), filePath, operationalLayer, isNetworkAvailable);
        }

        //添加可离线编辑的图层
        if (AndroidUtil.getExtSDCardPaths(this).size() > 0) {
            List<String> extRootPaths = AndroidUtil.getExtSDCardPaths(this);
            String sdPath = extRootPaths.get(0);
            // Offline-editable layers are read from one geodatabase file, offlinedata.geodatabase,
            // in the "temp" folder chosen by the same SD-card rule as above.
            String gdbFileName = sdPath + File.separator + "SYVATEC/Onemap/temp" + "/offlinedata.geodatabase";
            MapUtils.addLocalLayers(mapView, gdbFileName, offLineEditorLayerList);
        } else if (AndroidUtil.getExtSDCardPaths(this).size() == 0) {
            String DEFAULT_GDB_PATH = AndroidUtil.getExtraDirPath("temp", this);
            String gdbFileName = DEFAULT_GDB_PATH + "/offlinedata.geodatabase";
            MapUtils.addLocalLayers(mapView, gdbFileName, offLineEditorLayerList);
        }

        // Added after the offline layers so it draws on top. A "shp" layer follows the same folder
        // rule as operational layers; any other type loads from the base tile folder.
        if(topLayer!=null){
            String type = topLayer.getType().toLowerCase();
            if(type.equals("shp")) {
                String filePath = localShpeFilePath + "default" + File.separator;
                if(!TextUtils.isEmpty(topLayer.getShowType())){
                    filePath = localTileBasePath + "base" + File.separator;
                }
                MapUtils.addMapLayer(mapView, getApplicationContext(), filePath, topLayer, isNetworkAvailable);
            } else {
                MapUtils.addMapLayer(mapView, getApplicationContext(), localTileBasePath + "base" + File.separator, topLayer, isNetworkAvailable);
            }
        }

        //定位到默认比例尺和默认范围
        if(config.getMap().getDefaultScale() > 0.0f){
            mapView.setScale(config.getMap().getDefaultScale());
        }
        if(config.getMap().getDefaultExtent() != null){
            // A missing coordinate key becomes 0.0. For example, xmin 100, ymin 20, xmax 120, ymax
            // 40 gives a 20 by 20 envelope, which is applied. With only xmax and ymax present, the
            // envelope starts at 0,0.
            Double xmin = config.getMap().getDefaultExtent().containsKey("xmin")
                    ? Double.parseDouble(String.valueOf(config.getMap().getDefaultExtent().get("xmin"))) : 0.0;
            Double ymin = config.getMap().getDefaultExtent().containsKey("ymin")
                    ? Double.parseDouble(String.valueOf(config.getMap().getDefaultExtent().get("ymin"))) : 0.0;
            Double xmax = config.getMap().getDefaultExtent().containsKey("xmax")
                    ? Double.parseDouble(String.valueOf(config.getMap().getDefaultExtent().get("xmax"))) : 0.0;
            Double ymax = config.getMap().getDefaultExtent().containsKey("ymax")
                    ? Double.parseDouble(String.valueOf(config.getMap().getDefaultExtent().get("ymax"))) : 0.0;
            Envelope envelope = new Envelope(xmin, ymin, xmax, ymax);
            // An envelope is applied only if it has positive width and height, so a zero-size or
            // inverted extent keeps the scale set above.
            if(!envelope.isEmpty() && envelope.getHeight()>0 && envelope.getWidth()>0) {
                mapView.setExtent(envelope);
            }
        }
    }

    /**
     * 根据分屏标识获取所有图层
     * @return
     */
    private List<MapLayer> getLayersByScreen(String  screen) {
        // Works on copies from getLayerList, so removing or editing entries here never touches the
        // config's own layer objects.
        List<MapLayer> listResult = new ArrayList<>();
        List<MapLayer> list = getLayerList();
        if (CollectionUtils.isNotEmpty(list)) {
            for (MapLayer layer : list) {
                // "_TOP" layers are skipped while filtering, so the drop-down never offers them
                // when at least one layer is tagged.
                if(layer.getId().toUpperCase().endsWith("_TOP")){
                    continue;
                }
                if(TextUtils.isEmpty(layer.getScreen())){
                    continue;
                }
                // Matching uses substring containment, so a layer tagged "AB" is listed for both
                // screen "A" and screen "B".
                if(layer.getScreen().contains(screen)){
                    listResult.add(layer);
                }
            }
        }
        // When no layer is tagged for this screen, the full copied list is used, which may still
        // hold "_TOP" layers.
        if (CollectionUtils.isEmpty(listResult)) {
            listResult = list;
        }
        // Removes only the first "_TOP" entry. The break right after remove ends the loop before
        // the iterator is used again on the changed list.
        for(MapLayer mapLayer :listResult){
            if(mapLayer.getId().toUpperCase().endsWith("_TOP")){
                listResult.remove(mapLayer);
                break;
            }
        }
        return listResult;
    }

    /**
     * Same screen filter as getLayersByScreen, but it keeps "_TOP" layers and does not copy. When
     * nothing matches, the list passed in is returned as is, so loadMap then loads every layer of
     * that kind.
     */
    private List<MapLayer> getLayersByScreenFromList(String  screen,List<MapLayer> list) {
        List<MapLayer> listResult = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)) {
            for (MapLayer layer : list) {
                if(TextUtils.isEmpty(layer.getScreen())){
                    continue;
                }
                if(layer.getScreen().contains(screen)){
                    listResult.add(layer);
                }
            }
        }
        if (CollectionUtils.isEmpty(listResult)) {
            listResult = list;
        }
        return listResult;
    }

    /**
     * 获取所有图层
     * @return
     */
    private List<MapLayer> getLayerList() {
        // Concatenates base, offline-editable and operational layers in that order; each part is a
        // fresh copy, so a null or empty config list adds nothing.
        List<MapLayer> result = new ArrayList<>();

        List<MapLayer> baseLayerList = cloneMapLayerList(config.getMap().getBaseLayers());
        if (baseLayerList != null) {
            result.addAll(baseLayerList);
        }

        List<MapLayer> offLineEditorLayerList = cloneMapLayerList(config.getMap().getOffLineEditorLayers());
        if (offLineEditorLayerList != null) {
            result.addAll(offLineEditorLayerList);
        }

        List<MapLayer> operationalLayerList = cloneMapLayerList(config.getMap().getOperationalLayers());
        if (operationalLayerList != null) {
            result.addAll(operationalLayerList);
        }

        return result;
    }

    /**
     * 克隆图层列表对象
     * @param mapLayers
     * @return
     */
    private List<MapLayer> cloneMapLayerList(List<MapLayer> mapLayers){
        // Each layer is written to JSON with fastjson and parsed back into a new MapLayer, so
        // later changes to the returned list or its entries do not alter the config. Only
        // properties fastjson serializes survive the round trip. A null or empty input gives an
        // empty list, never null.
        List<MapLayer> result = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(mapLayers)){
            for(MapLayer mapLayer : mapLayers){
                String json = JSON.toJSONString(mapLayer);
                result.add(JSON.parseObject(json, MapLayer.class));
            }
        }
        return result;
    }
}
