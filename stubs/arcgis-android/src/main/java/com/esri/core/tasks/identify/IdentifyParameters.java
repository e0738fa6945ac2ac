// Stand-in for the ArcGIS Runtime for Android 10.2: the parameters of a map service identify request.
package com.esri.core.tasks.identify;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;

/**
 * Only setters are given, and IdentifyTask reads the package-private fields directly; the
 * runtime's IdentifyParameters also has getters such as getGeometry and getTolerance.
 */
public class IdentifyParameters {

    /** Layer modes: the top-most layer, the visible layers, all layers. */
    public static final int TOP_MOST_LAYER = 0, VISIBLE_LAYERS = 1, ALL_LAYERS = 2;

    int tolerance = 5;

    int dpi = 96;

    int[] layers;

    int layerMode = ALL_LAYERS;

    Geometry geometry;

    SpatialReference spatialReference;

    int mapHeight, mapWidth;

    boolean returnGeometry = true;

    Envelope mapExtent;

    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }

    public void setDPI(int dpi) {
        this.dpi = dpi;
    }

    public void setLayers(int[] layers) {
        this.layers = layers;
    }

    public void setLayerMode(int layerMode) {
        this.layerMode = layerMode;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public void setMapHeight(int mapHeight) {
        this.mapHeight = mapHeight;
    }

    public void setMapWidth(int mapWidth) {
        this.mapWidth = mapWidth;
    }

    public void setReturnGeometry(boolean returnGeometry) {
        this.returnGeometry = returnGeometry;
    }

    public void setMapExtent(Envelope mapExtent) {
        this.mapExtent = mapExtent;
    }
}
