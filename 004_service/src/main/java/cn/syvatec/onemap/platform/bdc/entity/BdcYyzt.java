/*
 * Holds an objection status: the fields inherited from BdcQlxx plus the objection matter and an
 * Integer lapsed flag, with getters and setters only.
 */
package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 异议状态（bdc_yyzt、bdc_yy）
 */
public class BdcYyzt extends BdcQlxx {

    /**
     * 异议事项
     */
    private String yysx;

    /**
     * 是否失效
     */
    private Integer issx;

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
}
