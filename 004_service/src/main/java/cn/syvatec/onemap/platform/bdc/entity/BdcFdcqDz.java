package cn.syvatec.onemap.platform.bdc.entity;

/**
 * 房地产权（多幢）（bdc_fdcq_dz）
 */
public class BdcFdcqDz extends BdcQl {
}
