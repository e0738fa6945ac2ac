/*
 * Runs a map screen for the user passed in the intent: it saves leasUrl as the host, logs in
 * through ApiUtil, and only after login and map configuration succeed does uiHandler load the map
 * and wire its listeners, the layer panel, the task panel and a download repeated every 2 s. The
 * login callback and the worker threads report through Messages whose Bundle string under
 * "main_ui_result" names the outcome, and uiHandler acts on each one on the main thread. A shape
 * lookup goes from doQueryDiKuaiDingWei to QueryDikuaiGeometryThread, which fills
 * queryDikuaiGeometryList, and then to uiHandler, which draws the shape, zooms to it and may pass
 * it to startNativeBaidu for routing. Location fixes come from the map's LocationDisplayManager,
 * started after a layer loads, and update nowPoint, which is the route origin. The id set through
 * setDkid selects the record for uploads and photo results.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvatec.busi.model.MobileGeoModel;
import cn.syvatec.busi.model.MobileLoginModel;
import cn.syvatec.busi.model.tpl.MobileLayerConfig;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.LeasGroupLayerAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.dto.MyGeometry;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.fragment.TaskDetailFragment;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.fragment.TasksFragment;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.HostSettingVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.UserVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.XcLandVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AndroidUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.ApiUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.FilePathUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.GeometryUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.LocationClient;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.LocationUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.MapUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.PlatformUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.DialogManager;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.NestedExpandaleListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.LocationDisplayManager;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnZoomListener;
import com.esri.android.runtime.ArcGISRuntime;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.litepal.crud.DataSupport;

public class LeasActivity extends AppCompatActivity implements LocationClient.LocationReceiveListener {

    private static final String TAG = "LeasActivity";
    /**
     * Passed to ArcGISRuntime.setClientId at the end of onCreate, before the login that eventually
     * leads to the map being loaded.
     */
    private final String ARC_GIS_BASIC_LIC = "YOUR_ARCGIS_CLIENT_ID";
    private MapView mapView;
    private ImageView layersBtn;
    /**
     * Built lazily by the first showLayersControlView call. Once it is non-null it also marks that
     * the layer adapter setup has already been tried, so later calls only reveal the panel.
     */
    private LeasGroupLayerAdapter.CheckboxClickListener checkboxClickListener;
    private NestedExpandaleListView layersView;
    /**
     * The three scale views are filled by setKeDuZhi: scaletext gets the numeric scale, and
     * scalelab gets the ground length that scalebar's on-screen width spans.
     */
    private TextView scaletext;
    private TextView scalelab;
    private ImageView scalebar;
    /**
     * Layer panel; showLayersControlView makes it VISIBLE and dismissLayersControlView sets it to
     * GONE.
     */
    private LinearLayout layersShowLinearLayout;

    private ImageView mapMyLocate;
    /**
     * Formats coordinates for the locate toast with no grouping and at most two decimals, dropping
     * trailing zeros: 120.5 prints as "120.5" and 3.14159 prints as "3.14".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("############.##");

    /**
     * Follow mode. The locate button sets it and any pan clears it; while it is true, each
     * accepted fix recenters the map in OnRecevie.
     */
    private boolean autoZoomToLocation = false;
    private LocationClient locationClient;
    /**
     * Latest accepted fix in map coordinates, written by the display manager's listener and read
     * by startNativeBaidu as the route origin; it stays null until the first fix arrives.
     */
    private Point nowPoint;
    /**
     * Taken from the map only once a layer has loaded. It is null before that, which is why
     * onDestroy checks it.
     */
    private LocationDisplayManager mLDM;

    private ImageButton analysisTasks;
    private ImageButton analysisResultBack;

    private FrameLayout fragmentTasksLayout;
    /**
     * Both panel fragments are created the first time they are shown and reused afterwards, so
     * their getters return null until then.
     */
    private TasksFragment fragmentTasks;

    private TaskDetailFragment fragmentTaskDetail;
    private FrameLayout fragmentTaskDetailLayout;

    /**
     * Shared by both panels. Each hide method installs a new listener on hideToRightAnimation, so
     * the listener set by the latest hide call decides which layout goes GONE when the animation
     * ends.
     */
    private Animation showFromRightAnimation;
    private Animation hideToRightAnimation;

    /**
     * Result of the last shape lookup. It is written on QueryDikuaiGeometryThread and read on the
     * main thread by uiHandler and startNativeBaidu. The thread empties it first and adds at most
     * one entry, a shape paired with the spatial reference it was parsed in.
     */
    private List<MyGeometry> queryDikuaiGeometryList;
    private String leasUrl;
    private String userId;
    /**
     * Current id used by the upload thread and by photo results; it is set from outside through
     * setDkid.
     */
    private String dkid;

    /**
     * A wait dialog opened before a worker thread starts is dismissed by uiHandler when that
     * worker's message arrives.
     */
    private DialogManager dialogManager;
    /**
     * Holds only the most recently started download thread; the periodic task replaces it on every
     * tick.
     */
    private DownloadXunchaDataThread downloadXunchaDataThread;


    /**
     * Sets up the views and the location client, stores the host, then starts the login.
     * Everything that needs the map waits for uiHandler's result_success message.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leas);
        // The launching intent must carry extras: userId is the account to log in, and leasUrl is
        // stored as the host.
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userId");
        leasUrl = bundle.getString("leasUrl");


        FilePathUtils.initEnvironment(getApplicationContext(), this);
        // The host is set and saved before PlatformUtil.init runs, and the setting is then read
        // again from storage.
        HostSettingVo hostSettingVo = PlatformUtil.getHostSettingVo();
        hostSettingVo.setHost(leasUrl);
        hostSettingVo.save();

        hostSettingVo = PlatformUtil.getHostSettingVo();
        PlatformUtil.init(getApplicationContext());

        dialogManager = new DialogManager(this);
        analysisResultBack = (ImageButton) findViewById(R.id.analysis_result_back);
        analysisResultBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layersView = (NestedExpandaleListView) findViewById(R.id.layersView);
        scaletext = (TextView) findViewById(R.id.scaletext);
        scalebar = (ImageView) findViewById(R.id.scalebar);
        scalelab = (TextView) findViewById(R.id.scalelab);
        analysisTasks = (ImageButton) findViewById(R.id.analysis_tasks);
        fragmentTasksLayout = (FrameLayout) findViewById(R.id.fragment_tasks);
        fragmentTaskDetailLayout = (FrameLayout) findViewById(R.id.fragment_task_detail);
        showFromRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_slide_in_from_right);
        hideToRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_slide_out_to_right);

        layersShowLinearLayout = (LinearLayout) findViewById(R.id.layers_show_linear_layout);
        mapView = (MapView) findViewById(R.id.mapView);

        // Created here but configured in initLocationClient, which needs the map's spatial
        // reference and so runs only after a layer loads.
        locationClient = new LocationClient(this);

        ArcGISRuntime.setClientId(ARC_GIS_BASIC_LIC);
        // Called last, after the client id and all views are ready, because its success path
        // starts the map through uiHandler.
        doRegisterAndLogin();
    }

    @Override
    protected void onDestroy() {
        // Ends the 2-second land download poll, which posts itself on uiHandler, and drops the
        // messages still queued there.
        uiHandler.removeCallbacksAndMessages(null);
        // The location updates started when the map loaded end with the screen too.
        if (mLDM != null) {
            mLDM.stop();
        }
        super.onDestroy();
    }

    /**
     * 自动登录
     */
    private void doRegisterAndLogin() {
        // Only this login path sends result_success. With no network the map, its listeners and
        // the periodic download are never set up on this screen, and only the failure dialog
        // shows.
        if (PlatformUtil.isNetworkConnected(LeasActivity.this)) {
            ApiUtil.registerAndLogin(userId, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls onFailure and onResponse off the main thread, so dialogs are
                    // posted back with runOnUiThread.
                    LeasActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogManager.showDialog("提示", "网络请求失败！").show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once. If it is not valid login JSON, the error is logged
                    // and a failed model with its own message is built below, so each reply ends
                    // in either the map start or a dialog.
                    String responseText = (response.body()).string();
                    MobileLoginModel mobileLoginModelTemp = null;
                    try {
                        mobileLoginModelTemp = JSON.parseObject(responseText, MobileLoginModel.class);
                    } catch (Exception e) {
                        Log.i("===>", "error:", e);
                    }
                    if (mobileLoginModelTemp == null) {
                        mobileLoginModelTemp = new MobileLoginModel();
                        mobileLoginModelTemp.setSuccess(false);
                        mobileLoginModelTemp.setMsg("网络请求异常！");
                    }
                    final MobileLoginModel mobileLoginModel = mobileLoginModelTemp;
                    if (mobileLoginModel.getSuccess()) {
                        //登录成功。首先初始化地图配置参数，在进行本地用户信息的配置！
                        final Map configResult = ApiUtil.initMapConfigInfo(LeasActivity.this);
                        boolean configSuccess = (Boolean) configResult.get("success");

                        //初始化巡查类型
                        ApiUtil.initXunChaTypeFromServer();
                        if (configSuccess) {
                            //必须要保存了地图配置。用户信息才能保存
                            UserVo userVo = null;
                            // Reuses the stored row for this userId so that save() updates it
                            // instead of adding a second one; only a new row gets lastDownTime 0.
                            List<UserVo> userVos = DataSupport.where("userId=?", mobileLoginModel.getUserId()).find(UserVo.class);
                            if (userVos != null && !userVos.isEmpty()) {
                                userVo = userVos.get(0);
                            } else {
                                userVo = new UserVo();
                                userVo.setLastDownTime(0L);
                            }
                            userVo.setUserId(mobileLoginModel.getUserId());
                            userVo.setRoleId(mobileLoginModel.getDeptId());
                            userVo.setAlias(mobileLoginModel.getUserName());
                            userVo.setName(mobileLoginModel.getLoginName());
                            userVo.setPassWord(mobileLoginModel.getRegionCode());
                            userVo.setToken(mobileLoginModel.getRegionCode());
                            userVo.setRemember(1);
                            userVo.save();
                            // The user is recorded in PlatformUtil before the map is started.
                            PlatformUtil.putCurrentUser(mobileLoginModel);
                            //发出通信，同时启动地图
                            Message msg = new Message();
                            Bundle data = msg.getData();
                            data.putString("main_ui_result", "result_success");
                            uiHandler.sendMessage(msg);
                        } else {
                            //进行提示
                            LeasActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogManager.showDialog("提示", "地图参数加载失败:" + configResult.get("msg")).show();

                                }
                            });
                        }


                    } else {
                        LeasActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogManager.showDialog("提示", mobileLoginModel.getMsg()).show();
                            }
                        });
                    }
                }

            }, this);
        } else {
            dialogManager.showDialog("提示", "网络请求失败！").show();
        }
    }

    //开启UI线程进行通信
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String resultStr = bundle.getString("main_ui_result");
            // Runs once per successful login and installs all map-dependent behaviour. The locate,
            // layers and tasks buttons and the map listeners have no handlers until this branch
            // runs.
            if ("result_success".equals(resultStr)) {
                //执行主要业务逻辑操作
                MapUtils.loadLeasMap(mapView, LeasActivity.this);
                //添加一些临时操作图层
                GeometryUtil.addAllTempGraphics(mapView);
                mapMyLocate = (ImageView) findViewById(R.id.map_iv_locate);
                mapMyLocate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pan listener turns follow mode off again; the icon swap mirrors the
                        // flag.
                        autoZoomToLocation = true;
                        mapMyLocate.setImageDrawable(ContextCompat.getDrawable(LeasActivity.this, R.drawable.icon_loc_on));
                        // Both branches read the last known location. If it or its converted point
                        // is null, only a toast appears. Otherwise the map is set to the fixed
                        // scale 9028.0, the fix is drawn and the map is centered on it.
                        if (locationClient.isRunning()) {
                            Location location = locationClient.getLastKnownLocation();
                            Point point = locationClient.getPoint(location);
                            if (location != null && point != null) {
                                Toast.makeText(LeasActivity.this, "当前GPS坐标：" + decimalFormat.format(point.getX()) + "," + decimalFormat.format(point.getY()), Toast.LENGTH_LONG).show();
                                mapView.setScale(9028.0);
                                locationClient.showLocation(mapView, point, location);
                                mapView.centerAt(point, true);
                            } else {
                                Toast.makeText(LeasActivity.this, "未获取到当前GPS坐标！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Location location = locationClient.getLastKnownLocation();
                            Point point = locationClient.getPoint(location);
                            if (location != null && point != null) {
                                Toast.makeText(LeasActivity.this, "当前GPS坐标：" + decimalFormat.format(point.getX()) + "," + decimalFormat.format(point.getY()), Toast.LENGTH_LONG).show();
                                mapView.setScale(9028.0);
                                locationClient.showLocation(mapView, point, location);
                                mapView.centerAt(point, true);
                            } else {
                                Toast.makeText(LeasActivity.this, "未获取到当前GPS坐标！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                mapView.setOnStatusChangedListener(new OnStatusChangedListener() {


                    @Override
                    public void onStatusChanged(Object source, STATUS status) {
                        // The setup runs on each LAYER_LOADED status reported. initLocationClient
                        // reads mapView.getSpatialReference(), so it must come after a loaded
                        // layer, and setKeDuZhi fills the scale views for the first time here.
                        if (status == OnStatusChangedListener.STATUS.LAYER_LOADED) {
                            initLocationClient();
                            setKeDuZhi();
                            mLDM = mapView.getLocationDisplayManager();
                            // The display manager serves only as a location source: auto pan, its
                            // symbol, pings and accuracy circle are all off, and OnRecevie draws
                            // the fixes through locationClient.showLocation instead.
                            mLDM.setAutoPanMode(LocationDisplayManager.AutoPanMode.OFF);
                            mLDM.setShowLocation(false);
                            mLDM.setShowPings(false);
                            mLDM.setAccuracyCircleOn(false);
                            mLDM.setAllowNetworkLocation(true);
                            // A new fix is applied only if it is at least 5 m from the previous
                            // one, has an accuracy of 50 m or better, and is at least 5000 ms
                            // newer. Example: a fix 8 m away with 20 m accuracy arriving 6 s later
                            // passes; the same fix arriving only 3 s later is rejected.
                            mLDM.setLocationFilterCallback(new LocationDisplayManager.LocationFilterCallback() {
                                @Override
                                public boolean canApplyNewLocation(Location location, Location newLocation) {
                                    // 当距离小于5米、精度大于50米、时间小于5000则不更新定位点。
                                    if (newLocation.distanceTo(location) < 5
                                            || newLocation.getAccuracy() > 50 || newLocation.getTime() - location.getTime() < 5000) {
                                        return false;
                                    } else {
                                        return true;
                                    }
                                }
                            });
                            mLDM.setLocationListener(new LocationListener() {
                                @Override
                                public void onLocationChanged(Location location) {
                                    // nowPoint is updated before OnRecevie, so routing starts from
                                    // the latest accepted fix.
                                    nowPoint = locationClient.getPoint(location);
                                    OnRecevie(location, nowPoint);
                                }

                                @Override
                                public void onStatusChanged(String provider, int status, Bundle extras) {
                                }

                                @Override
                                public void onProviderEnabled(String provider) {
                                }

                                @Override
                                public void onProviderDisabled(String provider) {
                                }
                            });
                            // Started last, after the filter and the listener are in place.
                            mLDM.start();
                        }
                    }
                });
                mapView.setOnZoomListener(new OnZoomListener() {
                    Double preScale = null;

                    @Override
                    public void preAction(float x, float y, double factor) {
                        try {
                            preScale = mapView.getScale();
                        } catch (Exception ec) {
                        }
                    }

                    @Override
                    public void postAction(float x, float y, double factor) {
                        try {
                            // Runs after the zoom is applied, so the scale text and bar show the
                            // new scale. Errors are swallowed so the zoom still proceeds.
                            setKeDuZhi();
                        } catch (Exception ec) {
                        }
                    }
                });
                mapView.setOnPanListener(new OnPanListener() {

                    @Override
                    public void prePointerMove(float fromx, float fromy, float tox, float toy) {
                        // Any drag ends follow mode, so the next fix no longer pulls the map back,
                        // and the icon returns to its off state.
                        autoZoomToLocation = false;
                        mapMyLocate.setImageDrawable(ContextCompat.getDrawable(LeasActivity.this, R.drawable.icon_loc_off));
                    }

                    @Override
                    public void postPointerMove(float fromx, float fromy, float tox, float toy) {
                    }

                    @Override
                    public void prePointerUp(float fromx, float fromy, float tox, float toy) {
                    }

                    @Override
                    public void postPointerUp(float fromx, float fromy, float tox, float toy) {
                    }
                });
                layersBtn = (ImageView) findViewById(R.id.layersBtn);
                layersBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The content description holds the panel state: dismissLayersControlView
                        // writes the text compared here and showLayersControlView writes the
                        // other, so each click flips the panel.
                        if (layersBtn.getContentDescription().toString().equals("关闭图层控制")) {
                            showLayersControlView();
                        } else {
                            dismissLayersControlView();
                        }
                    }
                });
                analysisTasks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showTasksFragment();
                    }
                });
                //启动周期任务进行，初始化数据
                // Reschedules itself on the main-thread handler every 2000 ms, first 2 s after the
                // map loads, until onDestroy removes it. Each tick starts a new
                // DownloadXunchaDataThread, and the field keeps only the latest one.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        downloadXunchaDataThread = new DownloadXunchaDataThread();
                        downloadXunchaDataThread.start();
                        uiHandler.postDelayed(this, 2000);// 2秒后再次执行
                    }
                };
                uiHandler.postDelayed(runnable, 2000);// 打开定时器，2秒后执行
            } else if ("query_geometry_over".equals(resultStr)) {
                // Closes the wait dialog from doQueryDiKuaiDingWei in every outcome, whether or
                // not a shape was found.
                dialogManager.dismiss();

                if (queryDikuaiGeometryList != null && queryDikuaiGeometryList.size() > 0) {
                    // Each stored shape is projected from its own spatial reference into the map's
                    // before dingweiExtraGeometry unions it, draws it and zooms to it.
                    Geometry[] geometries = new Geometry[queryDikuaiGeometryList.size()];

                    List<Geometry> queryDikuaiGeometries = new ArrayList<Geometry>();
                    for (MyGeometry myGeometry : queryDikuaiGeometryList) {
                        queryDikuaiGeometries.add(GeometryEngine.project(myGeometry.getGeometry(), myGeometry.getSpatialReference(), mapView.getSpatialReference()));
                    }
                    queryDikuaiGeometries.toArray(geometries);
                    GraphicsLayer labelGraphics = (GraphicsLayer) GeometryUtil.getLayerByName(mapView, AndroidUtil.GraphicNames.DRAW_GRAPHICS.name());
                    dingweiExtraGeometry(geometries, labelGraphics);
                    // dingwei_opera echoes the operType passed to doQueryDiKuaiDingWei:
                    // "dingwei_xuncha" only zooms, "daohang_opera" also starts routing, and any
                    // other value only zooms.
                    String dingweiOpera = bundle.getString("dingwei_opera");
                    if ("dingwei_xuncha".equals(dingweiOpera)) {//定位巡查

                    } else if ("daohang_opera".equals(dingweiOpera)) {//导航.

                        startNativeBaidu();
                    }
                } else {
                    // Reached when no shape was found or parsing failed, because the thread leaves
                    // the list empty or null in those cases.
                    Toast.makeText(getBaseContext(), "该地块未查询到图斑信息！", Toast.LENGTH_SHORT).show();
                }
            } else if ("download_over".equals(resultStr)) {
            } else if ("upload_over".equals(resultStr)) {
                // Refreshes the task list for the current dkid, then replaces the wait dialog with
                // a saved notice. getFragmentTasks returns null until showTasksFragment has run.
                getFragmentTasks().refreshProjectsData(getDkid());
                dialogManager.dismiss();
                dialogManager.showDialog("提示", getResources().getString(R.string.save_success)).show();

            }
        }
    };

    /**
     * 下载巡查数据
     */
    class DownloadXunchaDataThread extends Thread {

        @Override
        public void run() {
            // Resets the page limit to 0 and downloads starting at page 1, both on this worker
            // thread, then reports download_over.
            ApiUtil.setDownloadMaxPages(0);
            ApiUtil.downLoadXunchaDatas(1);
            //发出通信
            Message msg = new Message();
            Bundle data = msg.getData();
            data.putString("main_ui_result", "download_over");
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Clears the given layer, unions all shapes in the map's reference and draws the union, then
     * centers on its envelope center at scale 9028.0. The shapes must already be in the map's
     * reference, as uiHandler projects them. Example: envelopes (0,0)-(10,10) and (20,0)-(30,10)
     * give a union envelope (0,0)-(30,10) centered at (15,5).
     */
    private void dingweiExtraGeometry(Geometry[] geometries, GraphicsLayer graphicsLayer) {
        graphicsLayer.removeAll();
        Geometry unionGeometry = GeometryEngine.union(geometries, mapView.getSpatialReference());
        drawGeometryOnMap(unionGeometry);

        Envelope tEnvelope = new Envelope();
        unionGeometry.queryEnvelope(tEnvelope);
        Point centerPoint = tEnvelope.getCenter();

        mapView.centerAt(centerPoint, true);
        mapView.setScale(9028.0);
    }

    /**
     * Clears the shape layer so that only one shape is shown, then adds this one in blue with a
     * solid outline of width 2. setAlpha(50) on the 0-255 scale makes the fill about 20% opaque
     * (50/255 ≈ 0.196).
     */
    public void drawGeometryOnMap(Geometry geometry) {
        int color = Color.rgb(0, 0, 255);
        GraphicsLayer drawGraphics = clearDingweiGraphicsLayer();
        SimpleFillSymbol sfs = new SimpleFillSymbol(color);
        SimpleLineSymbol sls = new SimpleLineSymbol(color, 2, SimpleLineSymbol.STYLE.SOLID);
        sfs.setOutline(sls);
        sfs.setAlpha(50);
        Graphic graphic = new Graphic(geometry, sfs, null);
        drawGraphics.addGraphic(graphic);
    }


    @Override
    public void OnRecevie(Location location, Point nowPoint) {
        LocationUtils.setLocation(location);
        locationClient.showLocation(mapView, nowPoint, location);
        if (autoZoomToLocation && nowPoint != null) {
            mapView.centerAt(nowPoint, true);
            mapView.setScale(9028.0);
        }
    }

    private void initLocationClient() {
        // Both offsets parse to 0.0, so fixes are used unshifted. The client also gets network
        // location and the map's spatial reference, which is why this runs after a layer loads.
        String offX = "0";
        String offY = "0";
        double X = Double.parseDouble(offX);
        double Y = Double.parseDouble(offY);
        locationClient.setOffsetX(X);
        locationClient.setOffsetY(Y);
        locationClient.allowNetWorkLocation(true);
        locationClient.setSpatialReference(mapView.getSpatialReference());
    }

    private void showLayersControlView() {
        // The adapter is built only on the first call. If building it throws, a toast shows, but
        // the listener is already set, so later calls skip the build and just show the panel.
        if (checkboxClickListener == null) {
            checkboxClickListener = new LeasGroupLayerAdapter.CheckboxClickListener() {
                @Override
                public void clicked(MobileLayerConfig mapLayer, boolean checked) {
                    if (mapLayer != null) {
                        Layer[] layers = mapView.getLayers();
                        for (final Layer layer : layers) {
                            // Only the first layer whose name equals the config's name (as
                            // loadLeasMap names it) is removed and re-added, which changes its
                            // place in the draw order.
                            if (layer.getName().equals(mapLayer.getName())) {
                                mapView.removeLayer(layer);
                                mapView.addLayer(layer, layers.length);
                                break;
                            }
                        }
                    }
                }
            };
            try {
                LeasGroupLayerAdapter groupayerAdapter = new LeasGroupLayerAdapter(this, mapView);
                groupayerAdapter.setCheckboxClickListener(checkboxClickListener);
                layersView.setAdapter(groupayerAdapter);
                // Every group is expanded so that all layers are listed at once.
                for (int i = 0; i < groupayerAdapter.getGroupCount(); i++) {
                    layersView.expandGroup(i);
                }
            } catch (Exception ex) {
                Toast.makeText(this, "图层配置错误！", Toast.LENGTH_SHORT).show();
            }
        }
        layersBtn.setContentDescription("打开图层控制");
        layersShowLinearLayout.setVisibility(View.VISIBLE);
    }

    private void dismissLayersControlView() {
        layersShowLinearLayout.setVisibility(View.GONE);
        layersBtn.setContentDescription("关闭图层控制");
    }

    private void setKeDuZhi() {
        // Rounds the map scale for the label; for example, a scale of 9028.4 is shown as 1:9028.
        scaletext.setText("比例尺 1:" + Math.round(mapView.getScale()));
        // Converts the bar's left and right screen edges at y=0 into map points and measures the
        // line between them in the map's reference, so scalelab shows, in metres, the rounded
        // ground length the bar spans.
        Point mapPoint1 = mapView.toMapPoint(scalebar.getLeft(), 0);
        Point mapPoint2 = mapView.toMapPoint(scalebar.getRight(), 0);
        Polyline line = new Polyline();
        line.startPath(mapPoint1);
        line.lineTo(mapPoint2);
        double length = GeometryUtil.getLength(line, mapView.getSpatialReference());
        scalelab.setText(String.valueOf(Math.round(length)) + "米");
    }

    private void showTasksFragment() {
        // The first call creates the fragment and commits it into fragment_tasks; later calls only
        // reveal the same layout and slide it in. The field is set at once, although commit()
        // applies the transaction asynchronously.
        if (fragmentTasks == null) {
            fragmentTasks = new TasksFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_tasks, fragmentTasks);
            transaction.commit();
            fragmentTasksLayout.setVisibility(View.VISIBLE);
            fragmentTasksLayout.startAnimation(showFromRightAnimation);
        } else {
            fragmentTasksLayout.setVisibility(View.VISIBLE);
            fragmentTasksLayout.startAnimation(showFromRightAnimation);
        }
    }

    public void hideTasksFragment() {
        // The layout is set to GONE only when the slide-out ends, so the animation stays visible.
        hideToRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fragmentTasksLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fragmentTasksLayout.startAnimation(hideToRightAnimation);
    }

    public void showTaskDetailFragment() {
        // Unlike the first call, a reuse also makes the existing fragment reload its detail view
        // and photo data through loadRightRrojectsDetailWebViewTwo and initPhotosData.
        if (fragmentTaskDetail == null) {
            fragmentTaskDetail = new TaskDetailFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_task_detail, fragmentTaskDetail);
            transaction.commit();
            fragmentTaskDetailLayout.setVisibility(View.VISIBLE);
            fragmentTaskDetailLayout.startAnimation(showFromRightAnimation);
        }else{
            fragmentTaskDetailLayout.setVisibility(View.VISIBLE);
            fragmentTaskDetailLayout.startAnimation(showFromRightAnimation);
            fragmentTaskDetail.loadRightRrojectsDetailWebViewTwo();
            fragmentTaskDetail.initPhotosData();
        }

    }

    public void hideTaskDetailFragment() {
        hideToRightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fragmentTaskDetailLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fragmentTaskDetailLayout.startAnimation(hideToRightAnimation);
    }

    /**
     * 刷新地图图层
     */
    public void refreshMapLayer() {
        // Refreshes only visible dynamic map service layers; hidden layers and other layer types
        // are left as they are.
        Layer[] layers = mapView.getLayers();
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer.isVisible() && (layer instanceof ArcGISDynamicMapServiceLayer)) {
                    ((ArcGISDynamicMapServiceLayer) layer).refresh();
                }
            }
        }
    }

    public void doQueryDiKuaiDingWei(String dkid, String operType) {
        // The wait dialog opened here is closed by uiHandler's query_geometry_over branch. The
        // thread sends that message after a found, missing or unparsable shape, and operType comes
        // back as dingwei_opera.
        dialogManager.showWaitDialog("提示", "正在查询位置信息，请稍后...", false);
        QueryDikuaiGeometryThread queryDikuaiGeometryThread = new QueryDikuaiGeometryThread();
        queryDikuaiGeometryThread.setDikuaiId(dkid);
        queryDikuaiGeometryThread.setOpera(operType);
        queryDikuaiGeometryThread.start();
    }

    /**
     * setDikuaiId and setOpera must be called before start(), because run reads both.
     */
    class QueryDikuaiGeometryThread extends Thread {
        private String dikuaiId;
        private String opera;

        @Override
        public void run() {
            // Clears the drawn shape and the previous result before the lookup, so a failed lookup
            // leaves nothing stale behind.
            clearDingweiGraphicsLayer();
            if (queryDikuaiGeometryList != null) {
                queryDikuaiGeometryList.clear();
            }
            // Only the first local row with this landDkId is used. Its id is sent to
            // ApiUtil.getGeoStringByDkid, and an empty id skips the request.
            List<XcLandVo> xcLandVos = DataSupport.where("landDkId=?", dikuaiId).find(XcLandVo.class);
            MobileGeoModel mobileGeoModel = null;
            if (xcLandVos != null && !xcLandVos.isEmpty()) {
                XcLandVo xcLandVo = xcLandVos.get(0);
                String dkId = xcLandVo.getLandDkId();
                if (!TextUtils.isEmpty(dkId)) {
                    mobileGeoModel = ApiUtil.getGeoStringByDkid(dkId);
                }
            }
            // No local row, no reply or no shape all end in the message below, which closes the
            // wait dialog and tells the user.
            if (mobileGeoModel != null && !TextUtils.isEmpty(mobileGeoModel.getGeoString())) {
                            try {
                                String geoJson = mobileGeoModel.getGeoString();
                                // Expects a GeoJSON FeatureCollection and reads only features[0]:
                                // its geometry's coordinates and type. Any missing or mistyped key
                                // throws into the outer catch, and because the list was emptied at
                                // the start of run, uiHandler then shows the not-found toast.
                                JSONObject geoJsonObj = (JSONObject) JSON.parse(geoJson);
                                JSONArray jsonArray = (JSONArray) ((JSONObject) ((JSONObject) ((JSONArray) geoJsonObj.get("features")).get(0)).get("geometry")).get("coordinates");
                                String type = (String) ((JSONObject) ((JSONObject) ((JSONArray) geoJsonObj.get("features")).get(0)).get("geometry")).get("type");
                                Integer wkid = null;
                                try {
                                    // The wkid is tried in this order: the text after the first
                                    // colon of crs.properties.name (for example, "EPSG:4490" gives
                                    // 4490), then the ID of a spatial reference built from
                                    // crs.properties.value, then the map's own wkid.
                                    try {
                                        String epsg = (String) ((JSONObject) ((JSONObject) geoJsonObj.get("crs")).get("properties")).get("name");
                                        wkid = Integer.parseInt(epsg.split(":")[1].trim());
                                    } catch (Exception ec) {
                                        wkid = null;
                                    }
                                    if (null == wkid) {
                                        String wktValue = (String) ((JSONObject) ((JSONObject) geoJsonObj.get("crs")).get("properties")).get("value");
                                        SpatialReference spatialReference = SpatialReference.create(wktValue);
                                        wkid = spatialReference.getID();
                                    }
                                } catch (Exception ec) {
                                    wkid = null;
                                }
                                if (null == wkid) {
                                    wkid = mapView.getSpatialReference().getID();
                                }

                                //手动进行组装一个，geoJson形式的.然后To Geometry
                                Map geometryMap = new HashMap();
                                Map spatialReference = new HashMap();
                                spatialReference.put("wkid", wkid);
                                geometryMap.put("spatialReference", spatialReference);
                                Geometry geometry = null;
                                //MultiPolygon
                                if ("MultiPolygon".equals(type)) {
                                    Geometry[] geometries = new Geometry[jsonArray.size()];
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        Object coordinates = jsonArray.get(i);
                                        geometryMap.put("rings", coordinates);
                                        String json = JSON.toJSONString(geometryMap);

                                        // GeometryEngine.jsonToGeometry reads from a Jackson
                                        // JsonParser, so the fastjson text is parsed again here.
                                        JsonFactory jsonFactory = new JsonFactory();

                                        JsonParser jsonParser = jsonFactory.createJsonParser(json);
                                        MapGeometry mapGeometry = GeometryEngine.jsonToGeometry(jsonParser);
                                        geometry = mapGeometry.getGeometry();
                                        geometries[i] = geometry;
                                    }
                                    geometry = GeometryEngine.union(geometries, SpatialReference.create(wkid));
                                } else {
                                    geometryMap.put("rings", jsonArray);
                                    String json = JSON.toJSONString(geometryMap);

                                    JsonFactory jsonFactory = new JsonFactory();

                                    JsonParser jsonParser = jsonFactory.createJsonParser(json);
                                    MapGeometry mapGeometry = GeometryEngine.jsonToGeometry(jsonParser);
                                    geometry = mapGeometry.getGeometry();
                                }
                                // The list ends with a single entry holding the shape and its
                                // spatial reference, which uiHandler projects into the map's
                                // reference.
                                if (queryDikuaiGeometryList == null) {
                                    queryDikuaiGeometryList = new ArrayList<MyGeometry>();
                                } else {
                                    queryDikuaiGeometryList.clear();
                                }
                                queryDikuaiGeometryList.add(new MyGeometry(geometry, SpatialReference.create(wkid)));
                                Message msg = new Message();
                                Bundle data = msg.getData();
                                data.putString("main_ui_result", "query_geometry_over");
                                data.putString("dingwei_opera", opera);
                                uiHandler.sendMessage(msg);

                            } catch (Exception ec) {
                                //地块不存在在图形，关闭加载框。进行提示。
                                Message msg = new Message();
                                Bundle data = msg.getData();
                                data.putString("main_ui_result", "query_geometry_over");
                                data.putString("dingwei_opera", opera);
                                uiHandler.sendMessage(msg);
                            }
            } else {
                    //地块不存在在图形，关闭加载框。进行提示。
                    if (queryDikuaiGeometryList == null) {
                        queryDikuaiGeometryList = new ArrayList<MyGeometry>();
                    } else {
                        queryDikuaiGeometryList.clear();
                    }
                    Message msg = new Message();
                    Bundle data = msg.getData();
                    data.putString("main_ui_result", "query_geometry_over");
                    data.putString("dingwei_opera", opera);
                    uiHandler.sendMessage(msg);
            }
        }

        public void setDikuaiId(String dikuaiId) {
            this.dikuaiId = dikuaiId;
        }

        public void setOpera(String opera) {
            this.opera = opera;
        }
    }


    public GraphicsLayer clearDingweiGraphicsLayer() {
        // Looks up the shape layer by the DRAW_GRAPHICS name, clears it and returns it for reuse.
        // The cast requires that layer to be a GraphicsLayer.
        GraphicsLayer labelGraphics = (GraphicsLayer) GeometryUtil.getLayerByName(mapView, AndroidUtil.GraphicNames.DRAW_GRAPHICS.name());
        labelGraphics.removeAll();
        return labelGraphics;
    }

    public String getDkid() {
        return dkid;
    }

    /**
     * Sets the id that getXcLandVo uses for uploads and that is passed with photo results.
     */
    public void setDkid(String dkid) {
        this.dkid = dkid;
    }

    public TaskDetailFragment getFragmentTaskDetail() {
        return fragmentTaskDetail;
    }

    public TasksFragment getFragmentTasks() {
        return fragmentTasks;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 4 and 5 with RESULT_OK are handled. Both save through
        // fragmentTaskDetail with the current dkid, so the detail fragment must already exist.
        // Code 4 passes no path; code 5 first resolves the returned Uri to a file path.
        if (4 == requestCode) {
            if (resultCode == RESULT_OK) {
                fragmentTaskDetail.savePhotoFromCallback(dkid, null, null);
            }
        } else if (5 == requestCode) {
            if (resultCode == RESULT_OK) {
                Uri uri_image = data.getData();
                String selectedImagePath = getMediaPath(uri_image);
                fragmentTaskDetail.savePhotoFromCallback(dkid, null, selectedImagePath);
            }
        }
    }

    public String getMediaPath(Uri uri) {
        // Reads the DATA column of the first row and closes the cursor in finally. When the
        // resolver returns no cursor, the Uri's own path is returned.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /**
     * 启动百度Native地图
     */
    public void startNativeBaidu() {

        // The fix is converted from the map's reference to WGS84, as the destination is. Without
        // a location fix yet, the route origin is sent as 0,0.
        Point origin = nowPoint == null ? null : MapUtils.getWgsPoint(nowPoint, mapView.getSpatialReference());
        if (origin == null) {
            origin = new Point();
            origin.setX(0);
            origin.setY(0);
        }
        // The destination is the envelope center of the stored shape in the map's reference: a
        // single entry is projected directly, several entries are projected and unioned, and the
        // center is then converted to WGS84.
        if (queryDikuaiGeometryList != null && !queryDikuaiGeometryList.isEmpty() ) {
            double LATITUDE_A = origin.getY();
            double LONGTITUDE_A = origin.getX();
            Geometry geometry;
            if(queryDikuaiGeometryList.size()==1){
                MyGeometry myGeometry = queryDikuaiGeometryList.get(0);
                geometry = GeometryEngine.project(myGeometry.getGeometry(), myGeometry.getSpatialReference(), mapView.getSpatialReference());
            }else{
                Geometry[] geometriesTemp = new Geometry[queryDikuaiGeometryList.size()];

                List<Geometry> queryDikuaiGeometries = new ArrayList<Geometry>();
                for (MyGeometry myGeometry : queryDikuaiGeometryList) {
                    queryDikuaiGeometries.add(GeometryEngine.project(myGeometry.getGeometry(), myGeometry.getSpatialReference(), mapView.getSpatialReference()));
                }
                queryDikuaiGeometries.toArray(geometriesTemp);
                geometry = GeometryEngine.union(geometriesTemp, mapView.getSpatialReference());
            }



            Envelope tEnvelope = new Envelope();
            geometry.queryEnvelope(tEnvelope);
            Point distPoint = tEnvelope.getCenter();

            //目的点wgs84经度纬度
            distPoint.setX(distPoint.getX());
            distPoint.setY(distPoint.getY());

            distPoint = MapUtils.getWgsPoint(distPoint, mapView.getSpatialReference());
            double LATITUDE_B = distPoint.getY();
            double LONGTITUDE_B = distPoint.getX();

            // Each latlng lists latitude before longitude, so a point with x=118.78 and y=32.04 is
            // sent as latlng:32.04,118.78. The intent is bound to one package through setPackage.
            Intent intent = new Intent("android.intent.action.VIEW",//调用的action
                    android.net.Uri.parse("baidumap://map/direction?origin=latlng:" + LATITUDE_A + "," + LONGTITUDE_A + "|name:我的位置&destination=latlng:" + LATITUDE_B + "," + LONGTITUDE_B + "|name:目的地"));
            intent.setPackage("com.baidu.BaiduMap");
            // The app counts as installed when its data directory path exists; otherwise only the
            // install dialog shows and no intent is sent.
            if (!isInstallByread("com.baidu.BaiduMap")) {//如果没有安装，那么返回的是false
                dialogManager.showDialog("提示", "请安装百度地图并下载对应离线数据！").show();

            } else {
                startActivity(intent);  //启动调用
            }
        } else if (queryDikuaiGeometryList == null || queryDikuaiGeometryList.isEmpty()) {
            dialogManager.showDialog("提示", "当前地块不存在图形！").show();
        }

    }
    private boolean isInstallByread(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * Returns the first row whose landDkId equals getDkid(). At least one such row must exist,
     * because get(0) throws on an empty list.
     */
    private XcLandVo getXcLandVo() {
        List<XcLandVo> xcLandVos = DataSupport.where("landDkId=?", getDkid()).find(XcLandVo.class);
        return xcLandVos.get(0);
    }


    /**
     * 执行上传
     */
    public void doUploadLandData() {
        // uiHandler's upload_over branch closes this wait dialog once UploadLandDataThread
        // finishes.
        dialogManager.showWaitDialog("提示", "正在保存数据，请稍候...", false);
        UploadLandDataThread uploadLandDataThread = new UploadLandDataThread();
        uploadLandDataThread.start();
    }

    class UploadLandDataThread extends Thread {
        @Override
        public void run() {
            // Uploads the record's data and then its images; only after both does it set
            // patroStatus to 1, save the record locally and report upload_over.
            XcLandVo xcLandVo = getXcLandVo();
            PlatformUtil.uploadDiKuaiData(xcLandVo, LeasActivity.this);
            PlatformUtil.uploadImgData(xcLandVo, LeasActivity.this);
            xcLandVo.setPatroStatus(1);
            xcLandVo.save();

            Message msg = new Message();
            Bundle data = msg.getData();
            data.putString("main_ui_result", "upload_over");
            uiHandler.sendMessage(msg);
        }
    }

}
