/*
 * Runs the main map screen. It loads the map and its temporary graphics layers, shows the GPS
 * position corrected by a stored offset, and hosts tools for drawing polygons, measuring length
 * and area, identifying features, reordering layers, opening a two-map view and starting a spatial
 * analysis on a worker thread. The tools share state: mapTip's visibility and OperaType tag name
 * the active mode, sketchList holds the shape being tapped, polygonsList holds shapes confirmed
 * with the next button, and all drawing goes into the DRAW_GRAPHICS layer. The draw methods clear
 * that layer and rebuild it from these lists. A tool becomes active by installing its own
 * single-tap or long-press listener on the MapView, replacing whatever listener was there.
 * Analysis takes the union of polygons found on DRAW_GRAPHICS, runs AnalysisService off the UI
 * thread, and returns the result through uiHandler, which opens AnalysisResultActivity.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.GroupLayerAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.dto.AnalysisOverResult;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.Config;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.MapLayer;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.fragment.SearchFragment;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.services.AnalysisService;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.services.ConfigService;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.services.MapIdentifyService;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AndroidUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.CopyFontFileUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.GeometryUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.LocationClient;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.LocationUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.MapUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.NumberFormateUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.NestedExpandaleListView;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.LocationDisplayManager;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnLongPressListener;
import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnZoomListener;
import com.esri.android.runtime.ArcGISRuntime;
import com.esri.core.geometry.AreaUnit;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.LinearUnit;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.TextSymbol;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Receives location fixes through the LocationClient.LocationReceiveListener method OnRecevie. In
 * the shown code OnRecevie is called from the LocationDisplayManager listener that is installed
 * once a map layer has loaded.
 */
public class OneMapActivity extends AppCompatActivity implements LocationClient.LocationReceiveListener{

    private static final String TAG = "OneMapActivity";

    /**
     * Static, so it outlives this activity. onCreate loads it from ConfigService only while it is
     * null, and later instances reuse the same object. Offsets written into its settings during
     * calibration are therefore seen the next time initLocationClient runs.
     */
    public static Config config; //配置信息

    /**
     * Number of temporary layers kept on top of the layer stack. It is set after the temporary
     * graphics layers are added in onCreate, and used as an offset when layers are reordered.
     */
    public static int TEMPLAYER_COUNT = 0;
    /**
     * Passed to ArcGISRuntime.setClientId in onCreate, before MapUtils loads the map.
     */
    public static final String ARC_GIS_BASIC_LIC = "YOUR_ARCGIS_CLIENT_ID";

    /**
     * Shown while DoAnalysisThread runs and dismissed by uiHandler. It is created non-cancelable,
     * and the analysis button ignores taps while it is showing, so a second analysis cannot be
     * started from that button meanwhile.
     */
    private ProgressDialog analysisProgressDialog;

    /**
     * Built on the first call to showLayersControlView. Because it is non-null afterwards, later
     * openings skip rebuilding the layer adapter and only show the panel again.
     */
    private GroupLayerAdapter.CheckboxClickListener checkboxClickListener;

    private ImageView layersBtn;
    private MapView mapView;
    private NestedExpandaleListView layersView;
    private LinearLayout layersShowLinearLayout;
    private TextView scaletext; //比例尺地图
    private ImageView scalebar; //比例尺
    private TextView scalelab;  //比例尺地图
    private ImageView mapExpendableBtn; //工具栏展开按钮
    private ScrollView mapToolBtnGroup; //工具栏
    private RelativeLayout mapTip;
    private ImageView iconOperaTipClose;
    private TextView operaTipText;
    private TextView showTotalAreaText;
    private ImageView mapShtx;
    private ImageView mapSxsb;
    private ImageView mapCdcl;
    private ImageView mapMjcl;
    private ImageView mapQctx;
    private ImageView jiaozhunBtn;
    /**
     * Map point chosen by tapping while jiaozhunBtn is "on". When it is null, the next press of
     * jiaozhunBtn closes the mode without asking for confirmation.
     */
    private Point jiaozhunPoint;
    private ImageView mapDtbd;
    private ImageView mapPointDelete;//删除点
    private ImageView mapPointClear;//清空点
    private ImageView mapPointNext;//下一个图形
    private ImageView mapPointOver;//绘图结束
    private ImageView mapMyLocate;//定位
    private ImageButton analysisResultBack;//返回按钮
    private ImageButton analysisSearch;//查询
    private LinearLayout drawToolBar;

    private AnalysisService analysisService;
    private MapIdentifyService mapIdentifyService;

    private LocationClient locationClient;
    private LocationDisplayManager mLDM;

    private Animation showFloatBarAnimation;

    private LinearLayout rightIdentifyResultBar;//右边的属性识别面板
    private ImageView identifyResultBarClose;//右边下方属性识别面板的关闭按钮

    private SearchFragment searchFragment;
    private Animation showFromRightAnimation;
    private Animation hideToRightAnimation;
    private FrameLayout searchFragmentLayout;

    /**
     * Stored as mapTip's tag to record which tool is active. Handlers compare tags with ==, which
     * is correct for enum constants. A null tag means no tool has been opened yet.
     */
    public enum OperaType {
        HUITU("绘制图形"),SHIBIE("属性识别"), CHANGDU("长度测量"), MIANJI("面积测量"),;
        private final String value;

        OperaType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Set by the locate button and cleared as soon as a pan gesture starts. While it is true,
     * every fix delivered to OnRecevie recentres the map at scale 9028.
     */
    private boolean autoZoomToLocation = false;

    /**
     * Prints at most two decimals, with no grouping and no trailing zeros. For example, 120.5
     * prints as "120.5" and 3.456 prints as "3.46".
     */
    private DecimalFormat decimalFormat=new DecimalFormat("############.##");

    private ImageView mapYjfx;

    private Geometry geometry;
    private String content;

    /**
     * Each inner list is a fresh copy made by addSketchToPolygons, so clearing sketchList
     * afterwards leaves the completed shape intact.
     */
    private List<List<Point>> polygonsList = new ArrayList<>();//多个面的点集
    /**
     * Points of the shape being tapped, in tap order. The drawing, length and area tools all use
     * this list, and each clears it when it opens.
     */
    private List<Point> sketchList =new ArrayList<>();//点集

    private ConfigService configService;

    /**
     * Creates the services, binds each view to its handler, loads the map and registers map
     * listeners. The order matters: mapView must be found before MapIdentifyService is built with
     * it, and the temporary graphics layers must be added before any draw method looks up
     * DRAW_GRAPHICS.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_one_map);

        configService=new ConfigService(this);

        // Reads the config only when no earlier instance has loaded it.
        if(config==null){
            config=configService.getConfig();
        }

        analysisService = new AnalysisService(OneMapActivity.this);

        mapView = (MapView) OneMapActivity.this.findViewById(R.id.mapView);

        mapIdentifyService=new MapIdentifyService(OneMapActivity.this, mapView);
        // The location client is only constructed here. Its offsets and spatial reference are set
        // in initLocationClient once a map layer has loaded.
        locationClient=new LocationClient(this);

        layersView = (NestedExpandaleListView) OneMapActivity.this.findViewById(R.id.layersView);
        layersShowLinearLayout = (LinearLayout) OneMapActivity.this.findViewById(R.id.layers_show_linear_layout);

        analysisResultBack= (ImageButton) OneMapActivity.this.findViewById(R.id.analysis_result_back);
        analysisResultBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneMapActivity.this.onBackPressed();
            }
        });

        analysisSearch= (ImageButton) OneMapActivity.this.findViewById(R.id.analysis_search);
        analysisSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchFragment();
            }
        });

        scaletext= (TextView) OneMapActivity.this.findViewById(R.id.scaletext);
        scalebar= (ImageView) OneMapActivity.this.findViewById(R.id.scalebar);
        scalelab= (TextView) OneMapActivity.this.findViewById(R.id.scalelab);

        layersBtn= (ImageView) OneMapActivity.this.findViewById(R.id.layersBtn);
        layersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's content description holds the panel state. When it equals the value
                // set by dismissLayersControlView, the panel is closed and a tap opens it;
                // otherwise a tap closes it.
                if(layersBtn.getContentDescription().toString().equals("关闭图层控制")){
                    showLayersControlView();
                }else{
                    dismissLayersControlView();
                }
            }
        });

        // The client id is set before the shapefile decoding and map loading below.
        ArcGISRuntime.setClientId(ARC_GIS_BASIC_LIC);

        // A failure anywhere in map loading is only logged, so the screen still opens. In that
        // case TEMPLAYER_COUNT keeps its previous static value, which is 0 on first launch.
        try{
            MapUtils.decodeShpFile(OneMapActivity.this);
            MapUtils.loadMap(mapView, OneMapActivity.this);

            //添加临时图层
            GeometryUtil.addAllTempGraphics(mapView);
            // Taken as the number of GraphicNames constants, one per temporary layer added just
            // above.
            TEMPLAYER_COUNT = AndroidUtil.GraphicNames.values().length;
        }catch (Exception e){
            Log.i(TAG, "onCreate: ", e);
        }

        //地图平移监听
        mapView.setOnPanListener(new OnPanListener() {
            @Override
            public void prePointerMove(float v, float v1, float v2, float v3) {
                // Any manual pan stops auto-follow, so the next fix does not pull the map back,
                // and the locate icon switches to its off image.
                autoZoomToLocation = false;
                mapMyLocate.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.icon_loc_off));
            }

            @Override
            public void postPointerMove(float v, float v1, float v2, float v3) {

            }

            @Override
            public void prePointerUp(float v, float v1, float v2, float v3) {

            }

            @Override
            public void postPointerUp(float v, float v1, float v2, float v3) {

            }
        });

        mapView.setOnStatusChangedListener(new OnStatusChangedListener() {
            @Override
            public void onStatusChanged(Object o, STATUS status) {
                // Location setup waits for a loaded layer, so that mapView.getSpatialReference()
                // is available to initLocationClient.
                if (status == STATUS.LAYER_LOADED) {
                    initLocationClient();
                    mLDM = mapView.getLocationDisplayManager();
                    // The display manager's own drawing is switched off: no auto-pan, location
                    // symbol, pings or accuracy circle. The position is drawn instead by
                    // locationClient.showLocation in OnRecevie.
                    mLDM.setAutoPanMode(LocationDisplayManager.AutoPanMode.OFF);
                    mLDM.setShowLocation(false);
                    mLDM.setShowPings(false);
                    mLDM.setAccuracyCircleOn(false);

                    mLDM.setAllowNetworkLocation(true);

                    // newLocation is treated as the new fix. It is applied only if it is at least 5
                    // m from the previous fix, its accuracy is 50 m or better, and it is at least
                    // 5 s newer. Example: 8 m away, 20 m accuracy, 6 s later is accepted; the same
                    // fix 4 s later is dropped.
                    mLDM.setLocationFilterCallback(new LocationDisplayManager.LocationFilterCallback() {
                        @Override
                        public boolean canApplyNewLocation(Location location, Location newLocation) {
                            //连续的2个点之间距离小于5米的不参与绘制，这里是过滤掉连在一起的点
                            boolean result = false;
                            //过滤掉同位置之间的点
                            if (newLocation.distanceTo(location) < 5.0f) {
                                result = false;
                            } else if (newLocation.getAccuracy() > 50.0f) {
                                //过滤掉精度大于50米的点
                                result = false;
                            } else if (newLocation.getTime() - location.getTime() < 5 * 1000) {
                                //过滤掉5s里的点
                                result = false;
                            } else {
                                result = true;
                            }
                            return result;
                        }
                    });
                    mLDM.setLocationListener(new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            // getPoint converts the fix to a map point using the client's current
                            // offsets. The calibration handler zeroes those offsets before calling
                            // it to obtain the uncorrected point.
                            Point point = locationClient.getPoint(location);
                            OnRecevie(location, point);
                        }

                        @Override
                        public void onStatusChanged(String s, int i, Bundle bundle) {

                        }

                        @Override
                        public void onProviderEnabled(String s) {

                        }

                        @Override
                        public void onProviderDisabled(String s) {

                        }
                    });
                    mLDM.start();
                }
            }
        });

        mapMyLocate= (ImageView) OneMapActivity.this.findViewById(R.id.map_iv_locate);
        mapMyLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns auto-follow on. When the last known location converts to a map point, the
                // button shows its coordinates formatted with decimalFormat, sets scale 9028 and
                // centres the map there; otherwise it only shows a toast. The same steps run
                // whether or not the client is running.
                autoZoomToLocation = true;
                mapMyLocate.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.icon_loc_on));
                if (locationClient.isRunning()) {
                    Location location = locationClient.getLastKnownLocation();
                    Point point = locationClient.getPoint(location);
                    if(location==null||point==null) {
                        Toast.makeText(OneMapActivity.this,"未获取到当前GPS坐标！",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(OneMapActivity.this,"当前GPS坐标："+decimalFormat.format(point.getX())+","+decimalFormat.format(point.getY()),Toast.LENGTH_LONG).show();
                        mapView.setScale(9028);
                        locationClient.showLocation(mapView, point,location);
                        mapView.centerAt(point, true);
                    }
                }else{
                    Location location = locationClient.getLastKnownLocation();
                    Point point = locationClient.getPoint(location);
                    if(location==null||point==null) {
                        Toast.makeText(OneMapActivity.this,"未获取到当前GPS坐标！",Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(OneMapActivity.this,"当前GPS坐标："+decimalFormat.format(point.getX())+","+decimalFormat.format(point.getY()),Toast.LENGTH_LONG).show();
                        mapView.setScale(9028);
                        locationClient.showLocation(mapView, point, location);
                        mapView.centerAt(point, true);
                    }
                }
            }
        });

        mapView.setOnZoomListener(new OnZoomListener() {
            Double preScale = null;

            @Override
            public void preAction(float pivotX, float pivotY, double factor) {
                try {
                    preScale = mapView.getScale();
                } catch (Exception ex) {
                }
            }

            @Override
            public void postAction(float pivotX, float pivotY, double factor) {
                // Refreshes the scale labels once the zoom is applied. Read errors are swallowed so
                // the gesture is never interrupted.
                try {
                    // setKeDuZhi rereads the scale and the scalebar's ground length, so the labels
                    // follow every zoom.
                    setKeDuZhi();
                } catch (Exception ex) {
                }
            }
        });

        // Fills the scale labels once, five seconds after start, because the zoom listener only
        // fires after a zoom gesture.
        delayShowPoint();

        drawToolBar = (LinearLayout) findViewById(R.id.draw_tool_bar);

        //工具栏展开按钮
        mapExpendableBtn = (ImageView) OneMapActivity.this.findViewById(R.id.map_expendable_btn);
        mapToolBtnGroup = (ScrollView) OneMapActivity.this.findViewById(R.id.map_tool_btn_group);
        mapExpendableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the toolbar state. A non-empty tag other than "expend" expands the
                // toolbar. An empty tag or "expend" collapses it, so with no tag set in the layout
                // the first tap collapses.
                String status = (String) mapExpendableBtn.getTag();
                if (!TextUtils.isEmpty(status) && !"expend".equals(status)) {
                    mapExpendableBtn.setTag("expend");
                    mapToolBtnGroup.setVisibility(View.VISIBLE);
                    mapExpendableBtn.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.tool_collapse_pressed));
                } else {
                    mapExpendableBtn.setTag("collapse");
                    mapToolBtnGroup.setVisibility(View.GONE);
                    mapExpendableBtn.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.tool_expend_pressed));
                }
            }
        });

        mapTip = (RelativeLayout) findViewById(R.id.map_tip);
        operaTipText = (TextView) OneMapActivity.this.findViewById(R.id.icon_opera_tip_text);
        iconOperaTipClose = (ImageView) OneMapActivity.this.findViewById(R.id.icon_opera_tip_close);
        iconOperaTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the tip undoes the active mode. The drawing and measuring modes clear
                // DRAW_GRAPHICS and reset the drawing icon. The identify mode removes the
                // long-press handler and clears the same layer.
                if (null!=mapTip.getTag() && (mapTip.getTag() == OperaType.HUITU || mapTip.getTag() == OperaType.CHANGDU || mapTip.getTag() == OperaType.MIANJI)) {
                    //手绘图形
                    clearDrawGraphics();
                    drawToolBar.setVisibility(View.GONE);
                    mapShtx.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.tool_hztx));
                    mapShtx.setTag("tag_off");
                } else if (null!=mapTip.getTag() && mapTip.getTag() == OperaType.SHIBIE) {
                    //属性识别
                    mapView.setOnLongPressListener(null);
                    clearDrawGraphics();
                }

                // The tip panel and the drawing toolbar are hidden in every case. Hiding the
                // toolbar also makes the tap handlers ignore later taps, because they check its
                // visibility.
                if (mapTip.getVisibility() == View.VISIBLE) {
                    mapTip.setVisibility(View.GONE);
                    cancleToolBtnUseImg();
                    operaTipText.setText("");
                }
                if (drawToolBar.getVisibility() == View.VISIBLE) {
                    drawToolBar.setVisibility(View.GONE);
                }
            }
        });

        showTotalAreaText= (TextView) OneMapActivity.this.findViewById(R.id.show_total_area_text);

        mapShtx = (ImageView) OneMapActivity.this.findViewById(R.id.map_shtx);
        mapShtx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons are reset and this tool is highlighted before the early return, so
                // tapping an already active tool leaves it highlighted.
                cancleToolBtnUseImg();
                toolBtnUseImg("hztx");
                // 如果当前已经开启了图形绘制模式，则return不再重复开启
                if (mapTip.getVisibility() == View.VISIBLE && mapTip.getTag() != null && mapTip.getTag() == OperaType.HUITU) {
                    return;
                }
                // The next-shape button is shown for drawing and area measuring and hidden for
                // length measuring below.
                mapPointNext.setVisibility(View.VISIBLE);
                openShtxToolBar();
            }
        });
        mapSxsb = (ImageView) OneMapActivity.this.findViewById(R.id.map_sxsb);
        mapSxsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleToolBtnUseImg();
                toolBtnUseImg("sxsb");
                // 如果当前已经开启了属性识别模式，则return不再重复开启
                if (mapTip.getVisibility() == View.VISIBLE && mapTip.getTag() != null && mapTip.getTag() == OperaType.SHIBIE) {
                    return;
                }
                // Drawing and measuring taps stop with their toolbar.
                drawToolBar.setVisibility(View.GONE);
                operaTipText.setText("属性识别：请在地图长按进行操作");
                mapTip.setVisibility(View.VISIBLE);
                mapTip.setTag(OperaType.SHIBIE);
                // Long-press screen coordinates go to MapIdentifyService.doIdentifyAction. This
                // listener stays installed until another tool or the tip's close button sets it to
                // null.
                mapIdentifyService.doMapIdentify();
                mapView.setOnLongPressListener(new OnLongPressListener() {
                    @Override
                    public boolean onLongPress(float x, float y) {
                        mapIdentifyService.doIdentifyAction(x, y);
                        return false;
                    }
                });
            }
        });
        mapCdcl = (ImageView) OneMapActivity.this.findViewById(R.id.map_cdcl);
        mapCdcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleToolBtnUseImg();
                toolBtnUseImg("cdcl");
                // 如果当前已经开启了长度测量模式，则return不再重复开启
                if (mapTip.getVisibility() == View.VISIBLE && mapTip.getTag() != null && mapTip.getTag() == OperaType.CHANGDU) {
                    return;
                }
                //先去除属性识别长按事件
                mapView.setOnLongPressListener(null);
                drawToolBar.setVisibility(View.VISIBLE);
                operaTipText.setText("长度测量：请在地图选点测量");
                mapTip.setVisibility(View.VISIBLE);
                mapTip.setTag(OperaType.CHANGDU);
                // Shapes from the previous tool are removed and the point list restarts empty, so
                // the length is measured only over taps made in this mode.
                clearDrawGraphics();
                sketchList.clear();
                mapPointNext.setVisibility(View.GONE);

                mapView.setOnSingleTapListener(new OnSingleTapListener() {
                    @Override
                    public void onSingleTap(float x, float y) {
                        // The listener outlives the tool. A tap adds a point only while the
                        // drawing toolbar is visible, which is how closing the toolbar stops
                        // measuring.
                        if (drawToolBar.getVisibility() == View.VISIBLE) {
                            Point point = mapView.toMapPoint(x, y);
                            sketchList.add(point);
                            drawLineAndShowLengthOnMap();
                        }
                    }
                });
            }
        });
        mapMjcl = (ImageView) OneMapActivity.this.findViewById(R.id.map_mjcl);
        mapMjcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleToolBtnUseImg();
                toolBtnUseImg("mjcl");
                // 如果当前已经开启了面积测量模式，则return不再重复开启
                if (mapTip.getVisibility() == View.VISIBLE && mapTip.getTag() != null && mapTip.getTag() == OperaType.MIANJI) {
                    return;
                }
                //先去除属性识别长按事件
                mapView.setOnLongPressListener(null);
                drawToolBar.setVisibility(View.VISIBLE);
                mapPointNext.setVisibility(View.VISIBLE);
                operaTipText.setText("面积测量：请在地图绘面测量");
                mapTip.setVisibility(View.VISIBLE);
                mapTip.setTag(OperaType.MIANJI);
                clearDrawGraphics();
                sketchList.clear();
                mapView.setOnSingleTapListener(new OnSingleTapListener() {
                    @Override
                    public void onSingleTap(float x, float y) {
                        if (drawToolBar.getVisibility() == View.VISIBLE) {
                            Point point = mapView.toMapPoint(x, y);
                            sketchList.add(point);
                            drawPolygonAndShowAreaOnMap();
                        }
                    }
                });
            }
        });
        mapQctx = (ImageView) OneMapActivity.this.findViewById(R.id.map_qctx);
        mapQctx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllGraphics();
            }
        });
        jiaozhunBtn= (ImageView) OneMapActivity.this.findViewById(R.id.jiaozhunBtn);
        jiaozhunBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content description "on" marks calibration mode as open. Any other value,
                // including empty, means the press opens it.
                if(!TextUtils.isEmpty(jiaozhunBtn.getContentDescription())&&"on".equals(jiaozhunBtn.getContentDescription())){
                    //关闭校准按钮时，校准当前定位点，计算偏移量，地图图层不动，当前位置图标移位
                    if(jiaozhunPoint!=null) {
                        new AlertDialog.Builder(OneMapActivity.this).setTitle("系统提示")
                                .setMessage("是否将该点校准为当前位置？")
                                .setCancelable(false)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Location location = locationClient.getLastKnownLocation();
                                        // The offsets are zeroed first so that getPoint returns
                                        // the raw GPS point. The new offset is then the tapped
                                        // point minus that raw point. For example, tapped (1000,
                                        // 2000) and raw (990, 2005) give an offset of (10, -5),
                                        // and getPoint then returns the corrected point.
                                        locationClient.setOffsetX(0);
                                        locationClient.setOffsetY(0);
                                        Point nowPoint = locationClient.getPoint(location);
                                        // Without a current fix nothing is saved, but the mode is
                                        // still closed below. The offsets stay at the zero set
                                        // just above.
                                        if(location==null||nowPoint==null) {
                                        }else{
                                            double differX =  jiaozhunPoint.getX() - nowPoint.getX();
                                            double differY =  jiaozhunPoint.getY() - nowPoint.getY();
                                            locationClient.setOffsetX(differX);
                                            locationClient.setOffsetY(differY);
                                            nowPoint = locationClient.getPoint(location);
                                            locationClient.showLocation(mapView, nowPoint, location);
                                            //写入本地配置文件
                                            try{
                                                // The offsets are stored as strings in the config
                                                // settings and written to file. initLocationClient
                                                // parses them back the next time a map layer loads.
                                                config.getSettings().put("gps_offset_x", String.valueOf(differX));
                                                config.getSettings().put("gps_offset_y", String.valueOf(differY));
                                                configService.writeAppConfig2File(config, OneMapActivity.this);
                                            }catch (Exception e){
                                                Log.i(TAG, "addLocalLayers: ", e);
                                            }
                                        }
                                        closeJiaoZhunBtn();
                                    }
                                })
                                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }else{
                        closeJiaoZhunBtn();
                    }
                }else{
                    //开启校准按钮时，先获取当前定位点
                    Location location = locationClient.getLastKnownLocation();
                    Point point = locationClient.getPoint(location);
                    if(location==null||point==null) {
                        Toast.makeText(OneMapActivity.this,"当前未获取到GPS坐标点！",Toast.LENGTH_SHORT).show();
                    }else{
                        //设置按钮状态
                        jiaozhunBtn.setContentDescription("on");
                        jiaozhunBtn.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.jiaozhun_pressed));
                        // This replaces any single-tap listener, so drawing or measuring taps stop
                        // until that tool is opened again.
                        mapView.setOnSingleTapListener(new OnSingleTapListener() {
                            @Override
                            public void onSingleTap(float x, float y) {
                                //当前触点位置
                                jiaozhunPoint = mapView.toMapPoint(x, y);
                                //画点
                                GraphicsLayer labelGraphics = (GraphicsLayer) GeometryUtil.getLayerByName(mapView, AndroidUtil.GraphicNames.DRAW_GRAPHICS.name());
                                labelGraphics.removeAll();
                                SimpleMarkerSymbol sms = new SimpleMarkerSymbol(Color.RED, 20, SimpleMarkerSymbol.STYLE.CIRCLE);
                                Graphic graphic = new Graphic(jiaozhunPoint, sms, null);
                                labelGraphics.addGraphic(graphic);
                            }
                        });
                        new AlertDialog.Builder(OneMapActivity.this).setTitle("系统提示")
                                .setMessage("请单击地图选点进行校准，选点完毕后再次点击校准按钮！")
                                .setCancelable(false)
                                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                }
            }
        });
        mapPointDelete = (ImageView) OneMapActivity.this.findViewById(R.id.map_point_delete);
        mapPointDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the last tapped point and redraws with the renderer for the active mode.
                // The drawing tool and any untagged state fall back to drawPolygonOnMap.
                if (CollectionUtils.isNotEmpty(sketchList) && sketchList.size() > 0) {
                    sketchList.remove(sketchList.size() - 1);
                    if (mapTip.getTag() == OperaType.CHANGDU) {
                        drawLineAndShowLengthOnMap();
                    } else if (mapTip.getTag() == OperaType.MIANJI) {
                        drawPolygonAndShowAreaOnMap();
                    } else {
                        drawPolygonOnMap();
                    }
                }
            }
        });
        mapPointClear = (ImageView) OneMapActivity.this.findViewById(R.id.map_point_clear);
        mapPointClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空sketch点
                sketchList.clear();
                polygonsList.clear();
                drawPolygonOnMap();
            }
        });
        mapPointNext = (ImageView) OneMapActivity.this.findViewById(R.id.map_point_next);
        mapPointNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least three points are needed to form a polygon before it can be confirmed as
                // a finished shape.
                if (sketchList.size() > 2) {
                    new AlertDialog.Builder(OneMapActivity.this).setTitle("提示")
                            .setMessage("确认进行下一个图形的绘制？")
                            .setCancelable(false)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Moves the sketch into polygonsList and redraws, so the shape
                                    // now shows as completed and new taps start a fresh sketch.
                                    addSketchToPolygons();
                                    drawPolygonOnMap();
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                } else {
                    Toast.makeText(OneMapActivity.this, "请至少绘制三个点！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mapPointOver = (ImageView) OneMapActivity.this.findViewById(R.id.map_point_over);
        mapPointOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断绘制什么图形

                if (mapTip.getTag() != null && mapTip.getTag() == OperaType.HUITU) {
                    showTotalAreaText.setVisibility(View.GONE);
                    // Fails only when nothing can be drawn: shapes confirmed with "next" are kept.
                    if(sketchList.size()<3 && polygonsList.isEmpty()){
                        Toast.makeText(OneMapActivity.this.getBaseContext(), "绘图失败，请至少绘制三个点！", Toast.LENGTH_SHORT).show();
                        drawToolBar.setVisibility(View.GONE);
                        clearDrawGraphics();
                        if (mapTip.getVisibility() == View.VISIBLE) {
                            mapTip.setVisibility(View.GONE);
                            cancleToolBtnUseImg();
                        }
                        return;
                    }
                    // The leftover sketch is added even if it has fewer than three points. For
                    // example, one confirmed shape plus a two-point sketch adds a two-point list,
                    // which getDrawGeometries and the area loops skip because they require more
                    // than two points.
                    addSketchToPolygons();
                    drawPolygonOnMap();
                    showTotalAreaText.setVisibility(View.GONE);
                    // Polygons are rebuilt from polygonsList only to check that something exists.
                    // On an empty result the method returns here, so the drawing toolbar stays
                    // open.
                    Geometry[] geometries = getDrawGeometries();
                    if (geometries == null || geometries.length == 0) {
                        Toast.makeText(OneMapActivity.this.getBaseContext(), "未获取到绘制图形！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both dialog buttons close the tip and reset the icons. The drawn shapes stay
                    // on DRAW_GRAPHICS, where getPolygonGraphic later collects them for analysis
                    // or the two-map view.
                    final EditText beiZhu = new EditText(OneMapActivity.this);
                    new AlertDialog.Builder(OneMapActivity.this)
                            .setTitle("系统提示")
                            .setMessage("是否给该临时图形添加备注信息？")
                            .setView(beiZhu)
                            .setCancelable(false)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String bz = beiZhu.getText().toString();
                                    Map<String, Object> attributes = new HashMap<>();
                                    attributes.put("bz", bz);
                                    if (mapTip.getVisibility() == View.VISIBLE) {
                                        mapTip.setVisibility(View.GONE);
                                        cancleToolBtnUseImg();
                                    }
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Map<String, Object> attributes = new HashMap<>();
                                    if (mapTip.getVisibility() == View.VISIBLE) {
                                        mapTip.setVisibility(View.GONE);
                                        cancleToolBtnUseImg();
                                    }
                                }
                            })
                            .show();
                } else if (mapTip.getTag() != null && (mapTip.getTag() == OperaType.CHANGDU || mapTip.getTag() == OperaType.MIANJI)) {
                    //长度和面积
                    //清空图形和草稿
                    clearDrawGraphics();
                    // Measurements are not kept: their graphics, the sketch and any confirmed
                    // shapes are all discarded when the measuring tool finishes.
                    sketchList.clear();
                    polygonsList.clear();
                    showTotalAreaText.setVisibility(View.GONE);
                    if (mapTip.getVisibility() == View.VISIBLE) {
                        mapTip.setVisibility(View.GONE);
                        cancleToolBtnUseImg();
                    }
                }
                // Reached by every path except the two early returns. Hiding the toolbar also
                // stops the tap listener from adding points.
                drawToolBar.setVisibility(View.GONE);
            }
        });
        mapDtbd = (ImageView) OneMapActivity.this.findViewById(R.id.map_dtbd);
        mapDtbd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawn shapes, if any, are outlined and framed on both maps.
                FenPingActivity.geometry = getPolygonGraphic();
                FenPingActivity.spatialReference = mapView.getSpatialReference();
                Intent mIntent = new Intent();
                mIntent.setClass(OneMapActivity.this, FenPingActivity.class);
                startActivity(mIntent);
            }
        });

        mapYjfx = (ImageView) OneMapActivity.this.findViewById(R.id.map_yjfx);
        mapYjfx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the progress dialog shows, an analysis is already running, so the tap is
                // ignored.
                if (analysisProgressDialog != null && analysisProgressDialog.isShowing()) {
                    return;
                }
                // The dialog is shown before the geometry check and is dismissed again when there
                // is nothing to analyse.
                analysisProgressDialog = ProgressDialog.show(OneMapActivity.this, "提示", "正在分析，可能需要些时间，请耐心等待...", true, false);
                Geometry geometry=getPolygonGraphic();
                if(geometry==null){
                    if(analysisProgressDialog != null && analysisProgressDialog.isShowing()){
                        analysisProgressDialog.dismiss();
                    }
                    Toast.makeText(OneMapActivity.this.getBaseContext(), "当前未存在待分析的图形！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The analysis runs on its own thread. Its outcome returns only through uiHandler,
                // which dismisses the dialog.
                DoAnalysisThread doAnalysisThread = new DoAnalysisThread();
                doAnalysisThread.setGeometry(geometry);
                doAnalysisThread.start();
            }
        });

        rightIdentifyResultBar=(LinearLayout) findViewById(R.id.right_identify_result_bar);
        //底部栏位打开关闭动画
        showFloatBarAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.map_bottom_widget_anim);

        identifyResultBarClose= (ImageView) findViewById(R.id.identify_result_bar_close);
        identifyResultBarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearDrawGraphics();
                closeRightIdentifyBar();
            }
        });

        showFromRightAnimation=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab_slide_in_from_right);
        hideToRightAnimation=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab_slide_out_to_right);
        searchFragmentLayout=(FrameLayout) findViewById(R.id.fragment_search);

    }

    @Override
    protected void onDestroy() {
        // The location updates started when the map loaded end with the screen.
        if (mLDM != null) {
            mLDM.stop();
        }
        super.onDestroy();
    }

    /**
     * Loads the saved offsets only when both keys exist. A null or empty value counts as 0, so for
     * example "12.5" and "" give offsets 12.5 and 0. A value that is not numeric makes
     * Double.parseDouble throw NumberFormatException. Network location is then allowed and the
     * client receives the map's spatial reference.
     */
    private void initLocationClient() {
        //读取定位偏移量
        if(config.getSettings().containsKey("gps_offset_x")&&config.getSettings().containsKey("gps_offset_y")) {
            Object offXObj = config.getSettings().get("gps_offset_x");
            String offX = "0";
            if (offXObj != null) {
                offX = String.valueOf(offXObj);
            }
            if (TextUtils.isEmpty(offX)) {
                offX = "0";
            }
            Object offYObj = config.getSettings().get("gps_offset_y");
            String offY = "0";
            if (offYObj != null) {
                offY = String.valueOf(offYObj);
            }
            if (TextUtils.isEmpty(offY)) {
                offY = "0";
            }
            double X = Double.parseDouble(offX);
            double Y = Double.parseDouble(offY);
            locationClient.setOffsetX(X);
            locationClient.setOffsetY(Y);
        }
        locationClient.allowNetWorkLocation(true);
        locationClient.setSpatialReference(mapView.getSpatialReference());
    }

    @Override
    public void OnRecevie(Location location, Point nowPointNew) {
        // The raw fix goes to LocationUtils.setLocation. The offset-corrected point is what gets
        // drawn on the map.
        LocationUtils.setLocation(location);
        locationClient.showLocation(mapView, nowPointNew, location);
        // Follows the user only while auto-follow is on and the fix converted to a point. Panning
        // turns it off again.
        if (autoZoomToLocation && nowPointNew != null) {
            mapView.centerAt(nowPointNew, true);
            mapView.setScale(9028.0);
        }
    }

    /**
     * Worker thread for the overlay analysis. It never touches views; it reports through uiHandler
     * with process_type set to "analysis_over" or "result_fail", and process_result holds the JSON
     * text, which is empty on failure.
     */
    class DoAnalysisThread extends Thread {

        private Geometry geometry;

        @Override
        public void run() {
            String resultMsg = "analysis_over";
            String analysisResult = "";
            try {
                // Both nulls are passed as the last two arguments of analysis, and the result list
                // is turned into JSON together with the map and geometry.
                List<AnalysisOverResult> analysisOverResults = analysisService.analysis(geometry, mapView.getSpatialReference(),null,null);
                analysisResult = analysisService.getAnalysisJson(analysisOverResults, mapView, geometry);
                // The geometry is handed to AnalysisResultActivity through its static setter
                // before the message is sent, so it is in place by the time uiHandler starts that
                // activity.
                AnalysisResultActivity.setGeometry(geometry);
            } catch (Exception e) {
                Log.i(TAG, "DoAnalysisThread: ", e);
                resultMsg = "result_fail";
            }
            // Message.getData creates the message's Bundle on first call, so the strings put into
            // data travel with msg.
            Message msg = new Message();
            Bundle data = msg.getData();
            data.putString("process_type", resultMsg);
            data.putString("process_result", analysisResult);
            uiHandler.sendMessage(msg);
        }

        public void setGeometry(Geometry geometry) {
            this.geometry = geometry;
        }
    }

    /**
     * Clears DRAW_GRAPHICS and draws the given geometry on it in blue, when the geometry is not
     * null, then shows content in a long toast. Exceptions from highlighting are only logged.
     */
    public void doIdentifyPanelChangeAction(Geometry attributeValue, String content){
        //地图上定位
        GraphicsLayer graphicsLayer = clearDrawGraphics();
        try{
            if (attributeValue != null) {
                GeometryUtil.highlightGeometriesWithColor(new Geometry[]{attributeValue}, graphicsLayer, Color.BLUE);
            }
            Toast.makeText(OneMapActivity.this, content, Toast.LENGTH_LONG).show();
        }catch (Exception e){
            Log.i(TAG, "addLocalLayers: ", e);
        }
    }

    /**
     * Created as a field initializer, so it is bound to the Looper of the thread that builds the
     * activity, the main thread. handleMessage can therefore update views and start activities.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("process_type");
            if ("analysis_over".equals(result)) {
                // Closes the progress dialog before the result screen opens. The JSON and the
                // map's spatial reference travel as intent extras.
                analysisProgressDialog.dismiss();
                String analysisResult = bundle.getString("process_result");
                Log.i(TAG, "handleMessage: " + analysisResult);

                Intent intent = new Intent();
                intent.setClass(OneMapActivity.this, AnalysisResultActivity.class);
                Bundle bundleData = new Bundle();
                bundleData.putString("process_result", analysisResult);
                bundleData.putSerializable("spatialReference", mapView.getSpatialReference());
                intent.putExtras(bundleData);
                startActivity(intent);
            } else if ("identify_panel_change".equals(result)) {

            } else if ("result_fail".equals(result)) {
                // A failure closes the progress dialog and tells the user.
                if (analysisProgressDialog != null) {
                    analysisProgressDialog.dismiss();
                }
                Toast.makeText(OneMapActivity.this, "分析失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Asks for confirmation first. On yes, both point lists are emptied and redrawn, which leaves
     * DRAW_GRAPHICS empty and hides the total-area text; other layers are untouched.
     */
    private void clearAllGraphics() {
        //清空所有图形和草稿
        new AlertDialog.Builder(OneMapActivity.this).setTitle("提示")
                .setMessage("确认清除所有绘制的图形？")
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sketchList.clear();
                        polygonsList.clear();
                        drawPolygonOnMap();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * The Handler is created on the calling thread's Looper, here the main thread from onCreate,
     * so setKeDuZhi runs there after 5000 ms. A failure is logged, not thrown.
     */
    public void delayShowPoint() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //定点比例尺距离
                try {
                    OneMapActivity.this.setKeDuZhi();
                } catch (Exception ex) {
                    Log.e(TAG,"获取比例尺失败!");
                }

            }
        }, 5000);
    }

    /**
     * Builds the layer adapter and its checkbox listener on the first call only, expands every
     * group, and then marks the panel as open through layersBtn's content description.
     */
    private void showLayersControlView() {
        if(checkboxClickListener==null) {
            checkboxClickListener = new GroupLayerAdapter.CheckboxClickListener() {
                @Override
                public void clicked(MapLayer mapLayer, boolean checked) {
                    //先设置定义层图层显隐
                    MapUtils.setMapLayerVisible(mapView, mapLayer, checked);
                    if (mapLayer != null) {
                        // When MapUtils reports a top layer, the moved layer goes one slot lower,
                        // leaving that top layer above it.
                        boolean hasTopLayer = MapUtils.containsTopLayer();
                        Layer[] layers = mapView.getLayers();
                        // layers is a snapshot taken before any removal, so its length is the full
                        // layer count used for the target index.
                        for (Layer layer : layers) {
                            // Layers are matched by the name MapUtils gives them, type + id.
                            if(layer.getName().equals(mapLayer.getType() + mapLayer.getId())){
                                //更新该图层在地图中的顺序，位于临时图层之下
                                if(hasTopLayer){
                                    mapView.removeLayer(layer);
                                    // The layer is re-inserted just below the temporary layers.
                                    // For example, with 10 layers and TEMPLAYER_COUNT 3, the index
                                    // is 10 - 1 - 3 - 1 = 5 with a top layer, and 6 without one.
                                    // Its matching graphics layer, if any, is moved to the same
                                    // index.
                                    mapView.addLayer(layer, layers.length - 1 - TEMPLAYER_COUNT - 1);
                                    GraphicsLayer graphicsLayer = (GraphicsLayer) MapUtils.getGraphicLayerByLayerConfig(mapView, mapLayer);
                                    if (graphicsLayer != null) {
                                        //同时移动对应的图形图层到相同顺序
                                        mapView.removeLayer(graphicsLayer);
                                        mapView.addLayer(graphicsLayer, layers.length - 1 - TEMPLAYER_COUNT - 1);
                                    }
                                    break;
                                }else {
                                    mapView.removeLayer(layer);
                                    mapView.addLayer(layer, layers.length - 1 - TEMPLAYER_COUNT);
                                    GraphicsLayer graphicsLayer = (GraphicsLayer) MapUtils.getGraphicLayerByLayerConfig(mapView, mapLayer);
                                    if (graphicsLayer != null) {
                                        //同时移动对应的图形图层到相同顺序
                                        mapView.removeLayer(graphicsLayer);
                                        mapView.addLayer(graphicsLayer, layers.length - 1 - TEMPLAYER_COUNT);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            };
            try {
                GroupLayerAdapter groupayerAdapter = new GroupLayerAdapter(OneMapActivity.this, mapView);
                groupayerAdapter.setCheckboxClickListener(checkboxClickListener);
                layersView.setAdapter(groupayerAdapter);

                // All groups start expanded, so every layer checkbox is visible when the panel
                // opens.
                for (int i = 0; i < groupayerAdapter.getGroupCount(); i++) {
                    layersView.expandGroup(i);
                }
            } catch (Exception ex) {
                Toast.makeText(OneMapActivity.this, "图层配置错误！", Toast.LENGTH_SHORT).show();
            }
        }

        layersBtn.setContentDescription("打开图层控制");
        layersShowLinearLayout.setVisibility(View.VISIBLE);
    }

    private void dismissLayersControlView() {
        layersShowLinearLayout.setVisibility(View.GONE);
        layersBtn.setContentDescription("关闭图层控制");
    }

    /**
     * The scale text shows the rounded map scale, so 9028.4 becomes 1:9028. The bar label converts
     * the scalebar's left and right pixel x at screen row 0 to map points, measures the line
     * between them with GeometryUtil.getLength, and shows the rounded length followed by 米.
     */
    private void setKeDuZhi() {
        scaletext.setText("比例尺 1:" + Math.round(mapView.getScale()));
        Point mapPoint1 = mapView.toMapPoint(scalebar.getLeft(), 0);
        Point mapPoint2 = mapView.toMapPoint(scalebar.getRight(), 0);

        Polyline line = new Polyline();
        line.startPath(mapPoint1);
        line.lineTo(mapPoint2);
        double length = GeometryUtil.getLength(line, mapView.getSpatialReference());

        scalelab.setText(String.valueOf(Math.round(length)) + "米");
    }

    /**
     * Copies the sketch into a new list before clearing it, so the stored shape does not change.
     * An empty sketch adds an empty list, which the drawing and area loops skip.
     */
    private void addSketchToPolygons() {
        List<Point> polygon = new ArrayList<>();
        for (Point point : sketchList) {
            polygon.add(point);
        }
        polygonsList.add(polygon);
        sketchList.clear();
    }

    /**
     * Opens the drawing mode. It removes the identify long press, shows the toolbar and tip, tags
     * HUITU, empties the layer and both lists, and installs a tap listener that adds a point and
     * redraws while the toolbar is visible.
     */
    private void openShtxToolBar() {
        //绘制图形
        //先去除属性识别长按事件
        mapView.setOnLongPressListener(null);
        drawToolBar.setVisibility(View.VISIBLE);
        operaTipText.setText("绘制图形：请在地图绘制图形");
        mapTip.setVisibility(View.VISIBLE);
        mapTip.setTag(OperaType.HUITU);
        clearDrawGraphics();
        sketchList.clear();
        polygonsList.clear();
        mapView.setOnSingleTapListener(new OnSingleTapListener() {
            @Override
            public void onSingleTap(float x, float y) {
                if (drawToolBar.getVisibility() == View.VISIBLE) {
                    Point point = mapView.toMapPoint(x, y);
                    sketchList.add(point);
                    drawPolygonOnMap();
                }
            }
        });
    }

    /**
     * Rebuilds DRAW_GRAPHICS. It draws the completed shapes first, then the sketch's points, a
     * line for two or more points, and a fill with an area label for three or more. The total is
     * the sketch area plus each completed polygon's area: for example 200 + 100 + 50 gives 350,
     * which showTotalAreaText displays.
     */
    private void drawPolygonOnMap() {
        //画多边形
        double area = 0f;
        int color = Color.rgb(0, 0, 255);
        GraphicsLayer drawGraphics = clearDrawGraphics();
        drawPolygonsOnMap();
        SimpleMarkerSymbol sms = new SimpleMarkerSymbol(Color.RED, 10, SimpleMarkerSymbol.STYLE.CIRCLE);
        for (int i = 0; i < sketchList.size(); i++) {
            Graphic graphic = new Graphic(sketchList.get(i), sms, null);
            drawGraphics.addGraphic(graphic);
        }
        if (CollectionUtils.isNotEmpty(sketchList) && sketchList.size() > 1) {
            Polyline line = new Polyline();
            line.startPath(sketchList.get(0));
            for (int i = 1; i < sketchList.size(); i++) {
                line.lineTo(sketchList.get(i));
            }
            SimpleLineSymbol sls = new SimpleLineSymbol(color, 2, SimpleLineSymbol.STYLE.SOLID);
            Graphic graphic = new Graphic(line, sls, null);
            drawGraphics.addGraphic(graphic);
            if (sketchList.size() > 2) {
                Polygon polygon = new Polygon();
                polygon.startPath(sketchList.get(0));
                for (int i = 1; i < sketchList.size(); i++) {
                    polygon.lineTo(sketchList.get(i));
                }
                SimpleFillSymbol sfs = new SimpleFillSymbol(color);
                sfs.getOutline().setWidth(0);
                sfs.setAlpha(50);
                graphic = new Graphic(polygon, sfs, null);
                drawGraphics.addGraphic(graphic);
                //显示面积
                area = GeometryUtil.getArea(polygon, mapView.getSpatialReference());
                // The label concatenates the raw double with no rounding, unlike the total-area
                // text, which is formatted.
                TextSymbol textSymbol = new TextSymbol(22, area + "㎡", Color.RED);
                textSymbol.setFontFamily(CopyFontFileUtil.getChineseFontPath(AndroidUtil.getExtraDirPath("fonts", OneMapActivity.this), OneMapActivity.this));
                graphic = new Graphic(GeometryUtil.getCenterPoint(polygon), textSymbol, null);
                drawGraphics.addGraphic(graphic);
            }
        }
        if (CollectionUtils.isNotEmpty(polygonsList)) {
            //累加已完成图形的面积
            for (List<Point> sketch : polygonsList) {
                if (CollectionUtils.isNotEmpty(sketch) && sketch.size() > 2) {
                    Polygon polygon = new Polygon();
                    polygon.startPath(sketch.get(0));
                    for (int i = 1; i < sketch.size(); i++) {
                        polygon.lineTo(sketch.get(i));
                    }
                    area += GeometryUtil.getArea(polygon, mapView.getSpatialReference());
                }
            }
        }
        // A total of 0, meaning fewer than three sketch points and no completed polygon, hides the
        // total-area text.
        showTotalAreaText(area);
    }

    /**
     * Converts square metres to the second unit by multiplying by 0.0015, so 1000 m² becomes 1.5.
     * Both numbers go through NumberFormateUtil.doubleToDoubleDot2. An area of 0 or less hides the
     * text.
     */
    public void showTotalAreaText(double area) {
        if(area>0){
            String areaMu=NumberFormateUtil.doubleToDoubleDot2(area*0.0015);
            String showText="总面积："+NumberFormateUtil.doubleToDoubleDot2(area)+"平方米("+areaMu+"亩)";
            showTotalAreaText.setText(showText);
            showTotalAreaText.setVisibility(View.VISIBLE);
        }else{
            showTotalAreaText.setVisibility(View.GONE);
        }
    }

    /**
     * Adds graphics without clearing the layer. Its only caller, drawPolygonOnMap, clears it
     * first, so the shapes are not duplicated. Each completed shape gets its vertices, a line for
     * two or more points, and a fill with an area label for three or more.
     */
    private void drawPolygonsOnMap() {
        int color = Color.rgb(0, 0, 255);
        GraphicsLayer drawGraphics = (GraphicsLayer) GeometryUtil.getLayerByName(mapView, AndroidUtil.GraphicNames.DRAW_GRAPHICS.name());
        SimpleMarkerSymbol sms = new SimpleMarkerSymbol(Color.RED, 10, SimpleMarkerSymbol.STYLE.CIRCLE);
        for (int i = 0; i < polygonsList.size(); i++) {
            List<Point> polygon = polygonsList.get(i);
            for (int j = 0; j < polygon.size(); j++) {
                Graphic graphic = new Graphic(polygon.get(j), sms, null);
                drawGraphics.addGraphic(graphic);
            }
        }
        if (CollectionUtils.isNotEmpty(polygonsList)) {
            //遍历并画面
            for (List<Point> sketch : polygonsList) {
                if (CollectionUtils.isNotEmpty(sketch) && sketch.size() > 1) {
                    Polyline line = new Polyline();
                    line.startPath(sketch.get(0));
                    for (int i = 1; i < sketch.size(); i++) {
                        line.lineTo(sketch.get(i));
                    }
                    SimpleLineSymbol sls = new SimpleLineSymbol(color, 2, SimpleLineSymbol.STYLE.SOLID);
                    Graphic graphic = new Graphic(line, sls, null);
                    drawGraphics.addGraphic(graphic);
                    if (sketch.size() > 2) {
                        Polygon polygon = new Polygon();
                        polygon.startPath(sketch.get(0));
                        for (int i = 1; i < sketch.size(); i++) {
                            polygon.lineTo(sketch.get(i));
                        }
                        SimpleFillSymbol sfs = new SimpleFillSymbol(color);
                        sfs.getOutline().setWidth(0);
                        sfs.setAlpha(50);
                        graphic = new Graphic(polygon, sfs, null);
                        drawGraphics.addGraphic(graphic);
                        //显示面积
                        TextSymbol textSymbol = new TextSymbol(22, GeometryUtil.getArea(polygon, mapView.getSpatialReference()) + "㎡", Color.RED);
                        textSymbol.setFontFamily(CopyFontFileUtil.getChineseFontPath(AndroidUtil.getExtraDirPath("fonts", OneMapActivity.this), OneMapActivity.this));
                        graphic = new Graphic(GeometryUtil.getCenterPoint(polygon), textSymbol, null);
                        drawGraphics.addGraphic(graphic);
                    }
                }
            }
        }
    }

    /**
     * Replaces everything on DRAW_GRAPHICS with one translucent blue fill whose outline uses the
     * same colour.
     */
    public void drawGeometryOnMap(Geometry geometry) {
        int color = Color.rgb(0, 0, 255);
        GraphicsLayer drawGraphics = clearDrawGraphics();
        SimpleFillSymbol sfs = new SimpleFillSymbol(color);
        SimpleLineSymbol sls = new SimpleLineSymbol(color, 2, SimpleLineSymbol.STYLE.SOLID);
        sfs.setOutline(sls);
        sfs.setAlpha(50);
        Graphic graphic = new Graphic(geometry, sfs, null);
        drawGraphics.addGraphic(graphic);
    }

    /**
     * Draws the geometry, then grows it by 0.002 with no unit given, so the spatial reference's
     * own units apply, and sets that as the extent, so the shape does not touch the screen edges.
     */
    public void dingweiGeometry(Geometry geometry) {
        //画出图形
        drawGeometryOnMap(geometry);
        //缩放到图形
        geometry = GeometryEngine.buffer(geometry, mapView.getSpatialReference(), 0.002, null);
        mapView.setExtent(geometry);
    }

    /**
     * Redraws the length sketch. It draws the points and, for two or more, the line with its
     * geodesic length in metres, labelled at the last tapped point. One point shows only its
     * marker.
     */
    private void drawLineAndShowLengthOnMap() {
        double length = 0f;
        int color = Color.rgb(0, 0, 255);
        GraphicsLayer drawGraphics = clearDrawGraphics();
        SimpleMarkerSymbol sms = new SimpleMarkerSymbol(Color.RED, 10, SimpleMarkerSymbol.STYLE.CIRCLE);
        for (int i = 0; i < sketchList.size(); i++) {
            Graphic graphic = new Graphic(sketchList.get(i), sms, null);
            drawGraphics.addGraphic(graphic);
        }
        if (CollectionUtils.isNotEmpty(sketchList) && sketchList.size() > 1) {
            Polyline line = new Polyline();
            line.startPath(sketchList.get(0));
            for (int i = 1; i < sketchList.size(); i++) {
                line.lineTo(sketchList.get(i));
            }
            SimpleLineSymbol sls = new SimpleLineSymbol(color, 2, SimpleLineSymbol.STYLE.SOLID);
            Graphic graphic = new Graphic(line, sls, null);
            drawGraphics.addGraphic(graphic);
            //显示长度
            length = GeometryEngine.geodesicLength(line, mapView.getSpatialReference(), new LinearUnit(LinearUnit.Code.METER));
            String lengthStr = NumberFormateUtil.doubleToDoubleDot2(length) + "m";
            TextSymbol rangeToolTextSymbol = new TextSymbol(22, "", Color.RED);
            rangeToolTextSymbol.setText(lengthStr);
            drawGraphics.addGraphic(new Graphic(sketchList.get(sketchList.size() - 1), rangeToolTextSymbol));
        }
    }

    /**
     * Redraws the area sketch. It draws the points, a line for two or more, and for three or more
     * a fill whose geodesic area in square metres is labelled at the centre of its envelope. This
     * area is not added to the total-area text.
     */
    private void drawPolygonAndShowAreaOnMap() {
        int color = Color.rgb(0, 0, 255);
        GraphicsLayer drawGraphics = clearDrawGraphics();
        SimpleMarkerSymbol sms = new SimpleMarkerSymbol(Color.RED, 10, SimpleMarkerSymbol.STYLE.CIRCLE);
        for (int i = 0; i < sketchList.size(); i++) {
            Graphic graphic = new Graphic(sketchList.get(i), sms, null);
            drawGraphics.addGraphic(graphic);
        }
        if (CollectionUtils.isNotEmpty(sketchList) && sketchList.size() > 1) {
            Polyline line = new Polyline();
            line.startPath(sketchList.get(0));
            for (int i = 1; i < sketchList.size(); i++) {
                line.lineTo(sketchList.get(i));
            }
            SimpleLineSymbol sls = new SimpleLineSymbol(color, 2, SimpleLineSymbol.STYLE.SOLID);
            Graphic graphic = new Graphic(line, sls, null);
            drawGraphics.addGraphic(graphic);
            if (sketchList.size() > 2) {
                Polygon polygon = new Polygon();
                polygon.startPath(sketchList.get(0));
                for (int i = 1; i < sketchList.size(); i++) {
                    polygon.lineTo(sketchList.get(i));
                }
                SimpleFillSymbol sfs = new SimpleFillSymbol(color);
                sfs.getOutline().setWidth(0);
                sfs.setAlpha(50);
                graphic = new Graphic(polygon, sfs, null);
                drawGraphics.addGraphic(graphic);
                //显示面积
                Envelope tEnvelope = new Envelope();
                polygon.queryEnvelope(tEnvelope);
                Point center = tEnvelope.getCenter();
                double area = GeometryEngine.geodesicArea(polygon, mapView.getSpatialReference(), new AreaUnit(AreaUnit.Code.SQUARE_METER));
                String areaStr = NumberFormateUtil.doubleToDoubleDot2(area) + "m2";
                TextSymbol textSymbol = new TextSymbol(22, "", Color.RED);
                textSymbol.setText(areaStr);
                drawGraphics.addGraphic(new Graphic(center, textSymbol));
            }
        }
    }

    /**
     * Every draw path starts here. It empties DRAW_GRAPHICS and returns the layer so the caller
     * can add to it directly.
     */
    private GraphicsLayer clearDrawGraphics() {
        GraphicsLayer drawGraphics = (GraphicsLayer) GeometryUtil.getLayerByName(mapView, AndroidUtil.GraphicNames.DRAW_GRAPHICS.name());
        drawGraphics.removeAll();
        return drawGraphics;
    }

    /**
     * Collects only Polygon geometries from DRAW_GRAPHICS; markers, lines and text are skipped. It
     * returns their union in the map's spatial reference, or null when the layer is empty or holds
     * no polygon. Fills drawn by any tool, measuring or identify highlighting included, are
     * counted.
     */
    private Geometry getPolygonGraphic() {
        List<Geometry> geometries=new ArrayList<>();
        Graphic graphic = null;
        GraphicsLayer drawGraphics = (GraphicsLayer) GeometryUtil.getLayerByName(mapView, AndroidUtil.GraphicNames.DRAW_GRAPHICS.name());
        if (drawGraphics.getNumberOfGraphics() == 0) {
            return null;
        }
        int[] graphicIDs = drawGraphics.getGraphicIDs();
        for (int i = 0, graphicID = -1; i < graphicIDs.length; i++) {
            graphic = drawGraphics.getGraphic(graphicIDs[i]);
            Geometry geometry = graphic.getGeometry();
            if (geometry instanceof Polygon) {
                geometries.add(geometry);
            }
        }
        if(CollectionUtils.isNotEmpty(geometries)){
            Geometry[] result=new Geometry[geometries.size()];
            for(int i=0;i<geometries.size();i++){
                result[i]=geometries.get(i);
            }
            return GeometryEngine.union(result, mapView.getSpatialReference());
        }else{
            return null;
        }
    }

    /**
     * Puts all four tool icons back to their normal images. toolBtnUseImg then highlights one of
     * them.
     */
    private void cancleToolBtnUseImg() {
        mapShtx.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.tool_hztx));
        mapSxsb.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.tool_sxsb));
        mapCdcl.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.tool_cdcl));
        mapMjcl.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.tool_mjcl));
    }

    /**
     * Any type other than the three named ones highlights the area-measuring icon.
     */
    private void toolBtnUseImg(String type) {
        if ("hztx".equals(type)) {
            mapShtx.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.tool_hztx_on));
        } else if ("sxsb".equals(type)) {
            mapSxsb.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.tool_sxsb_on));
        } else if ("cdcl".equals(type)) {
            mapCdcl.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.tool_cdcl_on));
        } else {
            mapMjcl.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.tool_mjcl_on));
        }
    }

    /**
     * Replaces the panel content with the given view. The content description "show" or "hide"
     * records the panel state, and the slide animation plays each time it opens.
     */
    public void openRightIdentifyBar(View view){
        RelativeLayout identifyResultContentPanel=(RelativeLayout)rightIdentifyResultBar.findViewById(R.id.identify_result_content_panel);
        identifyResultContentPanel.removeAllViews();
        identifyResultContentPanel.addView(view);
        rightIdentifyResultBar.setContentDescription("show");
        rightIdentifyResultBar.setVisibility(View.VISIBLE);
        rightIdentifyResultBar.startAnimation(showFloatBarAnimation);
    }

    /**
     * Clears both DRAW_GRAPHICS and TEMP_GRAPHICS. The panel is made INVISIBLE rather than GONE,
     * so it keeps its place in the layout.
     */
    public void closeRightIdentifyBar(){
        //清理掉图形
        clearDrawGraphics();
        GraphicsLayer graphicsLayer = (GraphicsLayer) GeometryUtil.getLayerByName(mapView, AndroidUtil.GraphicNames.TEMP_GRAPHICS.name());
        graphicsLayer.removeAll();
        rightIdentifyResultBar.setContentDescription("hide");
        rightIdentifyResultBar.setVisibility(View.INVISIBLE);
    }

    private Geometry[] getDrawGeometries() {
        if (CollectionUtils.isNotEmpty(polygonsList)) {
            List<Polygon> polygons = new ArrayList<>();
            for (List<Point> sketch : polygonsList) {
                if (CollectionUtils.isNotEmpty(sketch) && sketch.size() > 2) {
                    Polygon polygon = new Polygon();
                    polygon.startPath(sketch.get(0));
                    for (int i = 1; i < sketch.size(); i++) {
                        Point point = sketch.get(i);
                        polygon.lineTo(point);
                    }
                    polygons.add(polygon);
                }
            }
            Geometry[] geometries = new Geometry[polygons.size()];
            for (int i = 0; i < polygons.size(); i++) {
                Polygon polygon = polygons.get(i);
                geometries[i]=polygon;
            }
            return geometries;
        }
        return null;
    }

    /**
     * Ends calibration: removes the marker and detaches the map tap listener, which also stops any
     * drawing or measuring taps, so an open drawing or measuring tool is closed too.
     */
    private void closeJiaoZhunBtn(){
        //校准完成后
        jiaozhunPoint = null;
        // Failures in the layer lookup or the clear are only logged, so the button state below is
        // still reset.
        try {
            GraphicsLayer labelGraphics = (GraphicsLayer) GeometryUtil.getLayerByName(mapView, AndroidUtil.GraphicNames.DRAW_GRAPHICS.name());
            labelGraphics.removeAll();
        }catch(Exception e){
            Log.i(TAG, "closeJiaoZhunBtn: ", e);
        }
        // Resets the state that the button handler reads, so the next press starts calibration
        // again.
        jiaozhunBtn.setContentDescription("off");
        jiaozhunBtn.setImageDrawable(ContextCompat.getDrawable(OneMapActivity.this, R.drawable.jiaozhun));
        mapView.setOnSingleTapListener(null);
        // A visible drawing toolbar is closed together with the tip panel, because its tap
        // listener was just removed.
        if (drawToolBar.getVisibility() == View.VISIBLE) {
            drawToolBar.setVisibility(View.GONE);
            mapTip.setVisibility(View.GONE);
            cancleToolBtnUseImg();
        }
    }

    /**
     * The fragment is created and committed into fragment_search only once. Later calls just show
     * the container again with the slide-in animation.
     */
    private void showSearchFragment(){
        if(searchFragment==null){
            searchFragment=new SearchFragment();
            FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.fragment_search,searchFragment);
            transaction.commit();

            searchFragmentLayout.setVisibility(View.VISIBLE);
            searchFragmentLayout.startAnimation(showFromRightAnimation);
        }else{
            searchFragmentLayout.setVisibility(View.VISIBLE);
            searchFragmentLayout.startAnimation(showFromRightAnimation);
        }
    }

    /**
     * The container is set to GONE only when the slide-out animation ends, so the animation stays
     * visible. The listener is replaced on every call.
     */
    public void hideSearchFragment(){
        hideToRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchFragmentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        searchFragmentLayout.startAnimation(hideToRightAnimation);

    }

    /**
     * Accessors for code outside the activity that needs the identify service, the map view or the
     * search fragment. The search fragment is null until showSearchFragment first runs.
     */
    public MapIdentifyService getMapIdentifyService() {
        return mapIdentifyService;
    }

    public MapView getMapView() {
        return mapView;
    }

    public SearchFragment getSearchFragment() {
        return searchFragment;
    }
}
