package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 地役权（bdc_dyq）
 */
public class BdcDyq extends BdcQl {
}
