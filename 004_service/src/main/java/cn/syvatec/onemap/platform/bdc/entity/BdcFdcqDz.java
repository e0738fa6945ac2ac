package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 房地产权（多幢）（bdc_fdcq_dz）
 */
public class BdcFdcqDz {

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
