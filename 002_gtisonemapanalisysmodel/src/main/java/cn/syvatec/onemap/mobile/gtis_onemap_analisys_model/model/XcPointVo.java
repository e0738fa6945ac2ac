/*
 * Holds one point collected during an inspection as a LitePal record, with its coordinates, the
 * task and parcel it belongs to, form data and a collection time. The task and parcel are
 * referenced by plain strings rather than LitePal associations, so related records are found only
 * by matching these values.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class XcPointVo extends DataSupport implements Serializable {
    /**
     * Only this key tells rows apart. No column is unique, so identical points saved as separate
     * objects become separate rows.
     */
    private long id;
    /**
     * Both coordinates are stored as text, so any numeric use means parsing X and Y first.
     */
    private String xcPointX;    //横坐标
    private String xcPointY;    //纵坐标
    private String taskId;    //巡查任务id
    private String dkId;    //地块id
    private String dkLayerName;    //地块图层名称
    private String sketch;    //草稿id
    private String tableInfo;    //表单信息
    /**
     * This is a primitive long, so an unset collection time reads as 0 rather than null.
     */
    private long createDate;    //收集时间


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getXcPointX() {
        return xcPointX;
    }

    public void setXcPointX(String xcPointX) {
        this.xcPointX = xcPointX;
    }

    public String getXcPointY() {
        return xcPointY;
    }

    public void setXcPointY(String xcPointY) {
        this.xcPointY = xcPointY;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDkId() {
        return dkId;
    }

    public void setDkId(String dkId) {
        this.dkId = dkId;
    }

    public String getDkLayerName() {
        return dkLayerName;
    }

    public void setDkLayerName(String dkLayerName) {
        this.dkLayerName = dkLayerName;
    }

    public String getSketch() {
        return sketch;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    public String getTableInfo() {
        return tableInfo;
    }

    public void setTableInfo(String tableInfo) {
        this.tableInfo = tableInfo;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
