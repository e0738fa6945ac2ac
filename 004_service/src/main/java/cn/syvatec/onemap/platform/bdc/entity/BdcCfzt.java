package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 查封状态（bdc_cfzt、bdc_cf）
 */
public class BdcCfzt {

    /**
     * 项目id
     */
    private String proid;

    /**
     * 不动产单元id
     */
    private String bdcdyid;

    /**
     * 查封机关
     */
    private String cfjg;

    /**
     * 是否解封
     */
    private Integer isjf;

    /**
     * 是否失效
     */
    private Integer issx;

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

    public String getCfjg() {
        return cfjg;
    }

    public void setCfjg(String cfjg) {
        this.cfjg = cfjg;
    }

    public Integer getIsjf() {
        return isjf;
    }

    public void setIsjf(Integer isjf) {
        this.isjf = isjf;
    }

    public Integer getIssx() {
        return issx;
    }

    public void setIssx(Integer issx) {
        this.issx = issx;
    }

    public Integer getQszt() {
        return qszt;
    }

    public void setQszt(Integer qszt) {
        this.qszt = qszt;
    }
}
