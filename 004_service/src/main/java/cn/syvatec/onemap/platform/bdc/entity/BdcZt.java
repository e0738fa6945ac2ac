/*
 * Holds a unit-status row pairing the unit number with the unit id and a status String. It is a
 * plain bean with getters and setters and no checks.
 */
package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 不动产单元状态（bdc_cx_bdcdy_zt）
 */
public class BdcZt {

    /**
     * 不动产单元号
     */
    private String bdcdybh;

    /**
     * 不动产单元id
     */
    private String bdcdyid;

    /**
     * 状态
     */
    private String zt;

    public String getBdcdybh() {
        return bdcdybh;
    }

    public void setBdcdybh(String bdcdybh) {
        this.bdcdybh = bdcdybh;
    }

    public String getBdcdyid() {
        return bdcdyid;
    }

    public void setBdcdyid(String bdcdyid) {
        this.bdcdyid = bdcdyid;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }
}
