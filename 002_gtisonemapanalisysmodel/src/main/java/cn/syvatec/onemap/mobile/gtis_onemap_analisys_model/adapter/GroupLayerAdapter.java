/*
 * Feeds an ExpandableListView with layer configurations grouped by category, and gives each row
 * controls for visibility and opacity. The constructor takes the base and operational layer lists
 * from OneMapActivity.config and calls group(). That fills mGroup, a LinkedHashMap whose key
 * insertion order sets the group positions, and every position-based getter maps a position back
 * to a key through that order. On a child row, the checkbox and the icon both flip the MapLayer
 * visible flag and report the new state to an optional CheckboxClickListener. The seek bar sets
 * the opacity of the matching MapView layer.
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

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.OneMapActivity;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.MapLayer;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.MapUtils;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 *         可分组图层列表adapter
 */
public class GroupLayerAdapter extends BaseExpandableListAdapter {
    private static final String OFFLINE_GROUP_NAME = "离线地图";

    /**
     * Taken from the shared config when the adapter is built; group() reads them only during
     * construction.
     */
    private List<MapLayer> baseLayers;
    private List<MapLayer> operationalLayers;

    private LayoutInflater inflater;
    private MapView mapView;
    /**
     * Maps a category name to its layers. A LinkedHashMap keeps the order in which groups are
     * first seen, and that order is what positions 0..n-1 refer to.
     */
    private Map<String, List<MapLayer>> mGroup;

    /**
     * OneMapActivity.config must already be loaded, because both lists are read here and grouping
     * runs before the constructor returns.
     */
    public GroupLayerAdapter(Context context, MapView mapView) {
        baseLayers = OneMapActivity.config.getMap().getBaseLayers();
        operationalLayers = OneMapActivity.config.getMap().getOperationalLayers();
        this.mapView = mapView;
        inflater = LayoutInflater.from(context);
        group();
    }

    /**
     * Base layers are grouped before operational ones, so their groups take the first positions. A
     * category named in both lists keeps the position where it first appeared and collects layers
     * from both lists.
     */
    private void group() {
        if (null == mGroup) {
            mGroup = new LinkedHashMap<>();
        } else {
            mGroup.clear();
        }

        // Example: base categories "" and "A" with operational categories "A" and "" give three
        // groups in this order: the base default, "A", then the operational default.
        procGroup(baseLayers, "基础地理");
        procGroup(operationalLayers, "业务管理");
    }

    /**
     * getId() is called on every entry before any empty check, so each config needs a non-null id.
     * A null or empty category sends the layer to defaultGroupName.
     */
    private void procGroup(List<MapLayer> mapLayers, String defaultGroupName) {
        if (CollectionUtils.isNotEmpty(mapLayers)) {
            for (MapLayer layerConfig : mapLayers) {
                // Any id ending in "_TOP" is left out of the list entirely.
                if (layerConfig.getId().endsWith("_TOP")) {
                    continue;
                }
                String groupName = layerConfig.getCategory();

                if (TextUtils.isEmpty(groupName)) {
                    groupName = defaultGroupName;
                }
                // The first time a name is seen, a list is created for it and its position in the
                // map is fixed.
                if (!mGroup.keySet().contains(groupName)) {
                    mGroup.put(groupName, new ArrayList<MapLayer>());
                }
                List<MapLayer> mChildren = mGroup.get(groupName);

                boolean processed = false;
                // Duplicates are found only inside the same group and only for non-empty ids, and
                // a later config with a matching id overwrites the earlier one in place. Example:
                // group [a, b] plus another config with id "a" gives [a', b], still two children.
                for (int i = 0; i < mChildren.size(); i++) {
                    MapLayer mapLayer = mChildren.get(i);
                    if (!TextUtils.isEmpty(mapLayer.getId()) && !TextUtils.isEmpty(layerConfig.getId())
                            && mapLayer.getId().equals(layerConfig.getId())) {
                        processed = true;
                        mChildren.set(i, layerConfig);

                    }
                }
                // No entry in this group has a matching id, so the layer goes to the end.
                if (!processed) {
                    mChildren.add(layerConfig);
                }
            }

        }

    }

    @Override
    public int getGroupCount() {
        // The count is zero only if mGroup was never built, and the constructor always builds it.
        if (mGroup != null) {
            return mGroup.size();
        } else {
            return 0;
        }

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MapLayer> mChildren = getChildrenLayers(groupPosition);
        // A null or empty list counts as zero children.
        if (CollectionUtils.isNotEmpty(mChildren)) {
            return mChildren.size();
        } else {
            return 0;
        }
    }

    /**
     * Resolves the position to a key and then to that key's list; callers must pass a valid
     * position.
     */
    private List<MapLayer> getChildrenLayers(int groupPosition) {
        String key = getGroupNameByPosition(groupPosition);
        return mGroup.get(key);
    }

    /**
     * Copies the key set into an array on each call, so a lookup costs one pass over the groups. A
     * position outside 0..size-1 throws ArrayIndexOutOfBoundsException.
     */
    private String getGroupNameByPosition(int groupPosition) {
        Object[] keys = mGroup.keySet().toArray();
        return (String) keys[groupPosition];
    }

    /**
     * Returns the group's child list, not its name; the name comes from getGroupNameByPosition.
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
        List<MapLayer> mChildren = getChildrenLayers(groupPosition);
        // An empty group returns null, and a childPosition past the end of a non-empty list
        // throws.
        if (CollectionUtils.isNotEmpty(mChildren)) {
            return mChildren.get(childPosition);
        } else {
            return null;
        }
    }

    /**
     * Ids are plain positions, and child ids restart at 0 in each group, which is why hasStableIds
     * reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The holder stored in the view tag lets a recycled row skip the findViewById calls. The arrow
     * icon is reset from isExpanded on every bind.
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
     * Every field and listener is rebound on each call, because a recycled row may have shown a
     * different layer before.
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

        final MapLayer layer = getChildrenLayers(groupPosition).get(childPosition);
        childHolder.layerName.setText(layer.getName());

        // The checkbox shows the config's visible flag, not the current state of the map layer.
        if (layer.isVisible()) {
            childHolder.layerCheckBox.setBackgroundResource(R.drawable.check_box_bg_pressed);
        } else {
            childHolder.layerCheckBox.setBackgroundResource(R.drawable.check_box_bg_normal);
        }
        // The layer is kept in the view tag so the listener reads whichever layer the row holds at
        // click time.
        childHolder.layerCheckBox.setTag(layer);
        // Flips the visible flag and the checkbox image, then passes the new state to the
        // listener. The adapter does not touch the MapView layer here.
        childHolder.layerCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MapLayer layerTemp = (MapLayer) view.getTag();
                if (layerTemp.isVisible()) {
                    layerTemp.setVisible(false);
                    view.setBackgroundResource(R.drawable.check_box_bg_normal);
                } else {
                    layerTemp.setVisible(true);
                    view.setBackgroundResource(R.drawable.check_box_bg_pressed);
                }
                if (checkboxClickListener != null) {
                    checkboxClickListener.clicked(layerTemp, layerTemp.isVisible());
                }
            }
        });
        // Final copy so the icon listener below can update this row's checkbox.
        final ChildHolder holder = childHolder;
        // Tapping the icon toggles the same visible flag and checkbox background, and hands the
        // toggle to checkboxClickListener as the checkbox does.
        childHolder.layerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layer.isVisible()) {
                    layer.setVisible(false);
                    holder.layerCheckBox.setBackgroundResource(R.drawable.check_box_bg_normal);
                } else {
                    layer.setVisible(true);
                    holder.layerCheckBox.setBackgroundResource(R.drawable.check_box_bg_pressed);
                }
                if (checkboxClickListener != null) {
                    checkboxClickListener.clicked(layer, layer.isVisible());
                }
            }
        });


        // Looks up the MapView layer for this config. If none is found, the row shows no opacity
        // control.
        final Layer showLayer = MapUtils.getLayerByLayerConfig(mapView, layer);
        if (null == showLayer) {
            childHolder.opacitySeekBar.setVisibility(View.GONE);
        } else {
            childHolder.opacitySeekBar.setVisibility(View.VISIBLE);
            childHolder.opacitySeekBar.setTag(layer);
            // Only drags by the user change opacity. The layer is looked up again from the tag so
            // a recycled bar acts on its current row. Progress is divided by 100, so progress 40
            // sets opacity 0.4.
            childHolder.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    MapLayer mapLayer = (MapLayer) seekBar.getTag();
                    if (fromUser) {
                        Layer layerTemp = MapUtils.getLayerByLayerConfig(mapView, mapLayer);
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
        // Rows cannot be selected; the user interacts only through the checkbox, the icon and the
        // seek bar.
        return false;
    }

    /**
     * Cached views of one group row, kept in the row's tag.
     */
    private class GroupHolder {
        public ImageView expendBtn;
        public TextView groupName;
    }


    /**
     * Cached views of one layer row, kept in the row's tag.
     */
    private class ChildHolder {
        public ImageView layerImage;
        public AppCompatTextView layerName;
        public ImageView layerCheckBox;
        public SeekBar opacitySeekBar;
    }

    /**
     * Optional; when it is null, clicks still update the flag and the checkbox image.
     */
    private CheckboxClickListener checkboxClickListener;

    public void setCheckboxClickListener(CheckboxClickListener checkboxClickListener) {
        this.checkboxClickListener = checkboxClickListener;
    }

    /**
     * Receives the layer and its visible flag after the toggle, so show is the new state.
     */
    public interface CheckboxClickListener {

        void clicked(MapLayer layer, boolean show);
    }
}
