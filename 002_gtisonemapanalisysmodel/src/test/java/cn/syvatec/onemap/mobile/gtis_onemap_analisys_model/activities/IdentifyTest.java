package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.SampleDevice;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.IdentifyCalloutView2;

import com.esri.android.map.MapView;

import java.io.File;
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
 * A9: identify (map_sxsb, then a long press) on the sample DLTB, whose DLBM shows as a name from
 * the code table identifyExcel/dlbm.xls, in the right panel (callout_identify is false).
 */
@RunWith(RobolectricTestRunner.class)
public class IdentifyTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void showsTheAttributesOfTheFeaturesAtTwoPointsAndNothingAtAnEmptySpot() throws Exception {
        SampleDevice.install(storage.getRoot());
        File excel = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "identifyExcel/dlbm.xls");
        excel.getParentFile().mkdirs();
        Files.copy(new File("sample/Android/data/cn.syvatec.onemap.mobile.gtis_onemap_analisys_model/files/identifyExcel/dlbm.xls").toPath(), excel.toPath());
        OneMapActivity activity = Robolectric.buildActivity(OneMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MapView mapView = activity.getMapView();
        View bar = activity.findViewById(R.id.right_identify_result_bar);
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.identify_result_content_panel);

        activity.findViewById(R.id.map_sxsb).performClick();
        longPress(mapView, 385050, 3546100);
        final IdentifyCalloutView2 view = waitFor(() -> bar.getVisibility() == View.VISIBLE ? (IdentifyCalloutView2) panel.getChildAt(0) : null);
        assertEquals("[LABEL_TITLE=地类图斑, 地类编码=011, 地类名称=水田, 坐落单位=东村, 图斑面积=40000]", lines(view).toString());

        longPress(mapView, 385300, 3546100);
        waitFor(() -> view.getIdentifyResult().size() > 0);
        assertEquals("[LABEL_TITLE=地类图斑, 地类编码=031, 地类名称=有林地, 坐落单位=东村, 图斑面积=40000]", lines(view).toString());

        longPress(mapView, 384950, 3545950);
        waitFor(() -> "当前位置未查询到图层信息！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, view.getIdentifyResult().size());

        activity.findViewById(R.id.identify_result_bar_close).performClick();
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    /** The shown rows as label=text. */
    private static List<String> lines(IdentifyCalloutView2 view) {
        ListAdapter adapter = ((ListView) view.getChildAt(view.getChildCount() - 1)).getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Map row = (Map) adapter.getItem(i);
            lines.add(row.get("label") + "=" + row.get("text"));
        }
        return lines;
    }
}
