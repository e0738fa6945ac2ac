/*
 * LitePal row for one inspection photo, linked to its plot by taskId. PlatformUtil.uploadImgData
 * finds a plot's photos by taskId, resolves each one through getBigPhotoPathWithoutFile and
 * uploads those whose file exists.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model;

import java.io.File;
import java.io.Serializable;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.FilePathUtils;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 巡查照片，由 LitePal 保存。taskId 为地块的 landDkId，photoType 为 yuanjing、zhongjing、
 * jinjing 或 pick；照片文件在 FilePathUtils.getPhotoPath() 下，以 photoName 命名。
 */
public class PhotoInfoVo extends DataSupport implements Serializable {
    /**
     * LitePal primary key.
     */
    private long id;
    private String taskId;    //地块编号
    private String photoType;    //照片类型
    private String photoName;    //照片文件名
    private String path;    //照片 file:// 路径
    private String thumbPath;    //缩略图 file:// 路径
    private String detailInfo;    //拍照信息
    private long createDate;    //拍照时间
    /**
     * Saved to the database, unlike checked. This class has only a setter for it.
     */
    private boolean selected;
    /**
     * 列表中勾选待删除，不保存。
     */
    @Column(ignore = true)
    private boolean checked;

    public String getBigPhotoPathWithoutFile() {
        return FilePathUtils.getPhotoPath() + File.separator + photoName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getPhotoType() {
        return photoType;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
