package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.tdt;

/**
 * 天地图图层信息: the map type and the levels whose tiles are fetched, by default every level of
 * TDTConstant's tiling scheme.
 */
public class TDTInfo {
    private TDTType mapType;
    private int minZoomLevel = 0;
    private int maxZoomLevel = TDTConstant.RESOLUTIONS_2000.length - 1;

    public TDTType getMapType() {
        return mapType;
    }

    public void setMapType(TDTType mapType) {
        this.mapType = mapType;
    }

    public int getMinZoomLevel() {
        return minZoomLevel;
    }

    public int getMaxZoomLevel() {
        return maxZoomLevel;
    }
}
