/*
 * Shows identify results one layer at a time. addIdentifyResult stores each layer alias and result
 * map in two lists at the same index, and the postInvalidateView methods rebuild the spinner of
 * aliases. showContent fills the field list from the result's "content" string. Picking a spinner
 * entry calls switchContent, which also sets the linked-file button and, inside OneMapActivity,
 * draws the result's geometry.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.OneMapActivity;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.IdentifyContentListViewAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.IdentifyLayersAdapter;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Identify results, one page per layer: a layer list (hidden for a single result), the fields of
 * the chosen layer ("alias@operaone@value@operatwo@" lines of its content) and a button for its
 * linked file (_IDENTIFYIMG).
 */
public class IdentifyCalloutView2 extends LinearLayout {

    private Context context;

    private Spinner layersSpinner;

    private Button linkedFileBtn;

    private ListView contentListView;

    /**
     * Parallel to identifyResult: entry i is the alias shown for result i, and both lists change
     * only together.
     */
    private List<String> layerAliases = new ArrayList<>();

    private List<Map<String, Object>> identifyResult = new ArrayList<>();

    public IdentifyCalloutView2(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The inflated layout goes into this view first, so the button and the field list added
        // below follow it and the list is the last child.
        LayoutInflater.from(context).inflate(R.layout.identify_callout_layout, this);
        layersSpinner = (Spinner) findViewById(R.id.layersList);
        linkedFileBtn = new Button(context);
        linkedFileBtn.setText("查看附件");
        linkedFileBtn.setVisibility(GONE);
        addView(linkedFileBtn);
        contentListView = new ListView(context);
        addView(contentListView);
    }

    /**
     * The view shows only what addIdentifyResult gives it, so the identify's reference, config,
     * layer aliases and full results handed in below aren't kept.
     */
    public void setSpatialReference(SpatialReference spatialReference) {
    }

    public void clearIdentifyResult() {
        layerAliases.clear();
        // Only the stored lists are emptied; the spinner's adapter and the shown rows stay until
        // the next refresh or showContent.
        identifyResult.clear();
    }

    public void setIdentifyAllResult(List<Map<String, Object>> identifyAllResult) {
    }

    public void setIdentifyConfig(Map<String, Object> identifyConfig) {
    }

    public void setLayerNameAliasMap(Map<String, String> layerNameAliasMap) {
    }

    public void addIdentifyResult(String layerAlias, Map<String, Object> result) {
        layerAliases.add(layerAlias);
        identifyResult.add(result);
    }

    public List<Map<String, Object>> getIdentifyResult() {
        // Returns the list itself, not a copy, so callers see later additions and clears.
        return identifyResult;
    }

    /**
     * A single result: no layer list, its fields at once.
     */
    public void singlePostInvalidateView(String layerAlias, Map<String, Object> result) {
        layersSpinner.setVisibility(GONE);
        showContent(layerAlias, result);
    }

    /**
     * The first of several results: the layer list shows, with this result's fields.
     */
    public void postInvalidateView1(String layerAlias, Map<String, Object> result) {
        layersSpinner.setVisibility(VISIBLE);
        showContent(layerAlias, result);
    }

    public void postInvalidateView(String layerAlias, Map<String, Object> result) {
        // The arguments are ignored, and every call shows the whole alias list as it stands.
        refreshLayerList();
    }

    /**
     * The last result: the layer list is complete.
     */
    public void postInvalidateView2(String layerAlias, Map<String, Object> result) {
        refreshLayerList();
    }

    /**
     * Shows the result at index, selects it in the layer list and outlines its shape on the map.
     */
    public void switchContent(int index) {
        // index must be below the number of stored results, or get throws.
        Map<String, Object> result = identifyResult.get(index);
        // Setting the spinner only when its selection differs keeps a call that came from the
        // spinner's own listener from selecting again.
        if (layersSpinner.getSelectedItemPosition() != index) {
            layersSpinner.setSelection(index);
        }
        showContent(layerAliases.get(index), result);
        initLinkedFileBtnClicker(result);
        // Outside OneMapActivity nothing is drawn, and the "geometry" value must be a Geometry or
        // null.
        if (context instanceof OneMapActivity) {
            ((OneMapActivity) context).drawGeometryOnMap((Geometry) result.get("geometry"));
        }
    }

    /**
     * The button opens the result's linked file, and shows only when it has one.
     */
    public void initLinkedFileBtnClicker(Map<String, Object> result) {
        // A missing or empty "identifyImg" hides the button. The listener is replaced on each
        // call, so it always opens the latest result's file.
        final String identifyImg = (String) result.get("identifyImg");
        linkedFileBtn.setVisibility(TextUtils.isEmpty(identifyImg) ? GONE : VISIBLE);
        linkedFileBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(identifyImg)));
            }
        });
    }

    public View getRoot() {
        return this;
    }

    private void refreshLayerList() {
        // Each call makes a new adapter and listener, so the spinner lists exactly the aliases
        // present now; results added later appear only after the next refresh.
        ArrayAdapter<String> adapter = new IdentifyLayersAdapter(context, android.R.layout.simple_spinner_item, layerAliases.toArray(new String[0]));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        layersSpinner.setAdapter(adapter);
        layersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switchContent(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void showContent(String layerAlias, Map<String, Object> result) {
        List<Map> rows = new ArrayList<>();
        rows.add(row("LABEL_TITLE", layerAlias));
        // A missing content becomes the text "null", which has only one part and adds no row, so
        // only the title row shows.
        for (String line : String.valueOf(result.get("content")).split("@operatwo@")) {
            // For example, "地类编码@operaone@011@operatwo@坐落单位@operaone@@operatwo@" gives the rows
            // 地类编码=011 and 坐落单位 with empty text, because the -1 limit keeps the empty value. A
            // line with no separator or with two of them doesn't split into exactly two parts and
            // is dropped.
            String[] labelText = line.split("@operaone@", -1);
            if (labelText.length == 2) {
                rows.add(row(labelText[0], labelText[1]));
            }
        }
        contentListView.setAdapter(new IdentifyContentListViewAdapter(rows, context));
    }

    private Map row(String label, String text) {
        // These "label" and "text" keys are what IdentifyTest's lines reads back from the adapter.
        Map<String, String> row = new HashMap<>();
        row.put("label", label);
        row.put("text", text);
        return row;
    }
}
