/*
 * Names the four tile layer kinds and looks one up by its exact constant name.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.tdt;

/**********************************************************************
 *********地图加载图层枚举************************************
 **********************************************************************/
public enum TDTType {
    VEC_C,/***矢量地图***/
    IMG_C,/***影像地图***/
    CVA_C,/***矢量注记***/
    CIA_C/***影像注记***/;

    /**
     * Matching is case-sensitive, and unknown or null ids give null: "VEC_C" returns VEC_C, but
     * "vec_c" returns null.
     */
    public static TDTType get(String id) {
        for (TDTType o : TDTType.values()) {
            if (o.name().equals(id)) {
                return o;
            }
        }
        return null;
    }

}
