/*
 * Pairs an Esri Geometry with the SpatialReference its coordinates are in. Both are set once in
 * the constructor without a null check, and there are no setters.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.dto;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;

/**
 * A geometry with the spatial reference it is given in.
 */
public class MyGeometry {
    private Geometry geometry;
    private SpatialReference spatialReference;

    public MyGeometry(Geometry geometry, SpatialReference spatialReference) {
        this.geometry = geometry;
        this.spatialReference = spatialReference;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }
}
