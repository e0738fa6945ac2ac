/*
 * Runs attribute searches against the map's query layers and shows the matches as pages of lists.
 * The layer list comes from the "query" module of OneMapActivity.config and feeds both a spinner
 * and a pick-list dialog. Choosing a layer through either one calls switchConditions, which sets
 * currentQueryConfig and builds one input row per query field into conditionViews. doSearch reads
 * those rows, builds a where clause and hands it to AnalysisService. The host later passes the
 * outcome to doAfterSearchResult, which splits it into pages of pageSize rows, each a ListView in
 * a vertical pager; adapter callbacks then start a follow-up search or locate a geometry on the
 * map.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.fragment;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.OneMapActivity;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.LayersAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.PcResultAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.SearchResultAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.SimpleVerticalViewPagerAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.dto.AnalysisOverResult;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.services.AnalysisService;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.MapUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.BaseDialog;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.CustomDialog;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.CustomListDialog;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.SimpleViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.esri.core.geometry.Geometry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own click listener for the top-bar buttons and as the callback target of both result
 * adapters, which call showDetail and showInMap when a row is acted on.
 */
public class SearchFragment extends Fragment implements View.OnClickListener, SearchResultAdapter.OnItemClickListener, PcResultAdapter.OnItemClickListener {
    private static final String TAG = "SearchFragment";

    ImageView mapResultBtn;
    SimpleViewPager resultPager;
    ImageButton topBarBack;
    TextView topBarTitle;
    ImageView searchBtn;
    TextView selectedLayerTitle;
    TextView currentLayerAlias;
    ImageView switchLayerBtn;
    Spinner layersSpinner;
    TextView conditionTitle;
    TextView resultTitle;
    TextView pageIndexTitle;
    LinearLayout conditionsContentLayout;
    LinearLayout fanyeBtnGroup;
    BootstrapButton prePageBtn;
    BootstrapButton nextPageBtn;
    Typeface yahei;


    AnalysisService geometryService;

    /**
     * Null until a layer is picked; doSearch treats null as "no layer selected". Read again by the
     * result lists and showDetail, so it must still be the layer that produced the current
     * results.
     */
    Map currentQueryConfig;// 当前选择图层的的查询配置

    CustomDialog noLayerSelectedDialog;
    /**
     * The "query" module map; only its "config" entry, and inside that the "layers" list, is read.
     */
    Map queryConfig;
    /**
     * Each entry is one layer map; the keys read are layerAlias, layerName, layerIndex,
     * queryFields and returnFields.
     */
    List<Map> queryLayers;
    CustomListDialog layersListDialog;
    /**
     * Index-aligned with queryLayers, so a position from the spinner or the dialog picks the same
     * layer in both arrays.
     */
    String[] layerNames;
    /**
     * Set lazily in switchConditions; both result-list builders inflate through it, which works
     * because a search can only start after a layer has been chosen.
     */
    LayoutInflater inflater;
    /**
     * One map per condition row, holding the row's views plus its field config under the keys
     * titleView, valueView, spinnerView, fieldKey and field.
     */
    List<Map<String, Object>> conditionViews;
    /**
     * Created on the first search and reused after that; dismissed when an attribute-query result
     * arrives or when doSearch fails.
     */
    ProgressDialog searchIngDialog;
    SimpleVerticalViewPagerAdapter resultViewPagerAdapter;
    /**
     * Rows per result page; the page count and every page slice are derived from it.
     */
    private int pageSize = 20;
    /**
     * One-based number of the page being shown, 0 when there are no results; the pager listener
     * and the page buttons keep it in step with the pager.
     */
    private int pageIndex = 0;
    /**
     * Number of result pages, 0 when there are none; a value of 0 also stops the pager listener
     * from writing a label.
     */
    private int pageCount = 0;

    /**
     * One ListView per result page, rebuilt on each new result and handed to a fresh pager
     * adapter.
     */
    List<View> resultViews;

    /**
     * The full result rows of the latest attribute query; every page is a subList view into this
     * list.
     */
    List<Map<String, Object>> results;
    List<Map> returnFields;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only binds views here; listeners, the font and the config are set up in onViewCreated,
        // once the views exist.
        View view = inflater.inflate(R.layout.search_layout, container, false);
        mapResultBtn = (ImageView) view.findViewById(R.id.mapResultBtn);
        resultPager = (SimpleViewPager) view.findViewById(R.id.resultPager);
        topBarBack = (ImageButton) view.findViewById(R.id.topBarBack);
        topBarTitle = (TextView) view.findViewById(R.id.topBarTitle);
        searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        selectedLayerTitle = (TextView) view.findViewById(R.id.selectedLayerTitle);
        currentLayerAlias = (TextView) view.findViewById(R.id.currentLayerAlias);
        switchLayerBtn = (ImageView) view.findViewById(R.id.switchLayerBtn);
        layersSpinner = (Spinner) view.findViewById(R.id.layersSpinner);
        conditionTitle = (TextView) view.findViewById(R.id.conditionTitle);
        resultTitle = (TextView) view.findViewById(R.id.resultTitle);
        pageIndexTitle = (TextView) view.findViewById(R.id.pageIndexTitle);
        conditionsContentLayout = (LinearLayout) view.findViewById(R.id.conditionsContentLayout);
        fanyeBtnGroup = (LinearLayout) view.findViewById(R.id.fanyeBtnGroup);
        prePageBtn = (BootstrapButton) view.findViewById(R.id.prePageBtn);
        nextPageBtn = (BootstrapButton) view.findViewById(R.id.nextPageBtn);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapResultBtn.setOnClickListener(this);
        topBarBack.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        switchLayerBtn.setOnClickListener(this);

        // If the font asset cannot be loaded, yahei stays null and every later setTypeface or
        // builder call receives null.
        try {
            final AssetManager mgr = getActivity().getAssets();
            yahei = Typeface.createFromAsset(mgr, "fonts/yahei.ttf");
        } catch (Exception ex) {

        }
        geometryService = new AnalysisService(getActivity());
        // Pager positions are zero-based while pageIndex is one-based; for example, position 2 of
        // 5 pages sets pageIndex to 3 and the label to "第3页/共5页".
        resultPager.setOnPageChangeListener(new SimpleViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageIndex = position + 1;
                if (pageCount != 0) {
                    pageIndexTitle.setText("第" + pageIndex + "页/共" + pageCount + "页");
                    pageIndexTitle.setTextColor(Color.GRAY);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Any missing or empty level of the config leaves queryLayers and layerNames unset;
        // initSpinner still runs and then shows the "no layer" toast.
        try {
            queryConfig = OneMapActivity.config.getModules("query");
            if (queryConfig != null && queryConfig.containsKey("config")) {
                Map config = (Map) queryConfig.get("config");
                if (config != null && config.containsKey("layers")) {
                    queryLayers = (List) config.get("layers");
                    if (queryLayers != null && queryLayers.size() > 0) {
                        layerNames = new String[queryLayers.size()];
                        for (int i = 0; i < queryLayers.size(); i++) {
                            Map layerConfig = queryLayers.get(i);
                            // Takes the alias of each layer in the same order as queryLayers, so
                            // index i names layer i.
                            layerNames[i] = (String) layerConfig.get("layerAlias");
                        }
                    }
                }
            }
            initSpinner();

        } catch (Exception ex) {
            // An exception thrown here, for example a ClassCastException from a config entry of
            // the wrong type, is logged and leaves the screen without a layer list.
            Log.i(TAG, "onEvent: ", ex);
        }

    }

    /**
     * Connects layerNames to the spinner through LayersAdapter so that the entries use the yahei
     * font; with no layers it only shows a toast.
     */
    private void initSpinner() {

        if (queryLayers != null && queryLayers.size() >= 1) {
            ArrayAdapter<String> layerSpinnerAdapter = new LayersAdapter(getActivity(),
                    android.R.layout.simple_spinner_item, layerNames, yahei);
            layerSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            layersSpinner.setAdapter(layerSpinnerAdapter);

            layersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner position indexes layerNames and, inside switchConditions,
                    // queryLayers, so both lookups refer to the same layer.
                    String item = layerNames[position];
                    switchConditions(position, item);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            Toast.makeText(getActivity(), "没有可用的查询图层", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Dispatches by view identity, so only the four views registered in onViewCreated reach a
     * branch.
     */
    @Override
    public void onClick(View view) {

        if (view == topBarBack) {
            goBack();
        } else if (view == switchLayerBtn) {
            changeLayer();
        } else if (view == searchBtn) {
            doSearch();
        } else if (view == mapResultBtn) {
            if (results != null && results.size() > 0) {
                int startIndex = (pageIndex - 1) * pageSize;
                int endIndex = startIndex + pageSize;
                if (endIndex >= results.size()) {
                    endIndex = results.size();
                }
                List<Map<String, Object>> datas = new ArrayList<>();
                datas.addAll(results.subList(startIndex, endIndex));
            } else {
                Toast.makeText(getActivity(), "no results to show", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Closing is delegated to the host; under any host other than OneMapActivity the back button
     * does nothing.
     */
    protected void goBack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof OneMapActivity) {
            OneMapActivity mainActivity = (OneMapActivity) activity;
            mainActivity.hideSearchFragment();
        }
    }

    /**
     * Opens the layer pick-list; picking an entry rebuilds the condition rows.
     */
    protected void changeLayer() {
        showQueryLayers();
    }

    protected void doSearch() {

        // currentQueryConfig is set only by switchConditions, so this branch means no layer has
        // been chosen yet.
        if (currentQueryConfig == null) {
            noLayerSelectedTip();
        } else {
            //发送请求
            try {
                // The progress dialog is created once, cannot be cancelled by the user, and is
                // reused for later searches. doAfterSearchResult dismisses it, or the catch below
                // when the search fails before a query starts.
                if (searchIngDialog == null) {
                    searchIngDialog = ProgressDialog.show(getActivity(), "提示", "正在进行查询请稍后...", true, false);
                } else {
                    searchIngDialog.show();
                }
                // A null layerName makes the equals call below throw; the catch then logs the
                // error and closes the dialog.
                String layerName = (String) currentQueryConfig.get("layerName");
                List<Map> returnFields = (List<Map>) currentQueryConfig.get("returnFields");
                this.returnFields = returnFields;
                // Stays null when the layer lists no returnFields, and that null is what gets
                // passed to the service.
                String[] outFields = null;
                if (returnFields != null && returnFields.size() > 0) {
                    outFields = new String[returnFields.size()];
                    for (int i = 0; i < returnFields.size(); i++) {
                        outFields[i] = (String) returnFields.get(i).get("name");
                    }
                }
                String where = "";
                // Each condition row with a non-blank value adds "name operator value", and the
                // rows are joined with " and ". The operator text is inserted exactly as it
                // appears in the config; only "like" gets special handling. Example: NAME like
                // "ab" and a numeric AREA gt "100" give "NAME like '%ab%'  and AREA gt 100 ".
                for (Map condition : conditionViews) {
                    Map field = (Map) condition.get("field");
                    EditText valueView = (EditText) condition.get("valueView");
                    String value = "";
                    // A row is GONE only when its field config carried a values list, in which
                    // case the spinner holds the input; the map in the spinner's tag turns the
                    // shown key into its stored value, and the placeholder entry maps to "" so the
                    // row is skipped as blank.
                    if (valueView.getVisibility() == View.GONE) {
                        Spinner spinner = (Spinner) condition.get("spinnerView");
                        Map<String, String> selMap = (Map<String, String>) spinner.getTag();
                        String key = spinner.getSelectedItem().toString();
                        value = selMap.get(key);
                    } else {
                        value = valueView.getText().toString();
                    }
                    String fieldName = (String) field.get("name");
                    String fieldType = (String) field.get("type");
                    String fieldOperator = (String) field.get("operator");
                    // Non-like operators separate value and operator with single spaces only, e.g.
                    // "AREA gt 100 ".
                    String valuePrefix = " ";
                    String valueSuffix = " ";
                    if (Operator.like.name().equals(fieldOperator)) {
                        valuePrefix = " '%";
                        valueSuffix = "%' ";
                    }
                    if (!StringUtils.isBlank(value)) {
                        // escape quotes so the value cannot break out of the literal
                        value = value.replace("'", "''");
                        // A field of type string is always quoted, e.g. the code 011 as '011';
                        // for other types numbers go in unquoted and other text is wrapped in
                        // single quotes. A like value already sits inside the '%...%' wrapper, so
                        // it is never quoted a second time.
                        if (!Operator.like.name().equals(fieldOperator) && ("string".equals(fieldType) || !isNumericLiteral(value))) {
                            value = "'" + value + "'";
                        }
                        // The first non-blank condition starts the clause; every later one is
                        // appended after " and ".
                        if (StringUtils.isBlank(where)) {
                            where = fieldName + " " + fieldOperator + valuePrefix + value + valueSuffix;
                        } else {
                            where = where + " and " + fieldName + " " + fieldOperator + valuePrefix + value + valueSuffix;
                        }
                    }
                }
                // Routes the search three ways: layer ZDSJ with PZWH anywhere in the clause (even
                // inside a value) goes to querypcByAttribute without a spatial reference; a layer
                // that MapUtils resolves to a URL goes through urlQueryByAttribute; every other
                // layer uses queryByAttribute.
                if (layerName.equals("ZDSJ") && where.contains("PZWH")) {
                    this.geometryService.querypcByAttribute(layerName, where, outFields);
                } else {
                    String url = MapUtils.getUrlByLayerName(layerName);
                    if (StringUtils.isNotBlank(url)) {
                        // A missing layerIndex is sent as an empty string, while a number such as
                        // 3 is sent as "3".
                        Object layerIndexObj = currentQueryConfig.get("layerIndex");
                        String layerIndex = "";
                        if (layerIndexObj != null) {
                            layerIndex = String.valueOf(layerIndexObj);
                        }
                        // Casts the host to OneMapActivity to read the map's spatial reference;
                        // under any other host the cast throws and the catch below handles it.
                        this.geometryService.urlQueryByAttribute(layerName, layerIndex, where, outFields, ((OneMapActivity) getActivity()).getMapView().getSpatialReference());
                    } else {
                        this.geometryService.queryByAttribute(layerName, where, outFields, ((OneMapActivity) getActivity()).getMapView().getSpatialReference());
                    }
                }

            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                // No query was started, so no result will close the dialog.
                if (searchIngDialog != null) {
                    searchIngDialog.dismiss();
                }
            }
        }
    }


    /**
     * True for anything Double.parseDouble accepts, for example "12", "3.5" or "1e3". Such values
     * are placed in the where clause without quotes, unless the field is of type string.
     */
    private static boolean isNumericLiteral(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Called by the host once a query finishes; results of any analysis type other than
     * ATTRIBUTE_QUERY are ignored here.
     */
    public void doAfterSearchResult(AnalysisOverResult analysisOverResult) {
        if (analysisOverResult.getAnalysisType().compareTo(AnalysisOverResult.ANALYSIS_TYPE.ATTRIBUTE_QUERY) == 0) {
            this.results = (analysisOverResult.getAnalysisResult());
            if (searchIngDialog != null) {
                try {
                    // Guarded so that a dismiss that throws, for example once the host window is
                    // gone, cannot stop the results from being shown.
                    searchIngDialog.dismiss();
                } catch (Exception ex) {
                    Log.i(TAG, "doAfterSearchResult: ", ex);
                }

            }
            if (CollectionUtils.isNotEmpty(this.results)) {
                // The list style follows the first row only: a single-column row means a
                // batch-name result (the PcResultAdapter list), anything wider gets the full
                // record list.
                if (this.results.get(0).size() == 1) {
                    showpcResultList(this.results);
                } else {
                    showSearchResultList(this.results);
                }
            } else {
                Toast.makeText(getActivity(), "未查询到相关记录！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Builds the batch-name pages, one ListView per pageSize rows, each backed by a
     * PcResultAdapter that calls showDetail on this fragment.
     */
    private void showpcResultList(List<Map<String, Object>> results) {
        if (results == null || results.size() == 0) {
            //没有结果集
            if (!resultTitle.isShown()) {
                resultTitle.setVisibility(View.VISIBLE);
            }
            resultTitle.setText("没有查询到相关记录！");
            resultViews = new ArrayList<>();
            resultViewPagerAdapter = new SimpleVerticalViewPagerAdapter(resultViews);
            resultPager.setAdapter(resultViewPagerAdapter);
            resultViewPagerAdapter.notifyDataSetChanged();
            this.pageCount = 0;
            this.pageIndex = 0;
            pageIndexTitle.setText("");
            return;
        }
        if (!resultTitle.isShown()) {
            resultTitle.setVisibility(View.VISIBLE);
        }
        resultTitle.setText("共查询到" + results.size() + "条记录！");
        // Rounds up: 45 rows give 45 % 20 = 5, so 45 / 20 + 1 = 3 pages; 40 rows give exactly 2.
        if (results.size() % pageSize == 0) {
            pageCount = results.size() / pageSize;
        } else {
            pageCount = results.size() / pageSize + 1;

        }
        List<Map> returnFields = (List<Map>) currentQueryConfig.get("returnFields");
        if (resultViews == null) {
            resultViews = new ArrayList<>();
        }
        resultViews.clear();
        // Page i covers rows from i*pageSize up to the smaller of i*pageSize+pageSize and the list
        // size; with 45 rows the third page (i = 2) is rows 40 to 44.
        for (int i = 0; i < pageCount; i++) {
            int startIndex = i * pageSize;
            int endIndex = startIndex + pageSize;
            if (endIndex >= results.size()) {
                endIndex = results.size();
            }
            // subList returns a view backed by results, so each page adapter reads straight from
            // the shared result list.
            List<Map<String, Object>> pageResults = results.subList(startIndex, endIndex);
            // Uses the inflater that switchConditions created; a result arriving before any layer
            // was chosen would find it null.
            ListView listView = (ListView) inflater.inflate(R.layout.showpcmc_view, null);
            PcResultAdapter pcResultAdapter = new PcResultAdapter(getActivity(), pageResults, currentQueryConfig, this);
            listView.setAdapter(pcResultAdapter);
            pcResultAdapter.notifyDataSetChanged();
            resultViews.add(listView);
        }
        resultViewPagerAdapter = new SimpleVerticalViewPagerAdapter(resultViews);
        resultPager.setAdapter(resultViewPagerAdapter);
        resultViewPagerAdapter.notifyDataSetChanged();
        // A new result always restarts at the first page, matching the freshly set pager adapter.
        pageIndex = 1;
        pageIndexTitle.setText("第" + pageIndex + "页/共" + pageCount + "页");
        pageIndexTitle.setTextColor(Color.GRAY);
        fanyeBtnGroup.setVisibility(View.VISIBLE);
        // Listeners are set again on every result so that they use the current pageCount; the
        // pager listener also updates pageIndex while scrolling.
        prePageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 1 this gives 0, so the click is ignored rather than moving before the
                // first page.
                int currentPage = pageIndex - 1;
                if (currentPage <= 0) {
                    return;
                }
                pageIndex = currentPage;
                resultPager.setCurrentItem(pageIndex - 1);
            }
        });
        nextPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page this passes pageCount, so the click is ignored; pager items are
                // zero-based, hence the pageIndex - 1 below.
                int currentPage = pageIndex + 1;
                if (currentPage > pageCount) {
                    return;
                }
                pageIndex = currentPage;
                resultPager.setCurrentItem(pageIndex - 1);
            }
        });
    }

    /**
     * Paginates exactly as showpcResultList does, but each page uses SearchResultAdapter with its
     * one-based page number and the layer's returnFields, and rows call back into showInMap.
     */
    private void showSearchResultList(List<Map<String, Object>> results) {

        if (results == null || results.size() == 0) {
            //没有结果集
            if (!resultTitle.isShown()) {
                resultTitle.setVisibility(View.VISIBLE);
            }
            resultTitle.setText("没有查询到相关记录！");
            resultViews = new ArrayList<>();
            resultViewPagerAdapter = new SimpleVerticalViewPagerAdapter(resultViews);
            resultPager.setAdapter(resultViewPagerAdapter);
            resultViewPagerAdapter.notifyDataSetChanged();
            this.pageCount = 0;
            this.pageIndex = 0;
            pageIndexTitle.setText("");
            return;
        }
        if (!resultTitle.isShown()) {
            resultTitle.setVisibility(View.VISIBLE);
        }
        resultTitle.setText("共查询到" + results.size() + "条记录！");
        if (results.size() % pageSize == 0) {
            pageCount = results.size() / pageSize;
        } else {
            pageCount = results.size() / pageSize + 1;

        }
        List<Map> returnFields = (List<Map>) currentQueryConfig.get("returnFields");
        if (resultViews == null) {
            resultViews = new ArrayList<>();
        }
        resultViews.clear();
        for (int i = 0; i < pageCount; i++) {
            int startIndex = i * pageSize;
            int endIndex = startIndex + pageSize;
            if (endIndex >= results.size()) {
                endIndex = results.size();
            }
            List<Map<String, Object>> pageResults = results.subList(startIndex, endIndex);
            ListView listView = (ListView) inflater.inflate(R.layout.result_list_view, null);
            // i + 1 gives the adapter the one-based number of this page, e.g. 3 for rows 40 to 44.
            SearchResultAdapter resultAdapter = new SearchResultAdapter(getActivity(), i + 1, returnFields, pageResults, currentQueryConfig, this);
            listView.setAdapter(resultAdapter);
            resultAdapter.notifyDataSetChanged();
            resultViews.add(listView);
        }
        resultViewPagerAdapter = new SimpleVerticalViewPagerAdapter(resultViews);
        resultPager.setAdapter(resultViewPagerAdapter);
        resultViewPagerAdapter.notifyDataSetChanged();
        pageIndex = 1;
        pageIndexTitle.setText("第" + pageIndex + "页/共" + pageCount + "页");
        pageIndexTitle.setTextColor(Color.GRAY);
        fanyeBtnGroup.setVisibility(View.VISIBLE);
        prePageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPage = pageIndex - 1;
                if (currentPage <= 0) {
                    return;
                }
                pageIndex = currentPage;
                resultPager.setCurrentItem(pageIndex - 1);
            }
        });
        nextPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPage = pageIndex + 1;
                if (currentPage > pageCount) {
                    return;
                }
                pageIndex = currentPage;
                resultPager.setCurrentItem(pageIndex - 1);
            }
        });
    }


    /**
     * Built on first use with the yahei font and shown again on later attempts to search with no
     * layer chosen.
     */
    private void noLayerSelectedTip() {
        if (noLayerSelectedDialog == null) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), "", "我知道了");
            builder.darkTheme(false);
            builder.contentColorRes(R.color.black_text);
            builder.contentAlignment(BaseDialog.Alignment.CENTER);
            builder.positiveColorRes(R.color.top_title_bg);
            builder.typeface(yahei);
            builder.content("请先选择查询图层并填写查询条件\n若无可用图层请与服务器同步！");
            noLayerSelectedDialog = builder.build();
        }
        noLayerSelectedDialog.show();
    }

    /**
     * The dialog is built once from layerNames as they were at that moment, then reused for every
     * later call.
     */
    private void showQueryLayers() {
        if (queryLayers != null && queryLayers.size() >= 1) {
            if (layersListDialog == null) {
                final CustomListDialog.Builder builder = new CustomListDialog.Builder(getActivity(), "选择图层", layerNames);
                builder.darkTheme(false);
                builder.itemColorRes(R.color.black_text);
                builder.titleColorRes(R.color.pie_blue);
                builder.typeface(yahei);
                layersListDialog = builder.build();
                layersListDialog.setListClickListener(new CustomListDialog.ListClickListener() {
                    @Override
                    public void onListItemSelected(int position, String[] items, String item) {
                        // The dialog updates the alias label itself, while a spinner selection
                        // only rebuilds the conditions; neither path moves the other control.
                        currentLayerAlias.setText(item);
                        switchConditions(position, item);
                    }
                });
            }
            layersListDialog.show();
        } else {
            Toast.makeText(getActivity(), "没有可用的查询图层", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the condition rows for the layer at position and makes that layer the current one;
     * layerAlias is not read inside.
     */
    private void switchConditions(int position, String layerAlias) {

        try {
            if (inflater == null) {
                inflater = LayoutInflater.from(getActivity());
            }
            if (conditionViews == null) {
                conditionViews = new ArrayList<>();
            }
            // Cleared before the early return below, so that a layer without query fields
            // shows and contributes no conditions to doSearch.
            conditionViews.clear();
            conditionsContentLayout.removeAllViews();
            //更具position获取实际的查询图层
            currentQueryConfig = queryLayers.get(position);
            ////获取可供查询的字段
            List<Map> queryFields = (List<Map>) currentQueryConfig.get("queryFields");
            if (queryFields == null || queryFields.size() == 0) {
                return;
            }
            int rowCount = queryFields.size();
            for (int i = 0; i < rowCount; i++) {
                // Each field gets its own row view holding an alias label, a text box and a
                // spinner; only one of the two inputs is used.
                View view = inflater.inflate(R.layout.search_condition_item, null);
                TextView fieldAlias = (TextView) view.findViewById(R.id.queryFieldAlias);
                EditText fieldValue = (EditText) view.findViewById(R.id.queryFieldValue);
                Spinner spinnerValue = (Spinner) view.findViewById(R.id.queryFieldSpinner);
                fieldAlias.setTypeface(yahei);
                fieldValue.setTypeface(yahei);
                Map fieldConfig = queryFields.get(i);
                String alias = (String) fieldConfig.get("alias");
                String fieldName = (String) fieldConfig.get("name");
                // When values is present the row switches to a spinner whose first entry is the
                // placeholder mapped to ""; each {key, value} object then adds its key to the list
                // and to the map. A key given twice shows twice, but the map keeps only its last
                // value.
                JSONArray values = (JSONArray) fieldConfig.get("values");
                if (values != null) {
                    fieldValue.setVisibility(View.GONE);
                    spinnerValue.setVisibility(View.VISIBLE);
                    List<String> selNames = new ArrayList<>();
                    Map<String, String> selMap = new HashMap<>();
                    String pleaseSel = "--请选择--";
                    selMap.put(pleaseSel, "");
                    selNames.add(pleaseSel);
                    for (Object value : values) {
                        JSONObject valObj = (JSONObject) value;
                        String key = (String) valObj.get("key");
                        String val = (String) valObj.get("value");
                        selNames.add(key);
                        selMap.put(key, val);
                    }
                    // The key-to-value map is stored on the spinner so that doSearch can translate
                    // the selected key back into the value it queries for.
                    spinnerValue.setTag(selMap);
                    String[] valueArr = selNames.toArray(new String[]{});
                    initConditionSpinner(spinnerValue, valueArr);
                }

                fieldAlias.setText(alias);
                fieldAlias.setTag(fieldConfig);
                fieldValue.setTag(fieldConfig);//查询字段的类型还有操作符都有了
                // doSearch reads only the field, valueView and spinnerView entries of this map.
                Map item = new HashMap();
                item.put("titleView", fieldAlias);
                item.put("valueView", fieldValue);
                item.put("spinnerView", spinnerValue);
                item.put("fieldKey", fieldName);
                item.put("field", fieldConfig);
                conditionViews.add(item);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                conditionsContentLayout.addView(view, params);
            }

        } catch (Exception ex) {
            // A failure partway through keeps the rows already added, so the screen and doSearch
            // see only those fields.
            Log.i(TAG, "switchConditions: ", ex);
        }


    }

    /**
     * Applies the LayersAdapter styling to a value spinner; the listener does nothing, because
     * doSearch reads the selected item only when it runs.
     */
    private void initConditionSpinner(Spinner spinner, String[] values) {
        ArrayAdapter<String> layerSpinnerAdapter = new LayersAdapter(getActivity(),
                android.R.layout.simple_spinner_item, values, yahei);
        layerSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(layerSpinnerAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Called from PcResultAdapter when a batch row is opened; it searches the same layer for
     * records whose JSYDBPMC contains the batch name, and the result returns through
     * doAfterSearchResult.
     */
    @Override
    public void showDetail(int position, Map data) {
        // A row without JSYDBPMC (a one-column result of another field) names no batch to list.
        if (data.get("JSYDBPMC") == null) {
            return;
        }
        String value = data.get("JSYDBPMC").toString();
        String layerName = (String) currentQueryConfig.get("layerName");
        List<Map> returnFields = (List<Map>) currentQueryConfig.get("returnFields");
        this.returnFields = returnFields;
        // Built exactly as in doSearch, so a layer without returnFields again sends null.
        String[] outFields = null;
        if (returnFields != null && returnFields.size() > 0) {
            outFields = new String[returnFields.size()];
            for (int i = 0; i < returnFields.size(); i++) {
                outFields[i] = (String) returnFields.get(i).get("name");
            }
        }
        String where = "";
        String valuePrefix = " '%";
        String valueSuffix = "%' ";
        // escape quotes so the value cannot break out of the literal
        value = value.replace("'", "''");
        where = "JSYDBPMC" + " " + "like" + valuePrefix + value + valueSuffix;

        // Always goes through queryByAttribute, without the ZDSJ or URL routing that doSearch
        // applies.
        this.geometryService.queryByAttribute(layerName, where, outFields, ((OneMapActivity) getActivity()).getMapView().getSpatialReference());
        // Shown after the query call, the same dialog that doAfterSearchResult dismisses.
        if (searchIngDialog == null) {
            searchIngDialog = ProgressDialog.show(getActivity(), "提示", "正在进行查询请稍后...", true, false);
        } else {
            searchIngDialog.show();
        }
    }

    /**
     * Called from SearchResultAdapter; the row's SHAPE geometry is handed to the host to locate on
     * the map. Rows without SHAPE, a null SHAPE, or a host other than OneMapActivity leave the map
     * untouched.
     */
    @Override
    public void showInMap(int position, Map data, List<Map> returnFields) {
        if (data.containsKey("SHAPE")) {
            Geometry geometry = (Geometry) data.get("SHAPE");
            if (geometry != null) {
                FragmentActivity activity = getActivity();
                if (activity instanceof OneMapActivity) {
                    OneMapActivity oneMapActivity = (OneMapActivity) activity;
                    oneMapActivity.dingweiGeometry(geometry);
                }
            }
        }
    }


    /**
     * 操作符枚举类型
     */
    public enum Operator {
        /**
         * 操作符
         */
        like, equal, gt, lt
    }
}
