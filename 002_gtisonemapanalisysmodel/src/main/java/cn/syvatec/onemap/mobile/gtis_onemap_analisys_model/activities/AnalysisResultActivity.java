/*
 * Shows the result of a spatial analysis on a map beside a set of web-page tabs. onCreate parses
 * the JSON result map passed in the intent and matches each result key to a module in
 * OneMapActivity.config to collect its "switchLayers" settings. It then adds any configured map
 * layers that are missing, and frames and outlines the static geometry.
 * initWebViewAnalysisResultData builds one tab per module that has a result, and each tab's
 * JavascriptInterface hands that module's result string to its page. The shared fields currentTab
 * and showLayerSign decide in showExtraLayer which configured layer stays visible. setGeometry
 * must be called before the activity starts.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.MapLayer;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.MapUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.MyFragment;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.PagerAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.SlidePanel;

import com.alibaba.fastjson.JSON;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapButtonGroup;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.flyco.tablayout.SlidingTabLayout;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class AnalysisResultActivity extends AppCompatActivity {

    private static final String TAG = "AnalysisResultActivity";
    /**
     * These are the values held by showLayerSign, and they equal the "zhuanti" and "yingxiang"
     * keys read from each switchLayers map.
     */
    private static final String ZHUANTI = "zhuanti";
    private static final String YINGXIANG = "yingxiang";
    private static final String TOP = "top";
    /**
     * onCreate replaces this map with the parsed intent payload. Keys are either a module id or
     * "id_label", and loadData casts the values to String.
     */
    Map<String, Object> analysisResults = new HashMap<>();

    private PagerAdapter pagerAdapter;

    private MapLayer yingxiangLayer;

    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    ImageButton analysisResultBack;

    MapView mapView;
    BootstrapButton tucengBtn;
    BootstrapButton yingxiangBtn;
    BootstrapButtonGroup groupBtn;
    ImageView daohangBtn;
    SlidePanel slidePanel;

    /**
     * Starts as ZHUANTI, so the first showExtraLayer call in onCreate shows the "zhuanti" layer of
     * the first tab.
     */
    String showLayerSign = ZHUANTI;

    /**
     * Label of the selected tab and the key into showLayers. It is set first in
     * initWebViewAnalysisResultData and then on every page change.
     */
    String currentTab;

    private GraphicsLayer graphicsLayer;

    /**
     * Maps a module label to that module's switchLayers map, which may itself be null.
     */
    private Map<String, Object> showLayers;

    /**
     * Static so a caller can set it through setGeometry before launching. onCreate and the
     * navigation click both read it.
     */
    private static Geometry geometry;
    private SpatialReference spatialReference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_result);

        mTabLayout = (SlidingTabLayout) findViewById(R.id.my_tab);
        mViewPager = (ViewPager) findViewById(R.id.my_vp);

        analysisResultBack = (ImageButton) findViewById(R.id.analysis_result_back);
        analysisResultBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisResultActivity.this.onBackPressed();
            }
        });

        mapView = (MapView) findViewById(R.id.analysis_result_mapview);
        tucengBtn = (BootstrapButton) findViewById(R.id.analysis_result_tuceng);
        yingxiangBtn = (BootstrapButton) findViewById(R.id.analysis_result_yinxiang);
        groupBtn = (BootstrapButtonGroup) findViewById(R.id.analysis_result_group);
        daohangBtn = (ImageView) findViewById(R.id.analysis_result_daohang);
        slidePanel = (SlidePanel) findViewById(R.id.slidePanel);

        Bundle bunde = getIntent().getExtras();

        String analysisResultStr = bunde.getString("process_result");


        // The payload under "process_result" is a JSON object string whose keys name analysis
        // modules.
        analysisResults = JSON.parseObject(analysisResultStr, Map.class);
        Log.i(TAG, "onCreate: " + analysisResults);

        spatialReference = (SpatialReference) bunde.getSerializable("spatialReference");


        // Hides the grid and sets a light background, so empty areas stay plain while layers load.
        mapView.getGrid().setVisibility(false);
        mapView.setMapBackground(Color.rgb(0xe7, 0xe3, 0xde), Color.WHITE, 0, 0);

//        showLayers 为analysisResults中所有的图层展示配置信息
        this.showLayers = new HashMap<>();

        // Each result key selects a config module. For example, "xAnalysis_L" splits into id
        // "xAnalysis" and label "L" and must match both, while "xAnalysis" matches on id alone.
        // Only the first two parts of the split are used.
        Set<String> keys = analysisResults.keySet();
        for (String key : keys) {
            Map<String, Object> module = null;
            if (key.contains("_")) {
                String[] analysisTypes = key.split("_");
                module = getModuleByIdAndLabel(analysisTypes[0], analysisTypes[1]);
            } else {
                module = getModuleByIdAndLabel(key, null);
            }

            // If no module matched, module is null and the lookup throws, as it does for a module
            // without "config". The catch skips only that key, so the other results still register
            // their layers.
            try {
                Map switchLayers = (Map) ((Map) module.get("config")).get("switchLayers");
                showLayers.put((String) module.get("label"), switchLayers);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For each of "zhuanti", "yingxiang" and "top", the map is searched for a layer named type
        // followed by id. MapUtils.addMapLayer is called only when none is found, so a layer
        // shared by several modules is added once.
        for (Object value : showLayers.values()) {
            if (value == null) {
                continue;
            }

            Map switchLayer = (Map) value;

            Map zhuangti = (Map) switchLayer.get("zhuanti");
//            通过图层名称判断图层是否在地图上渲染
            if (zhuangti != null) {
                String id = (String) zhuangti.get("id");
                String type = (String) zhuangti.get("type");
                Layer layer = MapUtils.getLayerByName(mapView, type + id);
                if (layer == null) {
                    MapUtils.addMapLayer(id, type, mapView, getApplicationContext());
                }
            }

            Map yingxiang = (Map) switchLayer.get("yingxiang");
            if (yingxiang != null) {
                String id = (String) yingxiang.get("id");
                String type = (String) yingxiang.get("type");
                Layer layer = MapUtils.getLayerByName(mapView, type + id);
                if (layer == null) {
                    MapUtils.addMapLayer(id, type, mapView, getApplicationContext());
                }
            }


            Map top = (Map) switchLayer.get("top");
            if (top != null) {
                String id = (String) top.get("id");
                String type = (String) top.get("type");
                Layer layer = MapUtils.getLayerByName(mapView, type + id);
                if (layer == null) {
                    MapUtils.addMapLayer(id, type, mapView, getApplicationContext());
                }
            }

        }
        // Buffers the geometry by 100 units in the passed spatial reference and uses the result as
        // the extent, so the shape is shown with a margin around it.
        Polygon polygon = GeometryEngine.buffer(geometry, spatialReference, 100, null);


        mapView.setExtent(polygon);
        // The fill alpha is 0, so only the 2-pixel red outline is visible and the layers beneath
        // stay readable.
        int color = Color.rgb(255, 0, 0);
        if (this.graphicsLayer == null) {
            this.graphicsLayer = new GraphicsLayer();
            // The name "drawGraphics" is what hideAllLayer checks, so this outline layer is never
            // hidden when layers are switched.
            this.graphicsLayer.setName("drawGraphics");
            this.mapView.addLayer(this.graphicsLayer);
        }
        SimpleFillSymbol sfs = new SimpleFillSymbol((color));
        sfs.setAlpha(0);
        final SimpleLineSymbol sls = new SimpleLineSymbol(color, 2, SimpleLineSymbol.STYLE.SOLID);
        sfs.setOutline(sls);

        Graphic graphic = new Graphic(geometry, sfs, null);
        this.graphicsLayer.addGraphic(graphic);

        // Only the checked event acts. In the button group, unchecking one button therefore does
        // not trigger a second switch.
        tucengBtn.setOnCheckedChangedListener(new BootstrapButton.OnCheckedChangedListener() {
            @Override
            public void OnCheckedChanged(BootstrapButton bootstrapButton, boolean isChecked) {
                if (isChecked) {
                    showLayerSign = ZHUANTI;
                    showExtraLayer();
                }
            }
        });
        yingxiangBtn.setOnCheckedChangedListener(new BootstrapButton.OnCheckedChangedListener() {
            @Override
            public void OnCheckedChanged(BootstrapButton bootstrapButton, boolean isChecked) {
                if (isChecked) {
                    showLayerSign = YINGXIANG;
                    showExtraLayer();
                }
            }
        });

        daohangBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Takes the centre of the geometry's bounding envelope, shifts it by fixed offsets
                // in map units, and projects it to WGS 84 before handing it to Baidu navigation.
                Envelope tEnvelope = new Envelope();
                AnalysisResultActivity.geometry.queryEnvelope(tEnvelope);
                Point point = tEnvelope.getCenter();
                point.setX(point.getX() + 1163.17);
                point.setY(point.getY() + 550.05);
                point = getWgsPoint(point);
                startNative_Baidu(point);
            }
        });


        // Must run before showExtraLayer, because it sets currentTab. With currentTab still null,
        // showLayers.get returns null and nothing is shown.
        initWebViewAnalysisResultData();

        showExtraLayer();

        slidePanel.setOpen(true, true);
    }


    /**
     * Builds a baidumap direction URI with a fixed origin and the given point as destination,
     * writing Y before X. The intent is pinned to the Baidu Maps package, and a toast is shown
     * instead when the app is not detected.
     */
    public void startNative_Baidu(Point distPoint) {

        //百度地图APP
        double LATITUDE_A = 118.71931;//起始点
        double LONGTITUDE_A = 32.008443;

        double LATITUDE_B = distPoint.getY();//目的地
        double LONGTITUDE_B = distPoint.getX();

        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidumap://map/direction?origin=latlng:"
                        + LATITUDE_A + "," + LONGTITUDE_A + "|name:我的位置&destination=latlng:" +
                        LATITUDE_B + "," + LONGTITUDE_B + "|name:目的地"));
        intent.setPackage("com.baidu.BaiduMap");//包名
        if (isInstallByread("com.baidu.BaiduMap")) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "请安装百度地图导航软件！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats the app as installed when its data directory exists under /data/data.
     */
    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * Projects from the map's own spatial reference to WKID 4326 (WGS 84), which gives the
     * latitude and longitude that the Baidu URI needs.
     */
    public Point getWgsPoint(Point point) {
        SpatialReference spacRef = SpatialReference.create(4326);
        return (Point) GeometryEngine.project(point, mapView.getSpatialReference(), spacRef);//地图上点
    }


    /**
     * Scans the config modules in order and returns the first match. Only module ids containing
     * "Analysis" are considered. An empty label matches on id alone, and otherwise id and label
     * must both match. Returns null when there are no modules or no match.
     */
    private Map getModuleByIdAndLabel(String id, String label) {
        List<Map> modules = OneMapActivity.config.getModules();
        if (CollectionUtils.isNotEmpty(modules)) {
            Map<String, String> analysisType = new LinkedHashMap<>();
            for (Map module : modules) {
                String idTemp = (String) module.get("id");
                String labelTemp = (String) module.get("label");
                if (!TextUtils.isEmpty(id) && id.contains("Analysis")) {
                    if (TextUtils.isEmpty(label)) {
                        if (idTemp.equals(id)) {
                            return module;
                        }
                    } else {
                        if (idTemp.equals(id) && labelTemp.equals(label)) {
                            return module;
                        }
                    }
                }
            }
        }
        return null;
    }

    private void showExtraLayer() {
        // Returns with no change when the current tab has no switchLayers entry.
        Map switchLayer = (Map) showLayers.get(currentTab);
        if (switchLayer == null) {
            return;
        }

        // All layers except the outline are hidden only if the selected kind has an entry. For
        // example, choosing "yingxiang" on a tab without one leaves the previous layers visible
        // and only shows "top".
        if (ZHUANTI.equals(showLayerSign)) {
            Map zhuangti = (Map) switchLayer.get("zhuanti");
            if (zhuangti != null) {
                String id = (String) zhuangti.get("id");
                String type = (String) zhuangti.get("type");
                Layer layer = MapUtils.getLayerByName(mapView, type + id);
                hideAllLayer();
                if (layer != null) {
                    layer.setVisible(true);
                }
            }
        } else if (YINGXIANG.equals(showLayerSign)) {
            Map yingxiang = (Map) switchLayer.get("yingxiang");
            if (yingxiang != null) {
                String id = (String) yingxiang.get("id");
                String type = (String) yingxiang.get("type");
                Layer layer = MapUtils.getLayerByName(mapView, type + id);
                hideAllLayer();
                if (layer != null) {
                    layer.setVisible(true);
                }
            }
        }

        // The "top" layer is made visible after the base layer, so it stays shown with either
        // choice of button.
        Map top = (Map) switchLayer.get("top");
        if (top != null) {
            String id = (String) top.get("id");
            String type = (String) top.get("type");
            Layer layer = MapUtils.getLayerByName(mapView, type + id);
            layer.setVisible(true);
        }
    }

    /**
     * Hides every layer except the one named "drawGraphics", leaving the analysis outline on
     * screen whichever layer is shown next.
     */
    private void hideAllLayer() {
        Layer[] layers = mapView.getLayers();
        for (Layer layer : layers) {
            if (!"drawGraphics".equals(layer.getName())) {
                layer.setVisible(false);
            }
        }
    }



    public class JavascriptInterface {

        private Context mContext;

        private String analysisId;
        private String label;


        /**
         * 实例化后续用到的上下文
         */
        JavascriptInterface(Context context, String id, String label) {
            this.mContext = context;
            this.analysisId = id;
            this.label = label;
        }

        /**
         * 访问js的函数
         */

        @android.webkit.JavascriptInterface
        public void showToast(Object msg) {
            // String.valueOf turns whatever the page passes, even null, into text before it is
            // shown.
            Toast.makeText(mContext, String.valueOf(msg), Toast.LENGTH_SHORT).show();
        }

        /**
         * 访问js的函数
         */

        @android.webkit.JavascriptInterface
        public void closeView() {
            // receive call from javascript
        }


        /**
         * 访问js的函数
         */

        @android.webkit.JavascriptInterface
        public String loadData() {
            // Looks up "id_label" first and falls back to the bare id, the same order used when
            // the tabs were built. For example, "xAnalysis" with label "L" tries "xAnalysis_L" and
            // then "xAnalysis". Returns null if neither key exists.
            String result = (String) AnalysisResultActivity.this.analysisResults.get(analysisId + "_" + label);
            if (TextUtils.isEmpty(result)) {
                result = (String) AnalysisResultActivity.this.analysisResults.get(analysisId);
            }
            return result;
        }
    }

    /**
     * Creates the tabs. A module gets a tab only if its id contains "Analysis" and a result exists
     * under "id_label" or id. The LinkedHashMap keeps config order, and a repeated label keeps its
     * first position but the later id.
     */
    private void initWebViewAnalysisResultData() {
        String[] mTitles = {};
        Fragment[] mFragments = null;

        List<Map> modules = OneMapActivity.config.getModules();
        if (CollectionUtils.isNotEmpty(modules)) {
            Map<String, String> analysisType = new LinkedHashMap<>();
            for (Map module : modules) {
                String id = (String) module.get("id");
                String label = (String) module.get("label");
                // 先按 id_label 查找分析结果，找不到再按 id 查找
                if (!TextUtils.isEmpty(id) && id.contains("Analysis")) {
                    Object result = analysisResults.get(id + "_" + label);
                    if (result == null) {
                        result = analysisResults.get(id);
                    }
                    if (result != null) {
                        analysisType.put(label, id);
                    }
                }
            }


            Set<String> analysisTypes = analysisType.keySet();
            if (CollectionUtils.isNotEmpty(analysisTypes)) {
                // The titles array takes the key order of analysisType, and fragment i is built
                // from title i, so tab positions and labels line up.
                mTitles = new String[analysisTypes.size()];
                int i = 0;
                for (String analysisTypeKey : analysisTypes) {
                    mTitles[i] = analysisTypeKey;
                    i++;
                }
            }

            mFragments = new Fragment[mTitles.length];
            for (int i = 0; i < mFragments.length; i++) {
                String label = mTitles[i];
                String analysisId = analysisType.get(label);
                JavascriptInterface javascriptInterface = new JavascriptInterface(this, analysisId, label);
                // Each fragment gets its own JavascriptInterface, so its page's loadData returns
                // only that module's result.
                mFragments[i] = new MyFragment(this, i, javascriptInterface, analysisId);
            }

        }

        // Selects the first tab's label, or null when there are no tabs.
        currentTab = mTitles.length > 0 ? mTitles[0] : null;

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager);

        // Copied to a final local so the listener can index it. Page positions match the titles
        // array passed to the adapter.
        final String[] titles = mTitles;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = titles[position];
                showExtraLayer();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Stores the geometry in a static field shared by all instances. It must be set before the
     * activity is created, because onCreate buffers and draws it.
     */
    public static void setGeometry(Geometry geometry) {
        AnalysisResultActivity.geometry = geometry;
    }
}
