/*
 * Lists identify results with one row per Map in datas, reading each map's "label" and "text"
 * entries. A label equal to "LABEL_TITLE" turns the row into a centred bold heading and hides the
 * label view. Any other row shows the label followed by a separator, with left-aligned text.
 * Missing values fall back to fixed placeholder strings.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;

import java.util.List;
import java.util.Map;

/**
 * Description:识别结果列表视图adapter
 */
public class IdentifyContentListViewAdapter extends BaseAdapter {

    /**
     * The caller's list, held as given. Each map's values are cast to String, so any other value
     * type throws ClassCastException.
     */
    private List<Map> datas;
    private LayoutInflater mInflater;

    public IdentifyContentListViewAdapter(List<Map> datas, Context context){
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Both branches reset label visibility, gravity and typeface, because a recycled view may last
     * have shown the other kind of row.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final Map data = datas.get(i);
        ViewHolder viewHolder = null;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.identify_view_content_item,parent,false);
            viewHolder = new ViewHolder();

            viewHolder.label = (TextView) convertView.findViewById(R.id.content_item_label);
            viewHolder.text = (TextView) convertView.findViewById(R.id.content_item_text);

            convertView.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder) convertView.getTag();

        String label = (String) data.get("label");

        // The marker is compared against the label entry, so a heading map needs only its text
        // entry.
        if("LABEL_TITLE".equals(label)){
            viewHolder.label.setVisibility(View.GONE);
            String text = (String) data.get("text");
            if(TextUtils.isEmpty(text))
                text = "未知内容";
            viewHolder.text.setText(text);
            //居中
            viewHolder.text.setGravity(Gravity.CENTER_HORIZONTAL);
            //加粗
            viewHolder.text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            viewHolder.label.setVisibility(View.VISIBLE);
            // A null or empty label gets a placeholder; otherwise the separator is appended, so
            // "area" shows as "area：".
            if(TextUtils.isEmpty(label))
                label = "未知属性：";
            else
                label = label + "：";
            viewHolder.label.setText(label);

            String text = (String) data.get("text");
            if(TextUtils.isEmpty(text))
                text = "未知内容";
            viewHolder.text.setText(text);

            //居左
            viewHolder.text.setGravity(Gravity.LEFT);
            //正常
            viewHolder.text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }


        return convertView;
    }

    private final class ViewHolder{
        TextView label;
        TextView text;
    }

}
