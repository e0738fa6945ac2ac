package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 异议状态（bdc_yyzt、bdc_yy）
 */
public class BdcYyzt {

    /**
     * 项目id
     */
    private String proid;

    /**
     * 不动产单元id
     */
    private String bdcdyid;

    /**
     * 异议事项
     */
    private String yysx;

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

    public String getYysx() {
        return yysx;
    }

    public void setYysx(String yysx) {
        this.yysx = yysx;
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
