/*
 * Base bean for the right and status classes, giving each the project id, the real-estate unit id
 * and an Integer ownership status, with their getters and setters.
 */
package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 权利信息（各权利与查封、抵押、异议、预告状态共有的字段）
 */
public class BdcQlxx {

    /**
     * 项目id
     */
    private String proid;

    /**
     * 不动产单元id
     */
    private String bdcdyid;

    /**
     * 权属状态
     */
    private Integer qszt;

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getBdcdyid() {
        return bdcdyid;
    }

    public void setBdcdyid(String bdcdyid) {
        this.bdcdyid = bdcdyid;
    }

    public Integer getQszt() {
        return qszt;
    }

    public void setQszt(Integer qszt) {
        this.qszt = qszt;
    }
}
