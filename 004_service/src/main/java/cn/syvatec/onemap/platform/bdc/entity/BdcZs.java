/*
 * Holds a certificate: certificate id, project id and certificate number as Strings, with getters
 * and setters. It does not extend BdcQlxx, so it carries no unit id.
 */
package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 不动产证书（bdc_zs）
 */
public class BdcZs {

    /**
     * 证书id
     */
    private String zsid;

    /**
     * 项目id
     */
    private String proid;

    /**
     * 不动产权证号
     */
    private String bdcqzh;

    public String getZsid() {
        return zsid;
    }

    public void setZsid(String zsid) {
        this.zsid = zsid;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getBdcqzh() {
        return bdcqzh;
    }

    public void setBdcqzh(String bdcqzh) {
        this.bdcqzh = bdcqzh;
    }
}
