/*
 * Holds an advance-notice status: the fields inherited from BdcQlxx plus the notice kind as a
 * String and an Integer cancelled flag, with getters and setters only.
 */
package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 预告状态（bdc_ygzt、bdc_yg）
 */
public class BdcYgzt extends BdcQlxx {

    /**
     * 预告登记种类
     */
    private String ygdjzl;

    /**
     * 是否注销
     */
    private Integer iszx;

    public String getYgdjzl() {
        return ygdjzl;
    }

    public void setYgdjzl(String ygdjzl) {
        this.ygdjzl = ygdjzl;
    }

    public Integer getIszx() {
        return iszx;
    }

    public void setIszx(Integer iszx) {
        this.iszx = iszx;
    }
}
