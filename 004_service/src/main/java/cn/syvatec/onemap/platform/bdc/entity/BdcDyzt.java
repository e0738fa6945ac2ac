/*
 * Holds a mortgage status: the fields inherited from BdcQlxx plus the mortgagee name and an
 * Integer released flag, with getters and setters only.
 */
package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 抵押状态（bdc_dyzt、bdc_dyaq）
 */
public class BdcDyzt extends BdcQlxx {

    /**
     * 抵押权人
     */
    private String dyqr;

    /**
     * 是否解押
     */
    private Integer isjy;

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
}
