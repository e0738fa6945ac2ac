/*
 * Drawing and measuring helpers for an ArcGIS Runtime MapView. They measure geodesic length and
 * area, find a layer by name, add one named GraphicsLayer for each GraphicNames constant, and draw
 * geometries on a GraphicsLayer. highlightGeometriesWithColor picks an add method by geometry
 * type. Each add method builds a symbol from the color, size and alpha, wraps it and any
 * attributes in a Graphic, and adds it to the layer. The single-graphic add methods return the
 * graphic id the layer assigns. queryParams builds query settings that ask for geometry along with
 * the given fields.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.AreaUnit;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.LinearUnit;
import com.esri.core.geometry.MultiPoint;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.tasks.query.QueryParameters;

import java.util.Map;

public class GeometryUtil {
    private static final String TAG = "GeometryUtil";
    /**
     * Applied to polygon fill symbols as the symbol alpha; 125 is about half opacity on the 0–255
     * scale.
     */
    public static final int DEFAULT_ALPHA = 125;// 透明度，默认125
    /**
     * Serves as line width, marker size or polygon outline width, depending on the geometry drawn.
     */
    public static final int DEFAULT_SIZE = 4;// 默认大小
    public static final int DEFAULT_COLOR = Color.BLUE;// 默认颜色,蓝色

    /**
     * Measures the geodesic length in meters, taking the geometry's coordinates as being in
     * spatialReference. If the engine throws, the stack trace is printed and 0.0 is returned.
     */
    public static double getLength(Geometry geometry,
                                   SpatialReference spatialReference) {
        double length = 0.0;
        try {
            length = GeometryEngine.geodesicLength(geometry, spatialReference,
                    new LinearUnit(LinearUnit.Code.METER));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * Returns the first layer, in getLayers order, whose name equals layerName exactly, or null
     * when the map view is null, has no layers, or has no match. Layers without a name are
     * skipped.
     */
    public static Layer getLayerByName(MapView mapView, String layerName) {
        if (mapView != null) {
            Layer[] layers = mapView.getLayers();
            if (layers != null) {
                for (Layer layer : layers) {
                    if (layer.getName() != null && layer.getName().equals(layerName)) {
                        return layer;
                    }
                }
            }
        }
        return null;
    }

    public static double getArea(Geometry geometry,
                                 SpatialReference spatialReference) {
        // 面积单位为平方米，保留两位小数
        double area = 0.0;
        try {
            area = GeometryEngine.geodesicArea(geometry, spatialReference,
                    new AreaUnit(AreaUnit.Code.SQUARE_METER));
            // If formatting or parsing throws, area keeps the unrounded geodesic value already
            // assigned above, not 0.0.
            area = Double.parseDouble(NumberFormateUtil.doubleToDoubleDot2(area));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return area;
    }

    /**
     * Returns the center of the bounding envelope, not the centroid. For an L-shaped polygon this
     * point can lie outside the shape.
     */
    public static Point getCenterPoint(Geometry geometry) {
        Envelope tEnvelope = new Envelope();
        geometry.queryEnvelope(tEnvelope);
        return tEnvelope.getCenter();
    }


    // 把所有临时的图层全都加到MapView
    public static void addAllTempGraphics(MapView mapView) {
        // Adds one new GraphicsLayer for each enum constant, in declaration order. Calling this
        // twice adds a second set with the same names, and getLayerByName then returns the earlier
        // layer.
        AndroidUtil.GraphicNames[] graphicNames = AndroidUtil.GraphicNames.class.getEnumConstants();
        for (AndroidUtil.GraphicNames graphicName : graphicNames) {
            Layer layer = new GraphicsLayer();
            layer.setName(graphicName.toString());
            mapView.addLayer(layer);
        }
    }

    /**
     * Same as the full overload, using DEFAULT_SIZE and DEFAULT_ALPHA.
     */
    public static void highlightGeometriesWithColor(Geometry[] results, GraphicsLayer graphicsLayer, int color) throws Exception {
        highlightGeometriesWithColor(results, graphicsLayer, color, DEFAULT_SIZE, DEFAULT_ALPHA);
    }


    /**
     * 展示数据几何图形
     *
     * @param results
     * @param color
     */

    public static void highlightGeometriesWithColor(Geometry[] results,
                                                    GraphicsLayer graphicsLayer, int color, int size, int alpha)
            throws Exception {

        // A null or empty array returns at once without touching the layer.
        if (results == null || results.length == 0)
            return;

        for (int i = 0; i < results.length; ++i) {
            Geometry geom = results[i];
            // The type name is compared case-insensitively. Geometry types other than point,
            // polyline, multipoint and polygon fall through every branch and are not drawn.
            String typeName = geom.getType().name();
            if (typeName.equalsIgnoreCase("point")) {

                // Points become circle markers of the given size. Only polygons use the alpha
                // argument; lines and markers are drawn with the color as given.
                addPointToGraphicsLayer((Point) geom, graphicsLayer,
                        color, size, SimpleMarkerSymbol.STYLE.CIRCLE, null);
            } else if (typeName.equalsIgnoreCase("polyline")) {
                addPolylineToGraphicsLayer((Polyline) geom, color, size,
                        graphicsLayer, null);

            } else if (typeName.equalsIgnoreCase("multipoint")) {
                addMultiPointToGraphicsLayer((MultiPoint) geom,
                        SimpleMarkerSymbol.STYLE.CIRCLE, size, color, graphicsLayer);
            } else if (typeName.equalsIgnoreCase("polygon")) {
                addPolygonToGraphicsLayer((Polygon) geom, color, size,
                        alpha, graphicsLayer, null);
            }
        }
    }

    /**
     * 显示线
     *
     * @param pl
     * @param color
     * @param size
     * @param graphicsLayer
     * @param attributes
     * @throws Exception
     */
    public static Integer addPolylineToGraphicsLayer(Polyline pl, int color,
                                                     int size, GraphicsLayer graphicsLayer, Map attributes)
            throws Exception {

        // The size becomes the line width. Attributes may be null and are attached to the graphic
        // unchanged.
        SimpleLineSymbol sls = new SimpleLineSymbol(color, size, SimpleLineSymbol.STYLE.SOLID);
        Graphic graphic = new Graphic(pl, sls, attributes);
        return graphicsLayer.addGraphic(graphic);
    }

    /**
     * 显示面
     *
     * @param pg
     * @param color
     * @param size
     * @param graphicsLayer
     * @param attributes
     * @throws Exception
     */
    public static Integer addPolygonToGraphicsLayer(Polygon pg, int color,
                                                    int size, int alpha, GraphicsLayer graphicsLayer, Map attributes)
            throws Exception {
        SimpleFillSymbol sfs = new SimpleFillSymbol(color);
        // A size of zero or less keeps the fill symbol's default outline width.
        if (size > 0)
            sfs.getOutline().setWidth(size);
        sfs.setAlpha(alpha);
        Graphic g = new Graphic(pg, sfs, attributes);
        return graphicsLayer.addGraphic(g);
    }

    public static Integer addPointToGraphicsLayer(Point point, GraphicsLayer graphicsLayer, int color, int size, SimpleMarkerSymbol.STYLE style, Map attributes)
            throws Exception {

        SimpleMarkerSymbol sms = new SimpleMarkerSymbol(color, size, style);
        Graphic graphic = new Graphic(point, sms, attributes);
        return graphicsLayer.addGraphic(graphic);
    }

    public static Integer addPointToGraphicsLayer(Point point, GraphicsLayer graphicsLayer, Drawable drawable, Map attributes) {
        // The drawable alone sets the marker's look; there is no color or size here.
        PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(drawable);
        Graphic graphic = new Graphic(point, pictureMarkerSymbol, attributes);
        return graphicsLayer.addGraphic(graphic);
    }

    public static void addMultiPointToGraphicsLayer(MultiPoint mPoint,
                                                    SimpleMarkerSymbol.STYLE style, int size, int color, GraphicsLayer graphicsLayer) throws Exception {

        // Each vertex of the multipoint becomes its own Graphic with its own symbol, so the layer
        // gains getPointCount() graphics. No ids are returned, and a multipoint with no points
        // adds nothing.
        int len = mPoint.getPointCount();
        Graphic[] graphics = new Graphic[len];
        for (int j = 0; j < len; ++j) {
            Point geom = mPoint.getPoint(j);
            SimpleMarkerSymbol sms = new SimpleMarkerSymbol(color, size, style);
            graphics[j] = new Graphic(geom, sms);
            graphicsLayer.addGraphic(graphics[j]);
        }
    }

    /*
     * 查询参数，返回几何图形
     */
    public static QueryParameters queryParams(String where, String[] outFields) {
        // The where clause and output fields are passed as given, and geometry is always requested
        // so that results carry shapes as well as attributes.
        QueryParameters mParams = new QueryParameters();
        mParams.setWhere(where);
        mParams.setOutFields(outFields);
        mParams.setReturnGeometry(true);
        return mParams;
    }
}
