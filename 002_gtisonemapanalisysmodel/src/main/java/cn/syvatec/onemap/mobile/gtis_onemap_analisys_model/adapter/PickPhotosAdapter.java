/*
 * A grid adapter over a list of PhotoInfoVo. An entry with a path shows its decoded image and a
 * checkbox that writes back into the entry. An entry with a null path shows an add icon, and
 * tapping it passes that cell's ViewHolder to the OnItemClickListener. Cells are built in code by
 * ViewHolder and recycled through the view tag. landId and photoType are only stored, and a
 * holder's getPhotoType returns the adapter's current photoType.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model.PhotoInfoVo;

import java.util.List;

/**
 * Description: 巡查照片网格的adapter。每张照片带勾选框（供删除），
 * 列表末尾没有路径的一项是“添加”格，点击时回调 OnItemClickListener 去拍照或选图。
 */
public class PickPhotosAdapter extends BaseAdapter {

    /**
     * “添加”格点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(ViewHolder viewHolder);
    }

    /**
     * Kept by reference; the checkboxes flip the entries' checked flag in place, so getPhotoInfos
     * reflects the user's choices.
     */
    private List<PhotoInfoVo> photoInfos;
    private Context context;
    private String landId;
    private String photoType;
    private OnItemClickListener onItemClickListener;

    public PickPhotosAdapter(List<PhotoInfoVo> photoInfos, Context context) {
        this.photoInfos = photoInfos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return photoInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return photoInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new cell gets a fresh ViewHolder whose root becomes the view; a recycled cell gets its
        // holder back from the tag, so every view passed in must have come from here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PhotoInfoVo photoInfo = photoInfos.get(position);
        // Cleared before setChecked below; otherwise the listener left on a recycled checkbox
        // would write this row's state into the previous row's entry.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The test is made per entry, not by position, so any entry with a null path becomes an
        // add cell.
        if (photoInfo.getPath() == null) {
            holder.imageView.setImageResource(android.R.drawable.ic_input_add);
            holder.checkBox.setVisibility(View.GONE);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder);
                    }
                }
            });
        } else {
            // The path is parsed as a URI and its path part is decoded as a file at full size. If
            // decoding fails, decodeFile returns null and the cell shows no image.
            holder.imageView.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(photoInfo.getPath()).getPath()));
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(photoInfo.isChecked());
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    photoInfo.setChecked(isChecked);
                }
            });
            // Removes any add-cell click left on a recycled view, so tapping an image cell does
            // nothing.
            holder.root.setOnClickListener(null);
        }
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<PhotoInfoVo> getPhotoInfos() {
        return photoInfos;
    }

    public void setPhotoInfoVos(List<PhotoInfoVo> photoInfos) {
        this.photoInfos = photoInfos;
    }

    public void setLandId(String landId) {
        this.landId = landId;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    /**
     * 一格照片的视图：缩略图和右上角的勾选框
     */
    public class ViewHolder {
        private FrameLayout root;
        private ImageView imageView;
        private CheckBox checkBox;

        ViewHolder() {
            root = new FrameLayout(context);
            // The sizes are raw pixels, not dp, so each cell is 200 by 200 pixels on every screen
            // density.
            root.setLayoutParams(new AbsListView.LayoutParams(200, 200));
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(imageView, new FrameLayout.LayoutParams(200, 200));
            checkBox = new CheckBox(context);
            root.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }

        public String getPhotoType() {
            return photoType;
        }
    }
}
