/*
 * Holds identify results keyed by layer name and lists the names in a spinner; choosing one hands
 * that result's geometry and text to the hosting OneMapActivity. Results are collected with
 * addIdentifyResult, and then initializeLayerList builds the spinner from them.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.OneMapActivity;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.IdentifyLayersAdapter;

import com.esri.core.geometry.Geometry;

import java.util.HashMap;
import java.util.Map;

public class IdentifyCalloutView extends RelativeLayout {
    private Spinner identifyResultSpinner;

    private Context context;

    /**
     * Adding a layer name that is already present replaces its result. Each value must be a Map
     * with a Geometry under "geometry" and a String under "content", because the selection handler
     * casts it that way.
     */
    private Map<String, Object> identifyResult = new HashMap<>();

    public IdentifyCalloutView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.identify_callout_layout, this);
        identifyResultSpinner = (Spinner) findViewById(R.id.layersList);
    }

    public void addIdentifyResult(String layerName, Object content) {
        identifyResult.put(layerName, content);
    }

    public void clearIdentifyResult() {
        identifyResult.clear();
    }

    public void initializeLayerList() {
        // With no results the spinner keeps whatever adapter and listener it had before.
        if (identifyResult != null && identifyResult.keySet().size() > 0) {
            // Keys come from a HashMap, so the spinner order need not match the insertion order.
            String[] layerArray =
                identifyResult.keySet().toArray(new String[identifyResult.keySet().size()]);

            ArrayAdapter<String> adapter =
                new IdentifyLayersAdapter(this.getContext(),
                    android.R.layout.simple_spinner_item, layerArray);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            identifyResultSpinner.setAdapter(adapter);
            identifyResultSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    TextView tv = (TextView) view;
                    // The name is read back from the row's text, so the adapter must show each key
                    // unchanged for the lookup to find it; the context must be a OneMapActivity
                    // for the cast below.
                    String layerName = tv.getText().toString();

                    Map<String, Object> content =
                        (Map<String, Object>) identifyResult.get(layerName);

                    OneMapActivity activity = (OneMapActivity) context;
                    activity.doIdentifyPanelChangeAction((Geometry) content.get("geometry"),
                        (String) content.get("content"));

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }

}
