/*
 * Drives OneMapActivity's map tools and the split-screen FenPingActivity under Robolectric, on
 * sample data that SampleDevice installs into a fresh temporary folder before each test. Tests
 * that need other settings rewrite the default.conf JSON under that folder before start(), because
 * the activity reads it while it is created. Input arrives as clicks, taps converted from screen
 * to map positions, synthetic drags and simulated GPS fixes, and every step idles the main looper
 * for 600 ms of virtual time so posted work runs. The fixTime field is shared by all the fixes of
 * a test, so each fix is dated 10 s after the one before unless a test moves it back.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.MapTouch;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.SampleDevice;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AndroidUtil;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.LocationUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.TextSymbol;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.MapUtils.getLayerByName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map tools of OneMapActivity and the split screen, driven as a user drives
 * them (buttons, taps and drags on the map, dialogs, fixes from Android's location service) on the
 * sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class MapToolsTest {

    /**
     * The sample device lives here; JUnit deletes it after each test, so config edits never carry
     * over.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * The sample's config file, which tests edit before a start and read back after a calibration.
     */
    private File conf;
    private ActivityController<OneMapActivity> controller;

    private OneMapActivity activity;
    private MapView mapView;
    /**
     * Starting timestamp in milliseconds; fix adds 10 000 before each use, so the first fix is
     * dated 1 010 000.
     */
    private long fixTime = 1_000_000L;

    @Before
    public void device() throws Exception {
        // LocationUtils keeps the last location in static state, so it is reset to null before
        // each test; the location permissions let the activity register for updates.
        SampleDevice.install(storage.getRoot());
        conf = new File(storage.getRoot(), "SYVATEC/Onemap/default.conf");
        LocationUtils.setLocation(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void a2LayersPanelShowsHidesAndOrdersLayers() throws Exception {
        // Must run before start, since the activity reads the layer list only while it is created.
        addSecondLayer();
        start();
        View panel = activity.findViewById(R.id.layers_show_linear_layout);
        click(R.id.layersBtn);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The group list holds the config's layers under their category.
        ExpandableListAdapter adapter = ((android.widget.ExpandableListView) activity.findViewById(R.id.layersView)).getExpandableListAdapter();
        // Group 0 is the category that both of the config's layers share.
        assertEquals("土地利用现状", ((TextView) adapter.getGroupView(0, true, null, null).findViewById(R.id.groupName)).getText());
        // Two children: the sample's land-use layer and the parcel layer that addSecondLayer adds.
        assertEquals(2, adapter.getChildrenCount(0));
        View dltb = adapter.getChildView(0, 0, false, null, null);
        View zdsj = adapter.getChildView(0, 1, false, null, null);
        assertEquals("地类图斑", ((TextView) dltb.findViewById(R.id.layerItemText)).getText().toString());

        // Unticking hides the layer; each ticked or unticked layer goes to the top of the data
        // layers, below the temporary graphics.
        dltb.findViewById(R.id.layerItemCheckbox).performClick();
        assertFalse(getLayerByName(mapView, "shpDLTB").isVisible());
        assertEquals("[shpZDSJ, shpDLTB, DRAW_GRAPHICS, TEMP_GRAPHICS]", layerNames());
        // shpZDSJ starts hidden (addSecondLayer sets visible to false), so this click shows it and
        // moves it above shpDLTB.
        zdsj.findViewById(R.id.layerItemCheckbox).performClick();
        assertTrue(getLayerByName(mapView, "shpZDSJ").isVisible());
        assertEquals("[shpDLTB, shpZDSJ, DRAW_GRAPHICS, TEMP_GRAPHICS]", layerNames());
        // The layer's icon toggles it as its checkbox does.
        dltb.findViewById(R.id.layerItemImage).performClick();
        assertTrue(getLayerByName(mapView, "shpDLTB").isVisible());

        click(R.id.layersBtn);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void a3LocateFollowsTheFixesWithTheOffsetsUntilAPan() throws Exception {
        // The offsets are written as strings; "10" shifts fixes east by 10 map units and "-5"
        // shifts them south by 5.
        JSONObject config = readConf();
        config.getJSONObject("settings").put("gps_offset_x", "10");
        config.getJSONObject("settings").put("gps_offset_y", "-5");
        Files.write(conf.toPath(), config.toJSONString().getBytes(StandardCharsets.UTF_8));
        start();

        click(R.id.map_iv_locate);
        // Before any fix, locate only reports that it has no position.
        assertEquals("未获取到当前GPS坐标！", ShadowToast.getTextOfLatestToast());

        // Follow mode: a fix is drawn, shifted by the offsets, and the map centred on it at 1:9028.
        Point raw = new Point(385100, 3546100);
        // The first fix turns on follow mode: the marker lands at (385110, 3546095) and the map
        // centres there at 1:9028.
        fix(raw, 10);
        Point marker = marker();
        assertEquals(raw.getX() + 10, marker.getX(), 0.01);
        assertEquals(raw.getY() - 5, marker.getY(), 0.01);
        assertEquals(marker.getX(), mapView.getCenter().getX(), 0.01);
        assertEquals(9028, mapView.getScale(), 1);
        assertNotNull(LocationUtils.showLocation());

        // Filtered out: a fix 3 s after the last one, one less accurate than 50 m, one 2 m away.
        Location kept = LocationUtils.showLocation();
        // Moving fixTime back 7000 ms dates the next fix 3 s after the kept one; that fix is
        // dropped for coming too soon.
        fixTime -= 7000;
        fix(new Point(385300, 3546300), 10);
        // This one comes 13 s after the kept fix but is rejected for its 80 m accuracy.
        fix(new Point(385300, 3546300), 80);
        // This one comes 23 s after the kept fix but only 2 m from it, so it is dropped as no
        // move.
        fix(new Point(raw.getX() + 2, raw.getY()), 10);
        assertEquals(kept, LocationUtils.showLocation());

        // A pan ends follow mode: the next fix moves the marker, not the map.
        drag(mapView, 200, 300, 300, 300);
        Point centre = mapView.getCenter();
        fix(new Point(385300, 3546300), 10);
        // The marker still gets the 10-unit offset, 385300 + 10, while the centre saved before the
        // fix stays put.
        assertEquals(385310, marker().getX(), 0.01);
        assertEquals(centre.getX(), mapView.getCenter().getX(), 0.01);

        // Locate recentres on the marker, and the toast begins with the marker's x coordinate.
        click(R.id.map_iv_locate);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前GPS坐标：385310"));
        assertEquals(385310, mapView.getCenter().getX(), 0.01);

        // A zoom shows its new scale.
        MapTouch.pinch(mapView, 2f);
        assertEquals("比例尺 1:" + Math.round(mapView.getScale()), ((TextView) activity.findViewById(R.id.scaletext)).getText().toString());

        // A fix moves only the marker: the layer's other temporary graphics stay.
        GraphicsLayer temp = (GraphicsLayer) getLayerByName(mapView, AndroidUtil.GraphicNames.TEMP_GRAPHICS.name());
        // A polygon added beside the marker; after the next fix it must still be there, so a fix
        // replaces the marker alone.
        temp.addGraphic(new Graphic(new Polygon(), null));
        fix(new Point(385500, 3546500), 10);
        assertEquals(385510, marker().getX(), 0.01);
        assertEquals(1, graphicsOf(temp, Polygon.class).size());
        // Leaving the map ends the location updates.
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Checked before the destroy, so the empty list afterwards shows that the destroy removed
        // the listener.
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        controller.destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void a4CalibrationWritesTheOffsetsThatANewStartReads() throws Exception {
        start();
        click(R.id.jiaozhunBtn);
        // Without a fix, calibration stops at a toast.
        assertEquals("当前未获取到GPS坐标点！", ShadowToast.getTextOfLatestToast());

        Point raw = new Point(385100, 3546100);
        fix(raw, 10);
        click(R.id.jiaozhunBtn);
        // With a fix, the first click opens a dialog whose positive button starts picking a point
        // on the map.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The point picked is 40 px right of and 30 px above the centre of the map view.
        Point picked = tap(mapView.getWidth() / 2f + 40, mapView.getHeight() / 2f - 30);
        // The picked point is drawn as one graphic until the calibration ends.
        assertEquals(1, drawLayer().getNumberOfGraphics());
        // A second click asks whether to take the picked point as the current position.
        click(R.id.jiaozhunBtn);
        assertEquals("是否将该点校准为当前位置？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);

        // The offsets are measured from the raw fix, so picked = raw + offset; the sample config
        // begins with no offsets.
        double offsetX = picked.getX() - raw.getX(), offsetY = picked.getY() - raw.getY();
        assertEquals(picked.getX(), marker().getX(), 0.01);
        // Confirming clears the picked-point graphic and moves the marker onto the picked point.
        assertEquals(0, drawLayer().getNumberOfGraphics());
        JSONObject settings = readConf().getJSONObject("settings");
        assertEquals(offsetX, settings.getDoubleValue("gps_offset_x"), 1e-6);
        assertEquals(offsetY, settings.getDoubleValue("gps_offset_y"), 1e-6);

        // A new start reads the offsets back and applies them to its fixes.
        activity.finish();
        // OneMapActivity caches the parsed config in a static field; clearing it makes the next
        // start read the file again, which is what this part of the test checks.
        OneMapActivity.config = null;
        start();
        fix(new Point(385300, 3546300), 10);
        assertEquals(385300 + offsetX, marker().getX(), 0.01);
        assertEquals(3546300 + offsetY, marker().getY(), 0.01);
    }

    @Test
    public void a5DrawShapesShowsTheirAreaInSquareMetresAndMu() throws Exception {
        start();
        TextView areaText = activity.findViewById(R.id.show_total_area_text);
        float cx = mapView.getWidth() / 2f, cy = mapView.getHeight() / 2f;

        // Finishing with two points fails and closes the tool.
        click(R.id.map_shtx);
        tap(cx - 100, cy);
        tap(cx + 100, cy);
        click(R.id.map_point_over);
        assertEquals("绘图失败，请至少绘制三个点！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.draw_tool_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.map_tip).getVisibility());
        assertEquals(0, drawLayer().getNumberOfGraphics());

        click(R.id.map_shtx);
        tap(cx, cy);
        // Clear removes the single point drawn so far while the tool stays open.
        click(R.id.map_point_clear);
        assertEquals(0, drawLayer().getNumberOfGraphics());
        // Three taps make the first triangle, which shows a total area.
        List<Point> triangle = taps(cx - 100, cy, cx, cy - 100, cx + 100, cy);
        assertTrue(areaText.getText().toString().startsWith("总面积："));
        // Deleting a vertex leaves two points: no area, and no next shape yet.
        click(R.id.map_point_delete);
        assertEquals(View.GONE, areaText.getVisibility());
        click(R.id.map_point_next);
        assertEquals("请至少绘制三个点！", ShadowToast.getTextOfLatestToast());
        // Tapping the deleted corner again restores the triangle, so the next-shape dialog can
        // appear.
        tap(cx + 100, cy);
        click(R.id.map_point_next);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // A 200 × 200 px square below the triangle, drawn as the second shape.
        List<Point> square = taps(cx - 100, cy + 50, cx + 100, cy + 50, cx + 100, cy + 250, cx - 100, cy + 250);

        // The expected total is the planar area of both shapes in map units, here square metres.
        double total = planarArea(triangle) + planarArea(square);
        // The text must give square metres and then mu in brackets, and the whole text has to
        // match the pattern.
        Matcher shown = Pattern.compile("总面积：([0-9.]+)平方米\\(([0-9.]+)亩\\)").matcher(areaText.getText());
        assertTrue(areaText.getText().toString(), shown.matches());
        // The shown area may differ from the planar sum by 0.1 %.
        assertEquals(total, Double.parseDouble(shown.group(1)), total * 0.001);
        // The mu figure must be the square metres times 0.0015, within 0.006 to allow for the
        // rounding of both numbers shown.
        assertEquals(Double.parseDouble(shown.group(1)) * 0.0015, Double.parseDouble(shown.group(2)), 0.006);

        // Finish with a remark: both shapes stay on the map and the tool closes.
        click(R.id.map_point_over);
        AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(remark).getView()).setText("复核");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, activity.findViewById(R.id.map_tip).getVisibility());
        // Both shapes stay on the draw layer as polygons after the tool closes.
        assertEquals(2, graphicsOf(drawLayer(), Polygon.class).size());

        // Finishing right after the next shape was confirmed keeps the confirmed shape.
        click(R.id.map_shtx);
        taps(cx - 100, cy, cx, cy - 100, cx + 100, cy);
        click(R.id.map_point_next);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Finishing with no point of the new shape drawn keeps the confirmed triangle and adds
        // nothing; the negative button still closes the tool.
        click(R.id.map_point_over);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, activity.findViewById(R.id.map_tip).getVisibility());
        assertEquals(1, graphicsOf(drawLayer(), Polygon.class).size());
    }

    @Test
    public void a6MeasureLengthLabelsTheGeodesicLength() throws Exception {
        start();
        float cx = mapView.getWidth() / 2f, cy = mapView.getHeight() / 2f;
        click(R.id.map_cdcl);
        // Starting the length tool shows its prompt in the tip bar.
        assertEquals("长度测量：请在地图选点测量", ((TextView) activity.findViewById(R.id.icon_opera_tip_text)).getText());
        // Two axis-aligned segments: 200 px right, then 150 px down.
        List<Point> points = taps(cx - 100, cy, cx + 100, cy, cx + 100, cy + 150);
        // Deleting a fourth vertex redraws the length of the three left, not a shape.
        tap(cx - 100, cy + 150);
        click(R.id.map_point_delete);
        assertEquals(0, graphicsOf(drawLayer(), Polygon.class).size());
        double planar = points.get(0).getX() - points.get(1).getX();
        // For axis-aligned segments the planar length is |dx| of the first plus |dy| of the
        // second; at 1 m per pixel that would be 200 + 150 = 350.
        planar = Math.abs(planar) + Math.abs(points.get(2).getY() - points.get(1).getY());

        // In graphic-id order the three vertices come first, so the fourth point graphic is the
        // length label.
        Graphic label = graphicsOf(drawLayer(), Point.class).get(3);
        String text = ((TextSymbol) label.getSymbol()).getText();
        assertTrue(text, text.endsWith("m"));
        // Geodesic on the ellipsoid: within the projection's scale factor of the planar length.
        assertEquals(planar, Double.parseDouble(text.replace("m", "")), planar * 0.001);
        // The label sits on the last vertex.
        assertEquals(points.get(2).getX(), ((Point) label.getGeometry()).getX(), 0.01);

        click(R.id.map_point_over);
        // Finishing a measurement clears everything it drew.
        assertEquals(0, drawLayer().getNumberOfGraphics());
    }

    @Test
    public void a7MeasureAreaLabelsEachShapesGeodesicArea() throws Exception {
        start();
        float cx = mapView.getWidth() / 2f, cy = mapView.getHeight() / 2f;
        click(R.id.map_mjcl);
        // A 200 × 150 px rectangle; areaLabel reads the last point graphic, which is the area
        // label.
        List<Point> rectangle = taps(cx - 100, cy - 100, cx + 100, cy - 100, cx + 100, cy + 50, cx - 100, cy + 50);
        assertEquals(planarArea(rectangle), areaLabel(), planarArea(rectangle) * 0.001);

        click(R.id.map_point_next);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        List<Point> triangle = taps(cx - 50, cy + 100, cx + 50, cy + 100, cx, cy + 200);
        // A fourth vertex is tapped and deleted, so the label must show the triangle's area only,
        // which proves each shape gets its own label.
        tap(cx - 50, cy + 200);
        click(R.id.map_point_delete);
        assertEquals(planarArea(triangle), areaLabel(), planarArea(triangle) * 0.001);
    }

    @Test
    public void a8ClearAfterConfirmAndCloseTheTool() throws Exception {
        start();
        float cx = mapView.getWidth() / 2f, cy = mapView.getHeight() / 2f;
        click(R.id.map_shtx);
        taps(cx - 100, cy, cx, cy - 100, cx + 100, cy);
        click(R.id.map_point_next);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        taps(cx - 100, cy + 50, cx + 100, cy + 50, cx, cy + 150);

        click(R.id.map_qctx);
        // The negative button keeps both shapes.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, graphicsOf(drawLayer(), Polygon.class).size());
        click(R.id.map_qctx);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, drawLayer().getNumberOfGraphics());
        // A confirmed clear empties the draw layer and hides the total area.
        assertEquals(View.GONE, activity.findViewById(R.id.show_total_area_text).getVisibility());

        // The tip's close button ends the tool: taps add nothing more.
        click(R.id.icon_opera_tip_close);
        assertEquals(View.GONE, activity.findViewById(R.id.map_tip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.draw_tool_bar).getVisibility());
        // After the tip's close button, a tap on the map draws nothing.
        tap(cx, cy);
        assertEquals(0, drawLayer().getNumberOfGraphics());
    }

    @Test
    public void a12SplitScreenShowsEachScreensLayersAndSyncsTheMaps() throws Exception {
        addSecondLayer();
        start();
        float cx = mapView.getWidth() / 2f, cy = mapView.getHeight() / 2f;
        click(R.id.map_shtx);
        List<Point> triangle = taps(cx - 100, cy, cx, cy - 100, cx + 100, cy);
        click(R.id.map_dtbd);
        // Robolectric only records the started activity, so the test builds FenPingActivity from
        // the recorded intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FenPingActivity fenPing = Robolectric.buildActivity(FenPingActivity.class, intent).setup().get();
        idle();
        MapView one = fenPing.findViewById(R.id.fenping_mapview_one);
        MapView two = fenPing.findViewById(R.id.fenping_mapview_two);
        // Each map shows only the layer of its own screen: A on map one, B on map two.
        assertEquals("shpDLTB", one.getLayers()[0].getName());
        assertEquals("shpZDSJ", two.getLayers()[0].getName());
        assertNull(getLayerByName(one, "shpZDSJ"));
        assertNull(getLayerByName(two, "shpDLTB"));
        // The drawn shape is outlined on both maps, each framed on it.
        for (MapView map : new MapView[]{one, two}) {
            // The last layer of each map holds the drawn triangle as one polygon.
            GraphicsLayer shape = (GraphicsLayer) map.getLayers()[map.getLayers().length - 1];
            assertEquals(1, graphicsOf(shape, Polygon.class).size());
            // The triangle's y-extent runs from vertex 0's y to vertex 1's y, so their mean is the
            // centre of its extent, where each map is framed.
            assertEquals((triangle.get(0).getY() + triangle.get(1).getY()) / 2, map.getCenter().getY(), 0.01);
        }

        // Map one's drop-down lists its screen's layer; unticking hides it on map one only.
        fenPing.findViewById(R.id.drop_down_list_view_one).performClick();
        idle();
        // The drop-down's popup holds the layer list.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("地类图斑", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        row.findViewById(R.id.drop_down_item_checkbox).performClick();
        assertFalse(getLayerByName(one, "shpDLTB").isVisible());

        // A pan on map one moves map two to the same centre; a zoom on map two rescales map one.
        double x = one.getCenter().getX(), scale = two.getScale();
        // The drag moves one's centre east, and two must follow to the same centre.
        drag(one, 200, 200, 100, 250);
        assertTrue(one.getCenter().getX() > x);
        assertEquals(one.getCenter().getX(), two.getCenter().getX(), 0.01);
        assertEquals(one.getCenter().getY(), two.getCenter().getY(), 0.01);
        // A zoom on map two has to carry the same scale back to map one.
        MapTouch.pinch(two, 2f);
        assertTrue(two.getScale() < scale);
        assertEquals(two.getScale(), one.getScale(), 0.01);
    }

    // ---- the device, the screen and the map, as a user drives them

    /** A second data layer of the sample (the parcels), on screen B; the land-use layer on screen A. */
    private void addSecondLayer() throws Exception {
        JSONObject config = readConf();
        // The sample's first layer goes to screen A, and a hidden parcel layer under the same
        // category is added for screen B.
        JSONArray layers = config.getJSONObject("map").getJSONArray("operationalLayers");
        layers.getJSONObject(0).put("screen", "A");
        JSONObject zdsj = new JSONObject();
        zdsj.put("id", "ZDSJ");
        zdsj.put("name", "宗地");
        zdsj.put("type", "shp");
        zdsj.put("category", "土地利用现状");
        zdsj.put("screen", "B");
        zdsj.put("visible", false);
        layers.add(zdsj);
        // Written back as UTF-8 so that the next start reads the changed layers.
        Files.write(conf.toPath(), config.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject readConf() throws Exception {
        // Parsed fresh on every call, so the test sees what the activity wrote.
        return JSON.parseObject(new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8));
    }

    private void start() {
        // No intent extras: the activity takes its setup from the sample config.
        controller = Robolectric.buildActivity(OneMapActivity.class).setup();
        activity = controller.get();
        mapView = activity.getMapView();
        idle();
    }

    private static void idle() {
        // Runs the main looper's tasks due within 600 ms of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void dialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** A tap at a screen position; returns the map point there. */
    private Point tap(float x, float y) {
        // MapTouch.tap takes map coordinates, so the screen position is converted first and the
        // point is returned for area checks.
        Point point = mapView.toMapPoint(x, y);
        MapTouch.tap(mapView, point.getX(), point.getY());
        idle();
        return point;
    }

    private List<Point> taps(float... xy) {
        List<Point> points = new ArrayList<>();
        // The arguments are read in x, y pairs, each tapped in turn; an odd count throws on the
        // last x.
        for (int i = 0; i < xy.length; i += 2) {
            points.add(tap(xy[i], xy[i + 1]));
        }
        return points;
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Four moves, 20 ms apart, each a further quarter of the way; a drag from x 200 to 300
        // passes 225, 250, 275 and 300.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        // The up event comes 100 ms after the down, at the end position.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /** A GPS fix at a map point of the sample's coordinate system, 10 s after the last one. */
    private void fix(Point mapPoint, float accuracy) {
        // Location wants longitude and latitude, so the map point is projected to WGS84 (WKID
        // 4326); the activity has to project it back onto the map.
        Point wgs = (Point) GeometryEngine.project(mapPoint, mapView.getSpatialReference(), SpatialReference.create(4326));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(wgs.getX());
        location.setLatitude(wgs.getY());
        location.setAccuracy(accuracy);
        // The time is raised before use, so each fix is 10 s later than the one before.
        location.setTime(fixTime += 10_000);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    /** The position marker in the temporary graphics layer. */
    private Point marker() {
        // The layer must hold exactly one point graphic, so a fix that left an old marker behind
        // would fail here.
        GraphicsLayer temp = (GraphicsLayer) getLayerByName(mapView, AndroidUtil.GraphicNames.TEMP_GRAPHICS.name());
        List<Graphic> points = graphicsOf(temp, Point.class);
        assertEquals(1, points.size());
        return (Point) points.get(0).getGeometry();
    }

    private GraphicsLayer drawLayer() {
        return (GraphicsLayer) getLayerByName(mapView, AndroidUtil.GraphicNames.DRAW_GRAPHICS.name());
    }

    private double areaLabel() {
        List<Graphic> points = graphicsOf(drawLayer(), Point.class);
        // The area label is the last point graphic and its text ends in "m2", which is removed
        // before parsing.
        String text = ((TextSymbol) points.get(points.size() - 1).getSymbol()).getText();
        assertTrue(text, text.endsWith("m2"));
        return Double.parseDouble(text.replace("m2", ""));
    }

    private static List<Graphic> graphicsOf(GraphicsLayer layer, Class<?> type) {
        List<Graphic> result = new ArrayList<>();
        // Graphics are checked in the layer's id order, and only those whose geometry is of the
        // given class are kept.
        for (int id : layer.getGraphicIDs()) {
            if (type.isInstance(layer.getGraphic(id).getGeometry())) {
                result.add(layer.getGraphic(id));
            }
        }
        return result;
    }

    private String layerNames() {
        List<String> names = new ArrayList<>();
        for (Layer layer : mapView.getLayers()) {
            names.add(layer.getName());
        }
        // The names in the map's layer order, as a string like "[a, b]" for comparing against a
        // literal.
        return names.toString();
    }

    /** Shoelace area of the map points, in square map units (metres here). */
    private static double planarArea(List<Point> points) {
        double sum = 0;
        for (int i = 0; i < points.size(); i++) {
            // The modulo joins the last point to the first; for the square (0,0), (2,0), (2,2),
            // (0,2) the terms are 0, 4, 4 and 0, so the sum is 8 and the area is 4.
            Point a = points.get(i), b = points.get((i + 1) % points.size());
            sum += a.getX() * b.getY() - b.getX() * a.getY();
        }
        // The absolute value makes the result independent of whether the points run clockwise.
        return Math.abs(sum) / 2;
    }
}
