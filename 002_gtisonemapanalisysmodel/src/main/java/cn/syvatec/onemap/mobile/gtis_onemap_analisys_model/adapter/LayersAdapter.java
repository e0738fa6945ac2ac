/*
 * Spinner adapter for the analysis layer names. The closed spinner and each drop-down row both
 * show the matching layerArray entry at size 14, but only drop-down rows receive the supplied
 * typeface. Both views inflate platform layouts, so the layout id passed to the constructor only
 * goes to the ArrayAdapter superclass.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Description: 分析模块图层选择adapter
 */

public class LayersAdapter extends ArrayAdapter<String> {

    private Context context;
    /**
     * The same array given to the superclass; position indexes it directly.
     */
    private String[] layerArray;
    private Typeface typeface;

    public LayersAdapter(Context context, int textViewResourceId, String[] layerArray, Typeface typeface) {
        super(context, textViewResourceId, layerArray);
        this.context = context;
        this.layerArray = layerArray;
        this.typeface = typeface;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds a text1 view, so only a null convertView is inflated.
        if (convertView == null) {
            LayoutInflater inflter = LayoutInflater.from(context);
            convertView = inflter.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView dropDownName = (TextView) convertView.findViewById(android.R.id.text1);
        dropDownName.setText(layerArray[position]);
        dropDownName.setTypeface(typeface);
        // setTextSize with a plain number uses scaled pixels, so the text follows the user's font
        // scale.
        dropDownName.setTextSize(14);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflter = LayoutInflater.from(context);
            convertView = inflter.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        // No typeface is set here, so the closed spinner keeps the layout's default font.
        TextView dropView = (TextView) convertView.findViewById(android.R.id.text1);
        dropView.setText(layerArray[position]);
        dropView.setTextSize(14);

        return convertView;
    }
}
