/*
 * Drives LeasActivity under Robolectric against a local PatrolServer, which each test starts on a
 * fresh temporary upload folder and stops afterwards, so no recorded requests or uploads carry
 * over between tests. Every test launches the activity with a user id and the server's base URL in
 * the intent. It then acts through views, tabs, dialogs and the main looper, and checks the
 * screen, the LitePal tables and what the server recorded. The helpers build on one another:
 * launch builds the activity, start adds the map load and the first two-page download, openTasks
 * opens the task list, and openDetail opens one row's detail. Request checks read the server's log
 * through paramOf.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvatec.leas.mobile.PatrolServer;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.config.HttpUrlConfig;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.HostSettingVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.PhotoInfoVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.UserVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.XcLandVo;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.ApiUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.FilePathUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.GeometryUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.PlatformUtil;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.MapTouch.pinch;
import static cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.MapTouch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Patrol: LeasActivity driven as a user would, on the patrol server replacement (a page size of 2,
 * so the three lands of the user's dept come in two pages).
 */
@RunWith(RobolectricTestRunner.class)
public class LeasActivityTest {
    /**
     * The server keeps its uploads here, and the picked-photo test also creates a file here as a
     * source outside the app's photo folder; JUnit removes the folder after each test.
     */
    @Rule
    public TemporaryFolder uploads = new TemporaryFolder();
    /**
     * Set by startServer and read by every helper that builds URLs or inspects requests and
     * uploads.
     */
    private PatrolServer server;
    /**
     * Kept so a test can destroy the activity and check what the destroy tears down.
     */
    private ActivityController<LeasActivity> controller;
    private LeasActivity activity;

    @Before
    public void startServer() throws Exception {
        // Per the class comment, the page size is 2, so the user's three lands need two page
        // requests.
        server = new PatrolServer(0, 2, uploads.getRoot());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startLogsInLoadsConfigLayersAndDownloadsLandsPagedUntilDestroyed() throws Exception {
        // start returns only after both page requests are recorded, three lands are stored and the
        // user's sync time is set.
        start("u001");
        // Both the stored host setting and the URL config must come from the leasUrl extra that
        // launch puts in the intent.
        assertEquals(server.getBaseUrl(), PlatformUtil.getHostSettingVo().getHost());
        assertEquals(server.getBaseUrl(), HttpUrlConfig.getBaseUrl());
        assertEquals(Arrays.asList("卫片执法", "日常巡查"), PlatformUtil.getXunChaType().getXcTypeList());
        MapView mapView = activity.findViewById(R.id.mapView);
        Layer xcdk = GeometryUtil.getLayerByName(mapView, "xc_dk");
        // The layer URL is derived from the base URL by swapping the path part "leas/mobile/" for
        // "oms/" and appending rest/services/xcdk/MapServer, so the map service is read from the
        // same server.
        assertEquals(server.getBaseUrl().replace("leas/mobile/", "oms/") + "rest/services/xcdk/MapServer", xcdk.getUrl());
        assertTrue(xcdk.isVisible());
        assertFalse(GeometryUtil.getLayerByName(mapView, "jc_tb").isVisible());
        assertNotNull(GeometryUtil.getLayerByName(mapView, "base_vec"));
        // the dept's three lands, not the other dept's, in two pages; the sync time is kept
        assertEquals(Arrays.asList("XC001", "XC002", "XC003"), landIds());
        // The area field arrives as a double, so it is compared with a tolerance rather than
        // exactly.
        assertEquals(12.5, DataSupport.where("landDkId=?", "XC001").find(XcLandVo.class).get(0).getJcmj(), 1e-9);
        // Three lands at two per page need ceil(3 / 2) = 2 requests, sent as pages "1" and "2" in
        // that order.
        assertEquals(Arrays.asList("1", "2"), paramOf("landPageDownload", "page"));
        long lastDownTime = DataSupport.where("userId=?", "u001").find(UserVo.class).get(0).getLastDownTime();
        assertTrue(lastDownTime > 0);
        // the poll asks again from that time, and nothing is duplicated
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> paramOf("landPageDownload", "page").size() == 3);
        // Index 2 is the third page request; it must send back the sync time stored by the first
        // download.
        assertEquals(String.valueOf(lastDownTime), paramOf("landPageDownload", "lastDownTime").get(2));
        // Still three lands after the second download, so a land already stored is not added
        // again.
        assertEquals(3, landIds().size());
        // getCameras asks for the user it is given (this server has no camera list to answer with)
        try {
            ApiUtil.getCameras("u001");
        } catch (RuntimeException noCameraList) {
        }
        assertEquals(Arrays.asList("u001"), paramOf("getCameras", "userId"));
        // leaving the screen ends the poll (nothing more is scheduled) and the location updates
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Checked before the destroy, so the empty list afterwards shows that the destroy removed
        // the listener.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, a next scheduled time of zero means the destroyed activity left no poll
        // queued on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void unknownUserIsToldAndNoMapLoads() throws Exception {
        // launch and not start, because start would wait for map layers that never load for an
        // unknown user.
        launch("nobody");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("用户不存在！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, ((MapView) activity.findViewById(R.id.mapView)).getLayers().length);
    }

    @Test
    public void tasksListSearchesTabsSortsAndFilters() throws Exception {
        View tasks = openTasks();
        TextView desc = tasks.findViewById(R.id.xuncha_desc_text);
        // Tab 0 starts empty; the claim test shows that it lists claimed tasks, while tab 1 lists
        // all of them.
        assertEquals("共0个，已巡查：0个", desc.getText().toString());
        ((TabLayout) tasks.findViewById(R.id.bottom_tab_layout)).getTabAt(1).select();
        assertEquals("共3个，已巡查：0个", desc.getText().toString());
        // The list's own order before any sort; row 0 here is XC002, and the other tests rely on
        // that.
        assertEquals(Arrays.asList("秣陵地块", "东山_北地块", "东山地块"), names(tasks));
        // The number-sort button is clicked twice, and only the order after the second click is
        // checked.
        click(tasks, R.id.projects_bianhao_btn);
        click(tasks, R.id.projects_bianhao_btn);
        assertEquals(Arrays.asList("东山地块", "东山_北地块", "秣陵地块"), names(tasks));
        click(tasks, R.id.projects_mianji_btn);
        assertEquals(Arrays.asList("东山_北地块", "东山地块", "秣陵地块"), names(tasks));
        TextView search = tasks.findViewById(R.id.search_et_input);
        // Search matches part of the name: "东山" keeps two rows, and "东山_" keeps only the name that
        // really holds an underscore, so "_" is taken literally and not as a wildcard.
        search.setText("东山");
        assertEquals(Arrays.asList("东山_北地块", "东山地块"), names(tasks));
        search.setText("东山_");
        assertEquals(Arrays.asList("东山_北地块"), names(tasks));
        // The search is cleared first so that the type filter alone decides the rows.
        search.setText("");
        choose(tasks, R.id.projects_type_btn, 2);
        assertEquals(Arrays.asList("秣陵地块"), names(tasks));
        // The status position is looked up by its label in the string array rather than written as
        // a number; no land is patrolled yet, so the list ends up empty.
        choose(tasks, R.id.projects_zhuangtai_btn, Arrays.asList(activity.getResources().getStringArray(R.array.right_project_status)).indexOf("已巡查"));
        assertEquals(0, names(tasks).size());
    }

    @Test
    public void tasksClaimAbandonAndDeleteWithPhotos() throws Exception {
        View tasks = openTasks();
        TabLayout tabs = tasks.findViewById(R.id.bottom_tab_layout);
        tabs.getTabAt(1).select();
        // a cancelled claim leaves the task as it was, so the next tap asks to claim again
        rowClick(tasks, 0, R.id.right_project_opera_btn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        rowClick(tasks, 0, R.id.right_project_opera_btn);
        assertEquals("确认领取该任务？", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Confirming the claim moves the task into tab 0.
        confirm();
        tabs.getTabAt(0).select();
        assertEquals(Arrays.asList("秣陵地块"), names(tasks));
        // On a claimed row the same button gives it up again; after the confirm, tab 0 is empty.
        rowClick(tasks, 0, R.id.right_project_opera_btn);
        confirm();
        assertEquals(0, names(tasks).size());

        // A photo record for XC002 with no file behind it, so the delete below has a record to
        // remove along with the land.
        PhotoInfoVo photo = new PhotoInfoVo();
        photo.setTaskId("XC002");
        photo.setPhotoType("yuanjing");
        photo.save();
        tabs.getTabAt(1).select();
        // Row 0 of tab 1 is XC002, so deleting it must leave XC001 and XC003 and remove XC002's
        // photo record.
        rowClick(tasks, 0, R.id.right_project_delete_btn);
        confirm();
        assertEquals(Arrays.asList("XC001", "XC003"), landIds());
        assertEquals(0, DataSupport.where("taskId=?", "XC002").find(PhotoInfoVo.class).size());
    }

    @Test
    public void rowClickLocatesTheLandShapeAndAnUnknownLandIsTold() throws Exception {
        View tasks = openTasks();
        ((TabLayout) tasks.findViewById(R.id.bottom_tab_layout)).getTabAt(1).select();
        // A tap on the row body, not on a button, asks the server for the land's shape and draws
        // it.
        rowClick(tasks, 0, R.id.project_item_layout);
        GraphicsLayer drawn = (GraphicsLayer) GeometryUtil.getLayerByName(activity.findViewById(R.id.mapView), "DRAW_GRAPHICS");
        waitFor(() -> drawn.getGraphicIDs().length == 1);
        // The shape request carries the land id in the colXcdkid parameter.
        assertEquals(Arrays.asList("XC002"), paramOf("getGeoStringByDkid", "colXcdkid"));
        MapView mapView = activity.findViewById(R.id.mapView);
        // Locating a shape leaves the map at the scale of 9028 that the locate button in the
        // layers test also uses.
        assertEquals(9028.0, mapView.getScale(), 1e-6);

        // An id the server does not know; the second argument is passed just as the row click's
        // code path would pass it.
        activity.doQueryDiKuaiDingWei("XC999", "dingwei");
        waitFor(() -> "该地块未查询到图斑信息！".equals(ShadowToast.getTextOfLatestToast()));
        // The failed lookup also removes the shape drawn before it, so the draw layer is empty.
        assertEquals(0, drawn.getGraphicIDs().length);
    }

    @Test
    public void taskDetailFormPhotosDeletionAndNavigation() throws Exception {
        // Row 0 of tab 1 is XC002.
        openDetail(0);
        WebView form = activity.findViewById(R.id.projects_detail_view_two_webview);
        // While online, the form loads from the server page tianbao, with the land id as a query
        // parameter.
        assertEquals(server.getBaseUrl() + "tianbao?colXcdkid=XC002", shadowOf(form).getLastLoadedUrl());
        // The page reports its form data through a JavaScript alert whose message is JSON; the
        // chrome client stores that message as the land's formInfo.
        shadowOf(form).getWebChromeClient().onJsAlert(form, "", "{\"xcqk\":\"已动工\"}", new JsResult(r -> { }));
        assertEquals("{\"xcqk\":\"已动工\"}", land("XC002").getFormInfo());

        GridView yuanjing = activity.findViewById(R.id.pick_photos_full_scape_view);
        // Tapping the first cell of the far-view grid starts the camera for a result; the test
        // plays the camera itself.
        yuanjing.getAdapter().getView(0, null, yuanjing).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the shot into the photo folder under the name taken from the
        // EXTRA_OUTPUT URI, just as a camera would before returning.
        File shot = new File(FilePathUtils.getPhotoPath(), output.getLastPathSegment());
        jpeg(shot);
        // The result carries no data, so the activity must find the photo through the output URI
        // that it chose.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        GridView pick = activity.findViewById(R.id.pick_photos_scan_view);
        pick.getAdapter().getView(0, null, pick).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = jpeg(uploads.newFile("picked.jpg"));
        // The gallery result points at a file outside the photo folder, which the activity copies
        // into that folder under its own name.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        // Each grid now shows two cells, one more than after the delete below.
        assertEquals(2, yuanjing.getAdapter().getCount());
        assertEquals(2, pick.getAdapter().getCount());
        assertTrue(new File(FilePathUtils.getPhotoPath(), "picked.jpg").exists());

        ((FrameLayout) yuanjing.getAdapter().getView(0, null, yuanjing)).getChildAt(1).performClick();
        activity.findViewById(R.id.pick_photos_toolbar_delete_btn).performClick();
        confirm();
        assertEquals(1, yuanjing.getAdapter().getCount());
        assertFalse(shot.exists());
        assertEquals(Arrays.asList("pick"), photoTypes("XC002"));

        // The test environment has no navigation app to start, so the activity answers with its
        // install-prompt dialog.
        activity.findViewById(R.id.projects_daohang_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "请安装百度地图并下载对应离线数据！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // With no active network, showing the detail again loads the bundled offline form from the
        // app's assets.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.showTaskDetailFragment();
        assertEquals("file:///android_asset/web/xc_land/mo_tb_jzjl.html", shadowOf(form).getLastLoadedUrl());
    }

    @Test
    public void taskDetailSaveUploadsAndClearEmpties() throws Exception {
        // Row 2 of tab 1 is XC001.
        View tasks = openDetail(2);
        XcLandVo xc001 = land("XC001");
        // The form data is written straight into the stored land, so saving has something to
        // upload.
        xc001.setFormInfo("{\"xcqk\":\"未动工\"}");
        xc001.save();
        // The record and the file share one name, which the upload needs to find the file.
        String photoName = "20261217101010.jpg";
        File shot = jpeg(new File(FilePathUtils.getPhotoPath(), photoName));
        PhotoInfoVo photo = new PhotoInfoVo();
        photo.setTaskId("XC001");
        photo.setPhotoType("zhongjing");
        photo.setPhotoName(photoName);
        photo.save();

        activity.findViewById(R.id.projects_save_btn).performClick();
        String saved = activity.getString(R.string.save_success);
        waitFor(() -> saved.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // A successful save marks the land as patrolled with status 1.
        assertEquals(1, (int) land("XC001").getPatroStatus());
        Map<String, String> received = server.getUploadedLands().get("XC001");
        assertEquals("{\"xcqk\":\"未动工\"}", received.get("formInfo"));
        assertEquals(1, server.getUploadedPhotos().size());
        // Equal lengths show that the server received the whole file and not just its record.
        assertEquals(shot.length(), server.getUploadedPhotos().get(0).length());
        // The counter on the task list reflects the saved land without a reload.
        assertEquals("共3个，已巡查：1个", ((TextView) tasks.findViewById(R.id.xuncha_desc_text)).getText().toString());

        // Clear resets the land to status 0 and an empty form and deletes its photo records.
        activity.findViewById(R.id.projects_clear_btn).performClick();
        confirm();
        assertEquals(0, (int) land("XC001").getPatroStatus());
        assertEquals("", land("XC001").getFormInfo());
        assertEquals(0, photoTypes("XC001").size());
    }

    @Test
    public void layersPanelTogglesAndReordersLocateCentresOnTheFixAndAZoomShowsItsScale() throws Exception {
        start("u001");
        View layersBtn = activity.findViewById(R.id.layersBtn);
        layersBtn.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layers_show_linear_layout).getVisibility());
        BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) ((ExpandableListView) activity.findViewById(R.id.layersView)).getExpandableListAdapter();
        // Two groups of layers; child 0 of group 1 is the xc_dk layer.
        assertEquals(2, adapter.getGroupCount());
        MapView mapView = activity.findViewById(R.id.mapView);
        adapter.getChildView(1, 0, false, null, null).findViewById(R.id.layerItemCheckbox).performClick();
        assertFalse(GeometryUtil.getLayerByName(mapView, "xc_dk").isVisible());
        Layer[] layers = mapView.getLayers();
        // A toggled layer moves to the end of the map's layer array, which is the top of the
        // drawing order.
        assertEquals("xc_dk", layers[layers.length - 1].getName());
        layersBtn.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layers_show_linear_layout).getVisibility());

        // The fix carries both wall-clock time and elapsed-realtime time set to now, so it counts
        // as current.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(118.805);
        fix.setLatitude(31.955);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.map_iv_locate).performClick();
        // Once a fix exists, locate shows its coordinate in a toast and centres the map at 1:9028.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前GPS坐标："));
        assertEquals(9028.0, mapView.getScale(), 1e-6);

        // A factor of 2 zooms in, so the scale number drops, and the scale text shows it rounded.
        pinch(mapView, 2f);
        assertTrue(mapView.getScale() < 9028.0);
        assertEquals("比例尺 1:" + Math.round(mapView.getScale()), ((TextView) activity.findViewById(R.id.scaletext)).getText().toString());
    }

    private void launch(String userId) {
        // The activity reads the user and the server URL from these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeasActivity.class)
                .putExtra("userId", userId).putExtra("leasUrl", server.getBaseUrl());
        // setup() runs create, start, resume and visible, so the views exist when it returns.
        controller = Robolectric.buildActivity(LeasActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Started, logged in, map loaded, and the first poll's download done. */
    private void start(String userId) throws Exception {
        launch(userId);
        MapView mapView = activity.findViewById(R.id.mapView);
        // TEMP_GRAPHICS appears only once the map has loaded; the two idle seconds then let the
        // first poll run.
        waitFor(() -> GeometryUtil.getLayerByName(mapView, "TEMP_GRAPHICS") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The UserVo lookup takes get(0), so this helper works only for a user the server knows,
        // which here means u001.
        waitFor(() -> paramOf("landPageDownload", "page").size() == 2 && landIds().size() == 3
                && DataSupport.where("userId=?", userId).find(UserVo.class).get(0).getLastDownTime() > 0);
    }

    private View openTasks() throws Exception {
        start("u001");
        activity.findViewById(R.id.analysis_tasks).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The task fragment's root view, which the list helpers search for their views.
        return activity.getFragmentTasks().getView();
    }

    /** The detail of the row at that place in 全部, sorted by number. */
    private View openDetail(int row) throws Exception {
        View tasks = openTasks();
        ((TabLayout) tasks.findViewById(R.id.bottom_tab_layout)).getTabAt(1).select();
        // The detail button of that row opens its detail; the idle lets the fragment switch
        // finish.
        rowClick(tasks, row, R.id.projects_detail_btn);
        shadowOf(Looper.getMainLooper()).idle();
        return tasks;
    }

    private static File jpeg(File file) throws Exception {
        // A 2×2 RGB image written as a real JPEG, so code that decodes or uploads it gets valid
        // bytes; the same File is returned for chaining.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * The server logs each request as a map holding its "path" plus its parameters; the values
     * come back in request order, with null where a request lacks the parameter.
     */
    private List<String> paramOf(String path, String param) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> request : server.getRequests()) {
            if (path.equals(request.get("path"))) {
                values.add(request.get(param));
            }
        }
        return values;
    }

    private static List<String> landIds() {
        List<String> ids = new ArrayList<>();
        // "id>?" with "0" matches every row, and ordering by landDkId keeps the list independent
        // of insert order.
        for (XcLandVo land : DataSupport.where("id>?", "0").order("landDkId").find(XcLandVo.class)) {
            ids.add(land.getLandDkId());
        }
        return ids;
    }

    private static XcLandVo land(String landId) {
        // Throws if no land has that id, which fails the test at once.
        return DataSupport.where("landDkId=?", landId).find(XcLandVo.class).get(0);
    }

    private static List<String> photoTypes(String landId) {
        List<String> types = new ArrayList<>();
        for (PhotoInfoVo photo : DataSupport.where("taskId=?", landId).find(PhotoInfoVo.class)) {
            types.add(photo.getPhotoType());
        }
        return types;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs whatever the click posted before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a filter button's drop-down list and picks the item at pos. */
    private static void choose(View root, int id, int pos) {
        click(root, id);
        // The latest popup window is the filter's drop-down, and its content view is the ListView;
        // the click passes no row view.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, pos, pos);
    }

    private static RecyclerView.ViewHolder row(View tasks, int position) {
        RecyclerView list = tasks.findViewById(R.id.poject_list);
        // A fresh holder is created and bound for the position rather than read from laid-out
        // children, so any row can be reached however much of the list is on screen; the listeners
        // set while binding run on its views.
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, position);
        return holder;
    }

    private static List<String> names(View tasks) {
        List<String> names = new ArrayList<>();
        // The item count is read again on every pass.
        for (int i = 0; i < ((RecyclerView) tasks.findViewById(R.id.poject_list)).getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(tasks, i).itemView.findViewById(R.id.right_project_name)).getText().toString());
        }
        return names;
    }

    private static void rowClick(View tasks, int position, int id) {
        row(tasks, position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        // Confirms the latest dialog, then idles so the work its button posted runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
