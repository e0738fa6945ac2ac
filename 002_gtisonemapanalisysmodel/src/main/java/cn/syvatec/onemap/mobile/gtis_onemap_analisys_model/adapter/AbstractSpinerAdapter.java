/*
 * An adapter base that keeps a list and one selected index. refreshData swaps both and triggers a
 * redraw. getView shows each item as a padded black-on-white TextView of String.valueOf(item),
 * with the selected row in light grey.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉弹窗列表的基础Adapter，每项显示 toString()，选中项加深背景。
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    /**
     * 列表项选中回调
     */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private Context context;
    private List<T> objects = new ArrayList<T>();
    /**
     * -1 means no row is highlighted, because no position equals it.
     */
    private int selectItem = -1;

    public AbstractSpinerAdapter(Context context) {
        this.context = context;
    }

    public void refreshData(List<T> objects, int selIndex) {
        // The list is kept by reference, not copied, and must not be null, because getCount calls
        // size() on it.
        this.objects = objects;
        this.selectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int pos) {
        return objects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView. Padding and colours are set on every
        // call because a recycled view still carries the previous row's state.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setPadding(24, 20, 24, 20);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(pos == selectItem ? Color.LTGRAY : Color.WHITE);
        textView.setText(String.valueOf(objects.get(pos)));
        return textView;
    }
}
