package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.SampleDevice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.esri.android.map.MapView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.MapTouch.tap;
import static cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.MapTouch.waitFor;
import static cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.MapUtils.getLayerByName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A polygon drawn on the map over two land classes of the sample DLTB (水田 x 385000-385200,
 * 有林地 x 385200-385400), one approval box of ZDSJ (x 385250-385350) and two planning zones,
 * analysed with map_yjfx; the result screen's tabs, data, base-layer switch and navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class OneClickAnalysisTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * By hand: the polygon x 385150-385300, y 3546050-3546150 holds 50 x 100 m of 水田, 100 x 100 m
     * of 有林地 and 50 x 100 m of ZDSJ. On the ellipsoid a grid area shrinks by 1/k², with the
     * Gauss-Kruger scale k = 1 + d²/2R² at d = 114.8 km from the central meridian.
     */
    private static final double GRID_TO_GROUND = 1 - Math.pow(114800 / 6371000.0, 2);

    @Test
    public void analysesTheDrawnPolygonPerLandClass() throws Exception {
        SampleDevice.install(storage.getRoot());
        OneMapActivity activity = Robolectric.buildActivity(OneMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MapView mapView = activity.getMapView();

        activity.findViewById(R.id.map_shtx).performClick();
        tap(mapView, 385150, 3546050);
        tap(mapView, 385150, 3546150);
        tap(mapView, 385300, 3546150);
        tap(mapView, 385300, 3546050);
        activity.findViewById(R.id.map_point_over).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.map_yjfx).performClick();
        Intent intent = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(AnalysisResultActivity.class.getName(), intent.getComponent().getClassName());

        AnalysisResultActivity result = Robolectric.buildActivity(AnalysisResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) result.findViewById(R.id.my_vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("土地利用现状", pager.getAdapter().getPageTitle(0));
        assertEquals("报批", pager.getAdapter().getPageTitle(1));
        assertEquals("土地利用规划", pager.getAdapter().getPageTitle(2));

        // Each tab's page gets its module's data through syvatecJs.loadData.
        JSONObject xz = JSON.parseObject(pageData(pager, 0));
        JSONObject bp = JSON.parseObject(pageData(pager, 1));
        JSONArray gh = JSON.parseArray(pageData(pager, 2)).getJSONObject(0).getJSONArray("datas");
        pager.setCurrentItem(0);
        JSONObject table = xz.getJSONObject("tableData");
        assertEquals(5000 * GRID_TO_GROUND, table.getJSONArray("耕地").getJSONObject(0).getDoubleValue("INTERSECT_AREA"), 0.1);
        assertEquals(10000 * GRID_TO_GROUND, table.getJSONArray("林地").getJSONObject(0).getDoubleValue("INTERSECT_AREA"), 0.1);
        assertEquals(15000 * GRID_TO_GROUND, table.getJSONArray("面积").getJSONObject(0).getDoubleValue("INTERSECT_AREA"), 0.1);
        assertEquals(0, table.getJSONArray("交通运输用地").getJSONObject(0).getDoubleValue("INTERSECT_AREA"), 0);
        assertEquals(15000 * GRID_TO_GROUND * 0.0015, xz.getDoubleValue("area"), 0.01);
        assertEquals("2019年第一批次城镇建设用地", bp.getJSONArray("RESULTS").getJSONObject(0).getString("JSYDBPMC"));
        assertEquals("已报面积", bp.getJSONArray("COUNT").getJSONObject(0).getString("type"));
        assertEquals(5000 * GRID_TO_GROUND, bp.getJSONArray("COUNT").getJSONObject(0).getDoubleValue("meter"), 0.1);
        assertEquals(10000 * GRID_TO_GROUND, bp.getJSONArray("COUNT").getJSONObject(1).getDoubleValue("meter"), 0.1);
        // Planning, per zone of JSYDGZQ (允许 x 385000-385200, 限制 x 385200-385400), 合计面积 first.
        assertEquals("合计面积", gh.getJSONObject(0).getString("lxdmAlias"));
        assertEquals(15000 * GRID_TO_GROUND, gh.getJSONObject(0).getDoubleValue("area"), 0.1);
        assertEquals(5000 * GRID_TO_GROUND, gh.getJSONObject(1).getDoubleValue("area"), 0.1);
        assertEquals(0, gh.getJSONObject(2).getDoubleValue("area"), 0);
        assertEquals(10000 * GRID_TO_GROUND, gh.getJSONObject(3).getDoubleValue("area"), 0.1);

        // Base layers of the first tab: 专题 (DLTB) at first, 影像 (ZDSJ) once chosen.
        MapView resultMap = (MapView) result.findViewById(R.id.analysis_result_mapview);
        assertTrue(getLayerByName(resultMap, "shpDLTB").isVisible());
        assertFalse(getLayerByName(resultMap, "shpZDSJ").isVisible());
        touch(result.findViewById(R.id.analysis_result_yinxiang));
        assertTrue(getLayerByName(resultMap, "shpZDSJ").isVisible());
        assertFalse(getLayerByName(resultMap, "shpDLTB").isVisible());
        assertTrue(getLayerByName(resultMap, "drawGraphics").isVisible());

        // Navigation goes to Baidu maps only when it is installed; here it is not.
        result.findViewById(R.id.analysis_result_daohang).performClick();
        assertEquals("请安装百度地图导航软件！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    /** What the page of the tab gets from syvatecJs.loadData. */
    private static String pageData(ViewPager pager, int tab) {
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.analysisResutWebView);
        return ((AnalysisResultActivity.JavascriptInterface) shadowOf(webView).getJavascriptInterface("syvatecJs")).loadData();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
