/*
 * A plain serializable bean of eleven fields, ten strings and one BigDecimal, each with a getter
 * and setter and no logic. Nothing is checked or defaulted, so every field is null until it is
 * set. Getters return the stored references as they are.
 */
package cn.syvatec.busi.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 巡查地块（分页下载的一行）
 */
public class MobileLandModel implements Serializable {
    /**
     * Java serialization treats added or removed fields as compatible under a fixed id, so older
     * serialized rows still load; fields they lack stay null.
     */
    private static final long serialVersionUID = 1L;

    private String colXcdkid;    //巡查地块编号
    private String colZpDkid;    //一张图中的地块id
    private String colZpDkmc;    //地块名称
    private String colZpXcyq;    //巡查要求
    private String colZpYddw;    //用地单位
    private String colZpPlanid;    //巡查计划编号
    private String colZpYwlx;    //业务类型（巡查类型）
    private String colZpUrl;    //一张图url
    private String colZpDkbh;    //地块编号
    private String colZpTblx;    //图斑类型
    /**
     * BigDecimal keeps the area exact in decimal; a value such as 0.1 is not rounded the way a
     * double would round it.
     */
    private BigDecimal colZpDkmj;    //地块面积

    public String getColXcdkid() {
        return colXcdkid;
    }

    public void setColXcdkid(String colXcdkid) {
        this.colXcdkid = colXcdkid;
    }

    public String getColZpDkid() {
        return colZpDkid;
    }

    public void setColZpDkid(String colZpDkid) {
        this.colZpDkid = colZpDkid;
    }

    public String getColZpDkmc() {
        return colZpDkmc;
    }

    public void setColZpDkmc(String colZpDkmc) {
        this.colZpDkmc = colZpDkmc;
    }

    public String getColZpXcyq() {
        return colZpXcyq;
    }

    public void setColZpXcyq(String colZpXcyq) {
        this.colZpXcyq = colZpXcyq;
    }

    public String getColZpYddw() {
        return colZpYddw;
    }

    public void setColZpYddw(String colZpYddw) {
        this.colZpYddw = colZpYddw;
    }

    public String getColZpPlanid() {
        return colZpPlanid;
    }

    public void setColZpPlanid(String colZpPlanid) {
        this.colZpPlanid = colZpPlanid;
    }

    public String getColZpYwlx() {
        return colZpYwlx;
    }

    public void setColZpYwlx(String colZpYwlx) {
        this.colZpYwlx = colZpYwlx;
    }

    public String getColZpUrl() {
        return colZpUrl;
    }

    public void setColZpUrl(String colZpUrl) {
        this.colZpUrl = colZpUrl;
    }

    public String getColZpDkbh() {
        return colZpDkbh;
    }

    public void setColZpDkbh(String colZpDkbh) {
        this.colZpDkbh = colZpDkbh;
    }

    public String getColZpTblx() {
        return colZpTblx;
    }

    public void setColZpTblx(String colZpTblx) {
        this.colZpTblx = colZpTblx;
    }

    public BigDecimal getColZpDkmj() {
        return colZpDkmj;
    }

    public void setColZpDkmj(BigDecimal colZpDkmj) {
        this.colZpDkmj = colZpDkmj;
    }
}
