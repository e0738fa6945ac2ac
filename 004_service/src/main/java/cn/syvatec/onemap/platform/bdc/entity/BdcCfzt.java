/*
 * Holds a seizure status: the fields inherited from BdcQlxx plus the seizing authority and two
 * Integer flags, one for released and one for lapsed, with getters and setters only.
 */
package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 查封状态（bdc_cfzt、bdc_cf）
 */
public class BdcCfzt extends BdcQlxx {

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

    public String getCfjg() {
        return cfjg;
    }

    public void setCfjg(String cfjg) {
        this.cfjg = cfjg;
    }

    /**
     * The flag is boxed, so null means it was never set, distinct from 0.
     */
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
}
