package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.api;

/**
 * The getCameras answer that ApiUtil parses; nothing reads its content.
 */
public class ApiCamera {
}
