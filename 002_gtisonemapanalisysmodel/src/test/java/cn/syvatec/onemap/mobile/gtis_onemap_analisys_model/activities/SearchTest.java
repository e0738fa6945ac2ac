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

import com.esri.android.map.MapView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.MapTouch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A10: search (analysis_search) on the sample DLTB with its two conditions, 坐落单位 like and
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

    /** The sample on the device, OneMapActivity started and its search opened. */
    private View openSearch() throws Exception {
        SampleDevice.install(storage.getRoot());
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
