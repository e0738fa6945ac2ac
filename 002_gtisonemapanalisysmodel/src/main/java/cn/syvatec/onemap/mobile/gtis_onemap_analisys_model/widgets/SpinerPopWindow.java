/*
 * A popup list of strings. refreshData hands the items and the selected index to
 * NormalSpinerAdapter, and a click closes the popup and reports the position to the listener set
 * with setItemListener.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.AbstractSpinerAdapter;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter.NormalSpinerAdapter;

import java.util.List;

/**
 * 下拉选择弹窗：列表显示 refreshData 给出的项，点选后关闭并回调所选位置。
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private NormalSpinerAdapter adapter;
    private AbstractSpinerAdapter.IOnItemSelectListener itemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        ListView listView = new ListView(context);
        adapter = new NormalSpinerAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        // Both sizes follow the list content rather than the anchor.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, together with a background drawable (here fully transparent), lets the
        // popup close on a touch outside it or on the back key.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void refreshData(List<String> list, int selIndex) {
        adapter.refreshData(list, selIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The popup is dismissed before the callback, and with no listener set a click only closes
        // it.
        dismiss();
        if (itemSelectListener != null) {
            itemSelectListener.onItemClick(pos);
        }
    }
}
