/*
 * Shows a clickable bar that toggles a popup list of map layers, anchored below the bar and
 * centred on it. The popup, its list and its adapter are built lazily on the first click from the
 * current layer list and MapView, so setItemsData and setMapView must be called before that click.
 * Each row's checkbox is set from the matching layer's visibility on the map. A click on a
 * checkbox is passed on to the registered OnCheckedChangedListner, which alone decides what
 * happens to the map.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.MapLayer;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.MapUtils;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表自定义view，点击按钮弹出下拉列表PopupWindows
 */

@SuppressLint("NewApi")

public class DropDownListView extends LinearLayout {

    private static final String TAG = "DropDownListView";

    /**
     * The adapter takes this reference when the popup is built, so a list passed to setItemsData
     * appears only in a popup built later.
     */
    private List<MapLayer> dataList = new ArrayList<MapLayer>();

    /**
     * Null before the first click and again after closePopWindow; the click handler tests null and
     * isShowing to choose between building, reshowing and closing the popup.
     */
    private PopupWindow popupWindow = null;

    private OnCheckedChangedListner onCheckedChangedListner; // checkbox状态改变时的回调函数

    private MapView mapView; // 地图基础对象

    /**
     * Measured once when the popup is built; its width is reused to centre a popup that is shown
     * again.
     */
    private View mView;

    public DropDownListView(Context context) {
        this(context, null);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();

    }

    /**
     * 初始化控件
     */
    public void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.dropdown_list_view, this, true);

        // Showing: close the popup and drop it. No popup: build and show one. Popup kept but
        // hidden, because PopupWindow dismissed itself on back or an outside touch: show the same
        // instance again with the same offset.
        this.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    closePopWindow();
                } else {
                    if (popupWindow == null) {
                        showPopWindow();
                    } else {
                        if (!popupWindow.isShowing()) {
                            int offsetX = getWidth() / 2 - mView.getMeasuredWidth() / 2;
                            popupWindow.showAsDropDown(DropDownListView.this, offsetX, 0);
                        }
                    }
                }
            }
        });

    }

    /**
     * 显示弹出框
     */

    private void showPopWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.dropdown_list_popupwindow, null, false);

        /**
         * setup popWindow listview
         */

        ListView mListView = (ListView) mView.findViewById(R.id.listView);
        DropDownListAdapter adapter = new DropDownListAdapter(getContext(), dataList, mapView);
        mListView.setAdapter(adapter);

        /**
         * setup popWindow
         */
        popupWindow = new PopupWindow(mView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // Measured before showing because getMeasuredWidth is zero until a measure pass. Example:
        // a 400 px bar and a 240 px popup give offsetX = 200 - 120 = 80, so the popup spans 80 to
        // 320 under the bar.
        mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int offsetX = getWidth() / 2 - mView.getMeasuredWidth() / 2;

        popupWindow.showAsDropDown(DropDownListView.this, offsetX, 0);

    }

    /**
     * 关闭弹出框
     */

    private void closePopWindow() {
        // Dropping the reference makes the next click rebuild the popup from the current dataList
        // and mapView.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 提供下拉数据
     *
     * @param list 下拉图层列表
     */
    public void setItemsData(List<MapLayer> list) {
        this.dataList = list;
    }

    /**
     * 下拉列表adapter
     */

    class DropDownListAdapter extends BaseAdapter {
        Context mContext;
        List<MapLayer> mData;
        LayoutInflater inflater;
        MapView mapView;

        public DropDownListAdapter(Context ctx, List<MapLayer> data, MapView mapView) {
            mContext = ctx;
            mData = data;
            inflater = LayoutInflater.from(mContext);
            this.mapView = mapView;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MapLayer mapLayer = mData.get(position);
            ListItemView listItem = null;
            // New rows cache their child views in a ListItemView tag and recycled rows reuse that
            // tag, so every step below must reset the row for this position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dropdown_list_item, null);

                listItem = new ListItemView();
                listItem.tv = (TextView) convertView.findViewById(R.id.tv);
                listItem.dropDownItemCheckbox =
                    (CheckBox) convertView.findViewById(R.id.drop_down_item_checkbox);
                listItem.layout = (LinearLayout) convertView.findViewById(R.id.layout_container);

                convertView.setTag(listItem);
            } else {
                listItem = (ListItemView) convertView.getTag();
            }

            listItem.tv.setText(mapLayer.getName());

            // Visibility is reread from the map on each bind and copied into the entity, so a
            // layer not found on the map shows unchecked and is marked invisible.
            Layer layer = MapUtils.getLayerByLayerConfig(mapView, mapLayer);
            if (layer == null || !layer.isVisible()) {
                listItem.dropDownItemCheckbox.setChecked(false);
                mapLayer.setVisible(false);
            } else {
                listItem.dropDownItemCheckbox.setChecked(true);
                mapLayer.setVisible(true);
            }
            // 将CHeckbox与其对应的item的实体绑定
            listItem.dropDownItemCheckbox.setTag(mapLayer);

            // The listener is set again on every bind and reads the layer from the checkbox tag,
            // so a recycled row reports the layer it now shows. The checkbox toggles before this
            // runs, so isChecked is already the new state; the map is changed only by the
            // listener.
            listItem.dropDownItemCheckbox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    final CheckBox ck = (CheckBox) v;
                    MapLayer clickedLayer = (MapLayer) v.getTag();
                    if (onCheckedChangedListner != null) {
                        onCheckedChangedListner.OnCheckedChanged(clickedLayer, ck.isChecked());
                    }

                }
            });

            return convertView;
        }

    }

    /**
     * ListView的item view
     */

    private static class ListItemView {
        TextView tv;
        CheckBox dropDownItemCheckbox;
        LinearLayout layout;
    }

    /**
     * 当下拉勾选一个checkbox时的回调
     */

    public interface OnCheckedChangedListner {

        public void OnCheckedChanged(MapLayer mapLayer, boolean ischecked);
    }

    /**
     * 暴露给外部的事件监听器，需外部用对象的方式提供对内事件监听器，onCheckedChangedListner
     *
     * @param onCheckedChangedListner checkbox状态改变时的回调
     */
    public void setOnCheckedChangedListner(
        OnCheckedChangedListner onCheckedChangedListner) {
        this.onCheckedChangedListner = onCheckedChangedListner;
    }

    /**
     * 设置地图对象
     */
    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }
}
