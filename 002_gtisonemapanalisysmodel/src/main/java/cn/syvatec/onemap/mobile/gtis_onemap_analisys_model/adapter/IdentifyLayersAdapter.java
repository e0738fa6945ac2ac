/*
 * An ArrayAdapter over a fixed array of layer names; each row shows the string in the given text
 * view resource.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Description: 属性识别结果的图层选择adapter，每项显示图层名本身
 */
public class IdentifyLayersAdapter extends ArrayAdapter<String> {

    public IdentifyLayersAdapter(Context context, int textViewResourceId, String[] layerArray) {
        super(context, textViewResourceId, layerArray);
    }
}
