/*
 * Builds the same category-grouped, two-level layer list as GroupLayerAdapter, but from the
 * MobileLayerConfig entries returned by PlatformUtil.getMobileConfigModel(). Grouping runs once in
 * the constructor into mGroup, a LinkedHashMap whose insertion order sets the group positions.
 * Child rows find the live MapView layer by the config's name and show and toggle that layer's own
 * visibility; clicks do nothing when no such layer exists. The checkbox reports each change to an
 * optional CheckboxClickListener, while the icon toggles without reporting, and the seek bar sets
 * the layer's opacity.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.syvatec.busi.model.tpl.MobileLayerConfig;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.MapUtils;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.PlatformUtil;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class LeasGroupLayerAdapter extends BaseExpandableListAdapter {
    private static final String OFFLINE_GROUP_NAME = "离线地图";

    /**
     * The platform configuration's layers, taken at construction.
     */
    private List<MobileLayerConfig> operationalLayers;

    private LayoutInflater inflater;
    private MapView mapView;
    /**
     * Maps a category name to its configs; insertion order defines the group positions.
     */
    private Map<String, List<MobileLayerConfig>> mGroup;

    /**
     * The platform configuration must be available here, because grouping runs before the
     * constructor returns.
     */
    public LeasGroupLayerAdapter(Context context, MapView mapView) {
        operationalLayers = PlatformUtil.getMobileConfigModel().getLayers();
        this.mapView = mapView;
        inflater = LayoutInflater.from(context);
        group();
    }

    /**
     * Only the configured layers are grouped, with one default name for empty categories. Unlike
     * GroupLayerAdapter, no ids are filtered out.
     */
    private void group() {
        if (null == mGroup) {
            mGroup = new LinkedHashMap<>();
        } else {
            mGroup.clear();
        }
        procGroup(operationalLayers, "业务管理");
    }

    /**
     * Each config goes under its category, or under defaultGroupName when the category is null or
     * empty. A new name creates a list at the next position.
     */
    private void procGroup(List<MobileLayerConfig> mapLayers, String defaultGroupName) {
        if (CollectionUtils.isNotEmpty(mapLayers)) {
            for (MobileLayerConfig layerConfig : mapLayers) {
                String groupName = layerConfig.getCategory();
                if (TextUtils.isEmpty(groupName)) {
                    groupName = defaultGroupName;
                }
                if (!mGroup.keySet().contains(groupName)) {
                    mGroup.put(groupName, new ArrayList<MobileLayerConfig>());
                }
                List<MobileLayerConfig> mChildren = mGroup.get(groupName);
                boolean processed = false;
                // Within one group, a later config with the same non-empty id replaces the earlier
                // one in place: [a, b] plus another "a" gives [a', b]. Configs with empty ids are
                // always appended.
                for (int i = 0; i < mChildren.size(); i++) {
                    MobileLayerConfig mapLayer = mChildren.get(i);
                    if (!TextUtils.isEmpty(mapLayer.getId()) && !TextUtils.isEmpty(layerConfig.getId())
                            && mapLayer.getId().equals(layerConfig.getId())) {
                        processed = true;
                        mChildren.set(i, layerConfig);
                    }
                }
                if (!processed) {
                    mChildren.add(layerConfig);
                }
            }
        }
    }
    @Override
    public int getGroupCount() {
        // The count is zero only before mGroup is built, and the constructor always builds it.
        if (mGroup != null) {
            return mGroup.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MobileLayerConfig> mChildren = getChildrenLayers(groupPosition);
        // A null or empty list counts as zero children.
        if (CollectionUtils.isNotEmpty(mChildren)) {
            return mChildren.size();
        } else {
            return 0;
        }
    }

    private List<MobileLayerConfig> getChildrenLayers(int groupPosition) {
        String key = getGroupNameByPosition(groupPosition);
        return mGroup.get(key);
    }

    /**
     * Copies the keys on every call; a position outside 0..size-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getGroupNameByPosition(int groupPosition) {
        Object[] keys = mGroup.keySet().toArray();
        return (String) keys[groupPosition];
    }

    /**
     * Returns the group's config list, not its name.
     */
    @Override
    public Object getGroup(int groupPosition) {
        if (mGroup != null) {
            return mGroup.get(getGroupNameByPosition(groupPosition));
        } else {
            return null;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<MobileLayerConfig> mChildren = getChildrenLayers(groupPosition);
        // An empty group returns null, and an index past the end of a non-empty list throws.
        if (CollectionUtils.isNotEmpty(mChildren)) {
            return mChildren.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids restart at 0 in each group, which is why hasStableIds reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses the holder kept in the tag; the arrow image follows isExpanded on every bind.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.layer_group_item_layout, null);
            groupHolder.expendBtn = (ImageView) convertView.findViewById(R.id.expendBtn);
            groupHolder.groupName = (TextView) convertView.findViewById(R.id.groupName);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        if (isExpanded) {
            groupHolder.expendBtn.setBackgroundResource(R.drawable.expend_pressed);
        } else {
            groupHolder.expendBtn.setBackgroundResource(R.drawable.expend_normal);
        }

        String groupName = getGroupNameByPosition(groupPosition);
        groupHolder.groupName.setText(groupName);

        return convertView;
    }


    /**
     * Rebinds all fields and listeners on every call, because a recycled row may have held another
     * layer. The row shows the alias, but lookups use the name.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.layer_controller_item_layout, null);
            childHolder.layerImage = (ImageView) convertView.findViewById(R.id.layerItemImage);
            childHolder.layerName = (AppCompatTextView) convertView.findViewById(R.id.layerItemText);
            childHolder.layerCheckBox = (ImageView) convertView.findViewById(R.id.layerItemCheckbox);
            childHolder.opacitySeekBar = (SeekBar) convertView.findViewById(R.id.opacity_seek_bar);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        childHolder.layerImage.setBackgroundResource(R.drawable.ico_layer);
        final MobileLayerConfig mobileLayerConfig = getChildrenLayers(groupPosition).get(childPosition);
        childHolder.layerName.setText(mobileLayerConfig.getAlias());

        // The map layer is found by the config's name, and the checkbox reflects its real
        // visibility; a missing layer shows as unchecked.
        final com.esri.android.map.Layer showLayer = MapUtils.getLayerByName(mapView,mobileLayerConfig.getName());

        if (showLayer != null && showLayer.isVisible()) {
            childHolder.layerCheckBox.setBackgroundResource(R.drawable.check_box_bg_pressed);
        } else {
            childHolder.layerCheckBox.setBackgroundResource(R.drawable.check_box_bg_normal);
        }
        // The config is kept in the tag so the listener acts on the row's current config.
        childHolder.layerCheckBox.setTag(mobileLayerConfig);
        // Looks the layer up again at click time. With no layer, nothing changes and no callback
        // fires. The callback gets the layer's visibility after the toggle.
        childHolder.layerCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MobileLayerConfig layerTemp = (MobileLayerConfig) view.getTag();
                com.esri.android.map.Layer mapLayer = MapUtils.getLayerByName(mapView,layerTemp.getName());
                if (mapLayer == null) {
                    return;
                }
                if (mapLayer.isVisible()) {
                    mapLayer.setVisible(false);
                    view.setBackgroundResource(R.drawable.check_box_bg_normal);
                } else {
                    mapLayer.setVisible(true);
                    view.setBackgroundResource(R.drawable.check_box_bg_pressed);
                }
                if (checkboxClickListener != null) {
                    checkboxClickListener.clicked(layerTemp, mapLayer.isVisible());
                }
            }
        });
        final ChildHolder holder = childHolder;
        // Toggles the same map layer and checkbox image, but unlike the checkbox it does not call
        // checkboxClickListener.
        childHolder.layerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.esri.android.map.Layer mapLayer = MapUtils.getLayerByName(mapView,mobileLayerConfig.getName());
                if (mapLayer == null) {
                    return;
                }
                if (mapLayer.isVisible()) {
                    mapLayer.setVisible(false);
                    holder.layerCheckBox.setBackgroundResource(R.drawable.check_box_bg_normal);
                } else {
                    mapLayer.setVisible(true);
                    holder.layerCheckBox.setBackgroundResource(R.drawable.check_box_bg_pressed);
                }
            }
        });
        // The seek bar is shown only when a layer with this name existed when the row was bound.
        if (null == showLayer) {
            childHolder.opacitySeekBar.setVisibility(View.GONE);
        } else {
            childHolder.opacitySeekBar.setVisibility(View.VISIBLE);
            childHolder.opacitySeekBar.setTag(mobileLayerConfig);
            // Only user drags apply. The layer is found again from the tag's name, and progress 75
            // sets opacity 0.75.
            childHolder.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    MobileLayerConfig mobileLayerConfigTemp = (MobileLayerConfig) seekBar.getTag();
                    if (fromUser) {
                        com.esri.android.map.Layer layerTemp = MapUtils.getLayerByName(mapView,mobileLayerConfigTemp.getName());
                        if (layerTemp != null) {
                            layerTemp.setOpacity(progress / 100.0f);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected; the controls inside them handle all input.
        return false;
    }

    private class GroupHolder {
        public ImageView expendBtn;
        public TextView groupName;
    }


    private class ChildHolder {
        public ImageView layerImage;
        public AppCompatTextView layerName;
        public ImageView layerCheckBox;
        public SeekBar opacitySeekBar;
    }

    /**
     * Optional; when it is null, checkbox clicks still toggle the map layer.
     */
    private CheckboxClickListener checkboxClickListener;

    public void setCheckboxClickListener(CheckboxClickListener checkboxClickListener) {
        this.checkboxClickListener = checkboxClickListener;
    }

    /**
     * Receives the config and the map layer's visibility after the toggle.
     */
    public interface CheckboxClickListener {

        void clicked(MobileLayerConfig layer, boolean show);
    }
}
