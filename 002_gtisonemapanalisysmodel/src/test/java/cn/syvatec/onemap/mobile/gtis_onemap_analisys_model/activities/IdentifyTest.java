/*
 * Runs OneMapActivity under Robolectric on a copy of the sample data and checks the rows identify
 * shows. start prepares the storage, the DLTB table, the config and the code table, then builds
 * the activity. MapTouch long-presses the map, waitFor waits for answers from worker threads, and
 * lines reads the shown rows back. The first test uses the right-hand result panel, the second the
 * map callout.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.SampleDevice;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.IdentifyCalloutView2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.MapTouch.longPress;
import static cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.MapTouch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Identify (map_sxsb, then a long press) on the sample DLTB, whose DLBM shows as a name from
 * the code table identifyExcel/dlbm.xls, and ZDSJ, in the right panel (callout_identify false).
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {

    /**
     * Each test gets a fresh folder as the device volume, so edits to the sample never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void showsTheAttributesOfTheFeaturesAtTwoPointsAndNothingAtAnEmptySpot() throws Exception {
        OneMapActivity activity = start(false, "DLBM");
        MapView mapView = activity.getMapView();
        View bar = activity.findViewById(R.id.right_identify_result_bar);
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.identify_result_content_panel);

        // Turns identify on, which the long presses below depend on.
        activity.findViewById(R.id.map_sxsb).performClick();
        longPress(mapView, 385050, 3546100);
        // The callout view is the panel's first child once the bar shows, and the null returned
        // until then keeps waitFor polling.
        final IdentifyCalloutView2 view = waitFor(() -> bar.getVisibility() == View.VISIBLE ? (IdentifyCalloutView2) panel.getChildAt(0) : null);
        assertEquals("[LABEL_TITLE=地类图斑, 地类编码=011, 地类名称=水田, 坐落单位=东村, 图斑面积=40000]", lines(view).toString());

        // Over 有林地 and an approval: both layers, by their configured index; the list switches.
        longPress(mapView, 385300, 3546100);
        waitFor(() -> view.getIdentifyResult().size() > 0);
        assertEquals(2, view.getIdentifyResult().size());
        assertEquals("[LABEL_TITLE=地类图斑, 地类编码=031, 地类名称=有林地, 坐落单位=东村, 图斑面积=40000]", lines(view).toString());
        ((Spinner) view.findViewById(R.id.layersList)).setSelection(1);
        // Runs the spinner's selection callback, which switches the view to the second result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[LABEL_TITLE=报批数据, 批次名称=2019年第一批次城镇建设用地, 批准文号=苏政地[2019]101号]", lines(view).toString());

        // A second press before the first one's answers came: only the second one's show.
        Point first = mapView.toScreenPoint(new Point(385050, 3546100)), second = mapView.toScreenPoint(new Point(385300, 3546100));
        // Both are sent back to back with no looper run between them, so the two identifies are in
        // flight together.
        activity.getMapIdentifyService().doIdentifyAction((float) first.getX(), (float) first.getY());
        activity.getMapIdentifyService().doIdentifyAction((float) second.getX(), (float) second.getY());
        waitFor(() -> view.getIdentifyResult().size() > 0);
        assertEquals("[LABEL_TITLE=地类图斑, 地类编码=031, 地类名称=有林地, 坐落单位=东村, 图斑面积=40000]", lines(view).toString());
        assertEquals(2, view.getIdentifyResult().size());

        longPress(mapView, 384950, 3545950);
        // An empty spot ends with this toast and an emptied result list.
        waitFor(() -> "当前位置未查询到图层信息！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, view.getIdentifyResult().size());

        activity.findViewById(R.id.identify_result_bar_close).performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    /**
     * With callout_identify on, the results show in a callout at the point; here the code field's
     * name holds an underscore (DL_BM, DL_BM_IDENTIFYKEY).
     */
    @Test
    public void showsTheAttributesInACalloutWhenSoSet() throws Exception {
        OneMapActivity activity = start(true, "DL_BM");
        MapView mapView = activity.getMapView();
        activity.findViewById(R.id.map_sxsb).performClick();
        longPress(mapView, 385050, 3546100);
        IdentifyCalloutView2 view = waitFor(() -> (IdentifyCalloutView2) mapView.getCallout().getContent());
        assertEquals("[LABEL_TITLE=地类图斑, 地类编码=011, 地类名称=水田, 坐落单位=东村, 图斑面积=40000]", lines(view).toString());
        // The callout sits at the pressed map point's x, within 0.01 map units.
        assertEquals(385050, mapView.getCallout().getCoordinates().getX(), 0.01);
    }

    /**
     * The sample on the device, with the code table where the app reads it, and the approval layer
     * ZDSJ on the map beside DLTB, whose code field (the first) is named dlbm.
     */
    private OneMapActivity start(boolean calloutIdentify, String dlbm) throws Exception {
        // install also clears OneMapActivity.config, so this activity reads the patched conf.
        File conf = new File(SampleDevice.install(storage.getRoot()), "SYVATEC/Onemap/default.conf");
        File dbf = new File(conf.getParentFile(), "data/default/DLTB.dbf");
        byte[] table = Files.readAllBytes(dbf.toPath());
        // A dBASE file's first field descriptor starts at byte 32 with its name, so this renames
        // DLTB's first field to dlbm. Only dlbm.length() bytes are written, and the rest of the
        // 11-byte name field stays as it was.
        System.arraycopy(dlbm.getBytes(StandardCharsets.US_ASCII), 0, table, 32, dlbm.length());
        Files.write(dbf.toPath(), table);
        // A plain text replace before parsing renames every string that starts with DLBM, so with
        // "DL_BM" a name such as DLBM_IDENTIFYKEY becomes DL_BM_IDENTIFYKEY and matches the
        // renamed field.
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8).replace("\"DLBM", "\"" + dlbm));
        // ZDSJ is added after the config's existing layers.
        config.getJSONObject("map").getJSONArray("operationalLayers").add(JSON.parseObject("{id: 'ZDSJ', name: '报批数据', type: 'shp', visible: true}"));
        config.getJSONObject("settings").put("callout_identify", calloutIdentify);
        Files.write(conf.toPath(), config.toJSONString().getBytes(StandardCharsets.UTF_8));
        File excel = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "identifyExcel/dlbm.xls");
        excel.getParentFile().mkdirs();
        // Files.copy without options throws if the target already exists.
        Files.copy(new File("sample/Android/data/cn.syvatec.onemap.mobile.gtis_onemap_analisys_model/files/identifyExcel/dlbm.xls").toPath(), excel.toPath());
        // setup runs the activity through create, start and resume, and the idle afterwards runs
        // the work they posted.
        OneMapActivity activity = Robolectric.buildActivity(OneMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The shown rows as label=text. */
    private static List<String> lines(IdentifyCalloutView2 view) {
        // The field list is the callout view's last child, because its constructor adds it last.
        ListAdapter adapter = ((ListView) view.getChildAt(view.getChildCount() - 1)).getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is a map with "label" and "text" keys, and the layer's name comes first
            // under LABEL_TITLE.
            Map row = (Map) adapter.getItem(i);
            lines.add(row.get("label") + "=" + row.get("text"));
        }
        return lines;
    }
}
