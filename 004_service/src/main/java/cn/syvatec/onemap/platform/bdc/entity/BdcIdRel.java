/*
 * Links a real-estate unit id to a project id under a registration number, with an Integer
 * cancelled flag. It is a plain bean with getters and setters and no checks; it does not extend
 * BdcQlxx.
 */
package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 不动产单元与项目关系（bdc_id_rel）
 */
public class BdcIdRel {

    /**
     * 不动产登记号
     */
    private String djh;

    /**
     * 不动产单元id
     */
    private String bdcdyid;

    /**
     * 项目id
     */
    private String proid;

    /**
     * 是否注销
     */
    private Integer iszx;

    public String getDjh() {
        return djh;
    }

    public void setDjh(String djh) {
        this.djh = djh;
    }

    public String getBdcdyid() {
        return bdcdyid;
    }

    public void setBdcdyid(String bdcdyid) {
        this.bdcdyid = bdcdyid;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    /**
     * The flag is boxed, so an unset value stays null instead of becoming 0.
     */
    public Integer getIszx() {
        return iszx;
    }

    public void setIszx(Integer iszx) {
        this.iszx = iszx;
    }
}
