package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 权利（bdc_dyq、bdc_fdcq、bdc_fdcq_dz、bdc_jsydzjdsyq 共有的字段）
 */
public class BdcQl {

    /**
     * 项目id
     */
    private String proid;

    /**
     * 不动产单元id
     */
    private String bdcdyid;

    /**
     * 坐落
     */
    private String zl;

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

    public String getZl() {
        return zl;
    }

    public void setZl(String zl) {
        this.zl = zl;
    }

    public Integer getQszt() {
        return qszt;
    }

    public void setQszt(Integer qszt) {
        this.qszt = qszt;
    }
}
