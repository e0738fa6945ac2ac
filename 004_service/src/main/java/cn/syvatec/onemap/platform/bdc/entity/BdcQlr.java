/*
 * Holds a right holder: the holder id, the holder name and the project id that ties the holder to
 * a project. It is a plain bean with getters and setters; unlike the right classes it does not
 * extend BdcQlxx.
 */
package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 权利人（bdc_qlr）
 */
public class BdcQlr {

    /**
     * 权利人id
     */
    private String qlrid;

    /**
     * 项目id
     */
    private String proid;

    /**
     * 权利人名称
     */
    private String qlrmc;

    public String getQlrid() {
        return qlrid;
    }

    public void setQlrid(String qlrid) {
        this.qlrid = qlrid;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getQlrmc() {
        return qlrmc;
    }

    public void setQlrmc(String qlrmc) {
        this.qlrmc = qlrmc;
    }
}
