/*
 * Adds only the location field zl to the fields inherited from BdcQlxx.
 */
package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 权利（bdc_dyq、bdc_fdcq、bdc_fdcq_dz、bdc_jsydzjdsyq 共有的字段）
 */
public class BdcQl extends BdcQlxx {

    /**
     * 坐落
     */
    private String zl;

    public String getZl() {
        return zl;
    }

    public void setZl(String zl) {
        this.zl = zl;
    }
}
