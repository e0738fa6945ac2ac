package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.SampleDevice;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.dto.AnalysisOverResult;

import com.esri.android.map.MapView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.MapTouch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (analysis_search) on the sample DLTB with its two conditions, 坐落单位 like and
 * 权属性质 from a list; a result located on the map; all conditions empty.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private OneMapActivity activity;

    @Test
    public void listsTheMatchingFeaturesAndLocatesOne() throws Exception {
        View search = openSearch();
        ViewGroup conditions = (ViewGroup) search.findViewById(R.id.conditionsContentLayout);
        EditText place = (EditText) conditions.getChildAt(0).findViewById(R.id.queryFieldValue);
        Spinner ownership = (Spinner) conditions.getChildAt(1).findViewById(R.id.queryFieldSpinner);
        final TextView resultTitle = (TextView) search.findViewById(R.id.resultTitle);

        // 东村 and 集体 (30): the two fields of 东村; 西村's are left out by the place.
        place.setText("东");
        ownership.setSelection(2);
        search.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> "共查询到2条记录！".equals(resultTitle.getText().toString()));
        assertEquals("第1页/共1页", ((TextView) search.findViewById(R.id.pageIndexTitle)).getText().toString());
        ListView page = (ListView) ((ViewPager) search.findViewById(R.id.resultPager)).getChildAt(0);
        assertEquals(2, page.getAdapter().getCount());
        assertEquals("1、水田", text(page, 0, R.id.itemHeader));
        assertEquals("地类名称: 水田\n地类编码: 011\n坐落单位: 东村", text(page, 0, R.id.itemTitle));
        assertEquals("2、有林地", text(page, 1, R.id.itemHeader));

        // Its map button centres the map on the 有林地 field (x 385200-385400, y 3546000-3546200).
        page.getAdapter().getView(1, null, page).findViewById(R.id.itemMapBtn).performClick();
        MapView mapView = activity.getMapView();
        assertEquals(385300, mapView.getCenter().getX(), 0.01);
        assertEquals(3546100, mapView.getCenter().getY(), 0.01);

        // Empty conditions add nothing to the where clause: every feature.
        place.setText("");
        ownership.setSelection(0);
        search.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> "共查询到4条记录！".equals(resultTitle.getText().toString()));
    }

    /**
     * On the approval layer ZDSJ a 批准文号 condition lists approval batches; a batch's detail lists
     * its features.
     */
    @Test
    public void listsApprovalBatchesThenABatchsFeatures() throws Exception {
        View search = openSearch();
        ((Spinner) search.findViewById(R.id.layersSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup conditions = (ViewGroup) search.findViewById(R.id.conditionsContentLayout);
        ((EditText) conditions.getChildAt(0).findViewById(R.id.queryFieldValue)).setText("苏政地");
        final TextView resultTitle = (TextView) search.findViewById(R.id.resultTitle);

        search.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> "共查询到2条记录！".equals(resultTitle.getText().toString()));
        ListView page = (ListView) ((ViewPager) search.findViewById(R.id.resultPager)).getChildAt(0);
        assertEquals("1、2019年第一批次城镇建设用地", text(page, 0, R.id.itemHeader));
        assertEquals("2、2020年第二批次城镇建设用地", text(page, 1, R.id.itemHeader));

        page.getAdapter().getView(0, null, page).findViewById(R.id.detail).performClick();
        waitFor(() -> "共查询到1条记录！".equals(resultTitle.getText().toString()));
        page = (ListView) ((ViewPager) search.findViewById(R.id.resultPager)).getChildAt(0);
        assertEquals("批次名称: 2019年第一批次城镇建设用地\n批准文号: 苏政地[2019]101号", text(page, 0, R.id.itemTitle));
    }

    /** A code in a field of type string is compared as text: 11 is not the 水田 field's 011. */
    @Test
    public void comparesACodeInATextFieldAsText() throws Exception {
        View search = openSearch("\"queryFields\": [{\"alias\": \"坐落单位\"",
                "\"queryFields\": [{\"alias\": \"地类编码\", \"name\": \"DLBM\", \"type\": \"string\", \"operator\": \"=\"}, {\"alias\": \"坐落单位\"");
        EditText code = (EditText) ((ViewGroup) search.findViewById(R.id.conditionsContentLayout)).getChildAt(0).findViewById(R.id.queryFieldValue);
        code.setText("11");
        search.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> "未查询到相关记录！".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("011");
        search.findViewById(R.id.searchBtn).performClick();
        waitFor(() -> "共查询到1条记录！".equals(((TextView) search.findViewById(R.id.resultTitle)).getText().toString()));
    }

    /**
     * A search failing before its query (a layer without its layerName) closes its wait; rows of a
     * one-column result of another field than the batch name JSYDBPMC have no detail to show.
     */
    @Test
    public void aFailedSearchClosesItsWaitAndRowsWithoutABatchHaveNoDetail() throws Exception {
        View search = openSearch("\"layerName\": \"DLTB\", \"layerAlias\": \"地类图斑\", \"titleField\"", "\"layerAlias\": \"地类图斑\", \"titleField\"");
        search.findViewById(R.id.searchBtn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        List<Map<String, Object>> rows = Collections.singletonList(Collections.singletonMap("DLMC", "水田"));
        activity.getSearchFragment().doAfterSearchResult(new AnalysisOverResult(AnalysisOverResult.ANALYSIS_TYPE.ATTRIBUTE_QUERY, rows, "DLTB", null, null));
        shadowOf(Looper.getMainLooper()).idle();
        ListView page = (ListView) ((ViewPager) search.findViewById(R.id.resultPager)).getChildAt(0);
        assertEquals("1、未知", text(page, 0, R.id.itemHeader));
        page.getAdapter().getView(0, null, page).findViewById(R.id.detail).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private View openSearch() throws Exception {
        return openSearch("", "");
    }

    /** The sample on the device, with from replaced by to in its default.conf; OneMapActivity started and its search opened. */
    private View openSearch(String from, String to) throws Exception {
        File conf = new File(SampleDevice.install(storage.getRoot()), "SYVATEC/Onemap/default.conf");
        String text = new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8);
        Files.write(conf.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        activity = Robolectric.buildActivity(OneMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.analysis_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSearchFragment().getView();
    }

    private static String text(ListView page, int row, int id) {
        return ((TextView) page.getAdapter().getView(row, null, page).findViewById(id)).getText().toString();
    }
}
