package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 建设用地使用权、宅基地使用权（bdc_jsydzjdsyq）
 */
public class BdcJsydzjdsyq extends BdcQl {
}
