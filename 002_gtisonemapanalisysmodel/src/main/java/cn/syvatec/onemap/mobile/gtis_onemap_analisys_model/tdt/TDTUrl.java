package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.tdt;

import java.util.Locale;

/**
 * 天地图瓦片地址: the WMTS GetTile URL of one tile of the CGCS2000 ("c") tile matrix set. The
 * layer's level 0 (1.40625 degrees per pixel) is the service's matrix 1.
 */
public class TDTUrl {
    private int level;
    private int col;
    private int row;
    private TDTType type;
    private String key;

    public TDTUrl(int level, int col, int row, TDTType type, String key) {
        this.level = level;
        this.col = col;
        this.row = row;
        this.type = type;
        this.key = key;
    }

    public String getUrl() {
        String layer = type.name().substring(0, 3).toLowerCase(Locale.ROOT);
        return "http://t" + ((col + row) % 8) + ".tianditu.gov.cn/" + layer + "_" + TDTConstant.TILE_MATRIX_SET_2000
                + "/wmts?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&LAYER=" + layer + "&STYLE=default&TILEMATRIXSET="
                + TDTConstant.TILE_MATRIX_SET_2000 + "&FORMAT=tiles&TILEMATRIX=" + (level + 1) + "&TILEROW=" + row
                + "&TILECOL=" + col + "&tk=" + key;
    }
}
