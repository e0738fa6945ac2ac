/*
 * Holds the fixed values for Tianditu tile layers: short layer codes, tile-matrix-set suffixes,
 * origins, spatial reference IDs and extents for a CGCS2000 geographic grid and a Web Mercator
 * grid. It also holds the 256-pixel tile size, the output dpi, and matched scale and resolution
 * tables. The origins are the top-left corners from which tiles are counted. The 2000 grid is
 * assembled into TileInfo_2000 from its origin, SCALES, RESOLUTIONS_2000, the dpi and the tile
 * size, with SCALES.length, which is 19, as the level count.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.tdt;

import com.esri.android.map.TiledServiceLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;

/***********************************************************
 ********天地图常量类****************************************
 ***********************************************************/
public class TDTConstant {

    /*******************************************************************************
     **************TianDiTu Layer Name and type Name********************************
     ******************************************************************************/
    /***
     * 矢量地图
     */
    public static final String LAYER_NAME_VECTOR = "vec";
    /***
     * 矢量注记
     */
    public static final String LAYER_NAME_VECTOR_ANNOTATION_CHINESE = "cva";
    /***
     * 矢量注记，英文
     */
    public static final String LAYER_NAME_VECTOR_ANNOTATION_ENGLISH = "eva";
    //--------------------------分割线--------------------------------------------
    /***
     * 影像图
     */
    public static final String LAYER_NAME_IMAGE = "img";
    /***
     *影图注记
     */
    public static final String LAYER_NAME_IMAGE_ANNOTATION_CHINESE = "cia";
    /***
     * 影图注记 英文
     */
    public static final String LAYER_NAME_IMAGE_ANNOTATION_ENGLISH = "eia";
    //--------------------------分割线--------------------------------------------
    /***
     *地形晕影图
     */
    public static final String LAYER_NAME_TERRAIN = "ter";
    /***
     * 地形注记图
     */
    public static final String LAYER_NAME_TERRAIN_ANNOTATION_CHINESE = "cta";

    /**
     * 坐标系2000 坐标系名称后缀
     */
    public final static String TILE_MATRIX_SET_2000 = "c";
    /**
     * 墨卡托    坐标系名称后缀
     */
    public final static String TILE_MATRIX_SET_MERCATOR = "w";

    /**
     * 坐标系原点  2000
     */
    public final static Point ORIGIN_2000 = new Point(-179.99984, 89.99989);
    /**
     * 坐标系原点  WEBMEARCATOR
     */
    public final static Point ORIGIN_MERCATOR = new Point(-20037508.3427892, 20037508.3427892);
    //--------------------------坐标系分割线-----------------------------------------
    public final static int SRID_2000 = 4490;
    /**
     * 4490 is the EPSG code for the CGCS2000 geographic system, and 102100 is Esri's well-known ID
     * for Web Mercator. Web Mercator's bounds below are ±20037508.3427892 metres on both axes,
     * which makes its extent a square.
     */
    public final static int SRID_MERCATOR = 102100;
    //--------------------------坐标系边界-----------------------------------------
    /**
     * 2000  x-min
     */
    public final static double X_MIN_2000 = -180.0;
    /***
     * 2000  y-min
     */
    public final static double Y_MIN_2000 = -90.0;
    /***
     * 2000  x-max
     */
    public final static double X_MAX_2000 = 180.0;
    /***
     * 2000  y-max
     */
    public final static double Y_MAX_2000 = 90.0;
    /**
     * WEBMERCATOR  x-min
     */
    public final static double X_MIN_MERCATOR = -20037508.3427892;
    /***
     * WEBMERCATOR  y-min
     */
    public final static double Y_MIN_MERCATOR = -20037508.3427892;
    /***
     * WEBMERCATOR  x-max
     */
    public final static double X_MAX_MERCATOR = 20037508.3427892;
    /***
     * WEBMERCATOR y-max
     */
    public final static double Y_MAX_MERCATOR = 20037508.3427892;


    /**
     * 单一瓦片宽度
     */
    public final static int tileWidth = 256;
    /**
     * 单一瓦片高度
     */
    public final static int tileHeight = 256;
    /**
     * 出图dpi
     */
    public final static int dpi = 96;

    /**
     * Map scales per level, with index 0 the coarsest. From index 1 on, each scale is half the one
     * before, for example 2.954975985708346E8 / 2 = 1.47748799285417E8. Entry i is paired with
     * RESOLUTIONS_2000[i] when the TileInfo is built, so both arrays must keep the same order and
     * the same count of 19.
     */
    public final static double[] SCALES = {
            4E8, 2.954975985708346E8, 1.47748799285417E8, 7.38743996427087E7,
            3.69371998213544E7, 1.84685999106772E7, 9.23429995533859E6, 4.61714997766929E6,
            2.30857498883465E6, 1.15428749441732E6, 577143.747208662, 288571.873604331,
            144285.936802165, 72142.9684010827, 36071.4842005414, 18035.7421002707,
            9017.87105013534, 4508.93552506767, 2254.467762533835
    };

    /**
     * Degrees per pixel for each level of the 2000 grid, halving at every step. At level 0,
     * 1.40625 × 256 pixels = 360 degrees, so one tile spans the whole longitude range. At level 1,
     * 0.703125 × 256 = 180 degrees per tile.
     */
    public final static double[] RESOLUTIONS_2000 = {1.40625, 0.703125, 0.3515625, 0.17578125, 0.087890625, 0.0439453125, 0.02197265625, 0.010986328125,
            0.0054931640625, 0.00274658203125, 0.001373291015625, 0.0006866455078125, 0.00034332275390625, 0.000171661376953125, 8.58306884765629E-5, 4.29153442382814E-5,
            2.14576721191407E-5, 1.07288360595703E-5, 5.36441802978515E-6};


    /**
     * 2000 地理坐标系extent
     */
    public static final Envelope Envelope_2000 = new Envelope(X_MIN_2000, Y_MIN_2000, X_MAX_2000, Y_MAX_2000);
    /**
     * 墨卡托 投影坐标系extent
     */
    public static final Envelope Envelope_MERCATOR = new Envelope(X_MIN_MERCATOR, Y_MIN_MERCATOR, X_MAX_MERCATOR, Y_MAX_MERCATOR);
    /**
     * 2000坐标系-- Layer TileInfo
     */
    public final static TiledServiceLayer.TileInfo TileInfo_2000 = new TiledServiceLayer.TileInfo(ORIGIN_2000, SCALES, RESOLUTIONS_2000, SCALES.length, dpi, tileWidth, tileHeight);


}
