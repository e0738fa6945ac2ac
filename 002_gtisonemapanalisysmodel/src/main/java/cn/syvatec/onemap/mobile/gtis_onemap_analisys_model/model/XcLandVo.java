/*
 * Describes one inspection land parcel as a LitePal-mapped record. Extending DataSupport lets an
 * instance be saved to and loaded from the local SQLite database, and Serializable lets it be
 * passed whole between Android components. Most fields are plain strings stored as columns. Two
 * annotations change that mapping: one makes a column unique, and one keeps a UI-only flag out of
 * the table. Defaults set on the fields apply to newly constructed objects until values are loaded
 * or set.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.model;

import android.view.View;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class XcLandVo extends DataSupport implements Serializable {
    /**
     * LitePal manages this row key, so a new object holds 0 until it has been saved.
     */
    private long id;
    /**
     * Because this column is unique, saving a second record with the same landDkId fails instead
     * of adding a duplicate row. Refreshing a parcel has to go through the existing row rather
     * than a new insert.
     */
    @Column(unique = true)
    private String landDkId;    //巡查地块编号
    private String landMapDkId;    //地块对应的一张图中的spatialid
    private String landName;    //巡查地块名称
    private String landInspectRequirement;    //巡查要求说明
    private String landOwner;    //地块所属区
    private String landPlanId;    //巡查计划编号
    private String landResource;    //巡查资源
    private String landMapUrl;    //一张图url
    private String currTaskId;    //当前任务id
    /**
     * This is a boxed Integer starting at 0, so a fresh parcel begins in status 0, though a setter
     * call can still make it null.
     */
    private Integer patroStatus = 0;    //巡查状态
    /**
     * Like patroStatus, this starts at 0 and may be set to null.
     */
    private Integer mobileSign = 0;    //移动端业务标识
    private String createTime;    //创建时间
    private String formInfo;    //巡查表单
    private String landTracks;    //轨迹
    /**
     * The coordinates are kept as a single text column rather than a geometry type, so they have
     * to be parsed wherever a geometry is needed.
     */
    private String geoString;    //地块坐标
    private String jctbh;    //检测图斑号
    private String tblx;    //图斑类型
    /**
     * Unlike the two integer flags, this has no default and stays null until it is set.
     */
    private Double jcmj;    //监测面积
    /**
     * This persisted text flag starts as "no", and any other value comes only from setMytask or a
     * database load. Because it is a string rather than a boolean, checks on it compare text.
     */
    private String mytask = "no";
    /**
     * LitePal ignores this field, so it is never written to the table, and every object read back
     * from the database carries "no" again. That makes it usable only for state that lives in
     * memory.
     */
    @Column(ignore = true)
    private String selected = "no";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLandDkId() {
        return landDkId;
    }

    public void setLandDkId(String landDkId) {
        this.landDkId = landDkId;
    }

    public String getLandMapDkId() {
        return landMapDkId;
    }

    public void setLandMapDkId(String landMapDkId) {
        this.landMapDkId = landMapDkId;
    }

    public String getLandName() {
        return landName;
    }

    public void setLandName(String landName) {
        this.landName = landName;
    }

    public String getLandInspectRequirement() {
        return landInspectRequirement;
    }

    public void setLandInspectRequirement(String landInspectRequirement) {
        this.landInspectRequirement = landInspectRequirement;
    }

    public String getLandOwner() {
        return landOwner;
    }

    public void setLandOwner(String landOwner) {
        this.landOwner = landOwner;
    }

    public String getLandPlanId() {
        return landPlanId;
    }

    public void setLandPlanId(String landPlanId) {
        this.landPlanId = landPlanId;
    }

    public String getLandResource() {
        return landResource;
    }

    public void setLandResource(String landResource) {
        this.landResource = landResource;
    }

    public String getLandMapUrl() {
        return landMapUrl;
    }

    public void setLandMapUrl(String landMapUrl) {
        this.landMapUrl = landMapUrl;
    }

    public String getCurrTaskId() {
        return currTaskId;
    }

    public void setCurrTaskId(String currTaskId) {
        this.currTaskId = currTaskId;
    }

    public Integer getPatroStatus() {
        return patroStatus;
    }

    public void setPatroStatus(Integer patroStatus) {
        this.patroStatus = patroStatus;
    }

    public Integer getMobileSign() {
        return mobileSign;
    }

    public void setMobileSign(Integer mobileSign) {
        this.mobileSign = mobileSign;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFormInfo() {
        return formInfo;
    }

    public void setFormInfo(String formInfo) {
        this.formInfo = formInfo;
    }

    public String getLandTracks() {
        return landTracks;
    }

    public void setLandTracks(String landTracks) {
        this.landTracks = landTracks;
    }

    public String getGeoString() {
        return geoString;
    }

    public void setGeoString(String geoString) {
        this.geoString = geoString;
    }

    public String getJctbh() {
        return jctbh;
    }

    public void setJctbh(String jctbh) {
        this.jctbh = jctbh;
    }

    public String getTblx() {
        return tblx;
    }

    public void setTblx(String tblx) {
        this.tblx = tblx;
    }

    public Double getJcmj() {
        return jcmj;
    }

    public void setJcmj(Double jcmj) {
        this.jcmj = jcmj;
    }

    public String getMytask() {
        return mytask;
    }

    public void setMytask(String mytask) {
        this.mytask = mytask;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void editLand(View view) {

    }

    public void startPatroTask(View view) {

    }

    public void deletePatroTask(View view) {

    }

    public void uploadInspectedLand(View view) {

    }

    public void deleteInspectedLand(View view) {

    }

}
