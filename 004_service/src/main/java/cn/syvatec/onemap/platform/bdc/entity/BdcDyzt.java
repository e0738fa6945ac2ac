package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 抵押状态（bdc_dyzt、bdc_dyaq）
 */
public class BdcDyzt {

    /**
     * 项目id
     */
    private String proid;

    /**
     * 不动产单元id
     */
    private String bdcdyid;

    /**
     * 抵押权人
     */
    private String dyqr;

    /**
     * 是否解押
     */
    private Integer isjy;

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

    public String getDyqr() {
        return dyqr;
    }

    public void setDyqr(String dyqr) {
        this.dyqr = dyqr;
    }

    public Integer getIsjy() {
        return isjy;
    }

    public void setIsjy(Integer isjy) {
        this.isjy = isjy;
    }

    public Integer getQszt() {
        return qszt;
    }

    public void setQszt(Integer qszt) {
        this.qszt = qszt;
    }
}
