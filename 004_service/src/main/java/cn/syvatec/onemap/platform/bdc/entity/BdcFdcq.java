package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 房地产权（bdc_fdcq）
 */
public class BdcFdcq extends BdcQl {
}
