package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.api;

import java.io.Serializable;

/**
 * The result held by ApiLawDetail; nothing reads its content.
 */
public class SingleLawDetail implements Serializable {
}
