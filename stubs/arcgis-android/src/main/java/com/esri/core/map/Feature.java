// Stand-in for the ArcGIS Runtime for Android 10.2: a feature, with a geometry and attributes.
package com.esri.core.map;

import com.esri.core.geometry.Geometry;

import java.util.Map;

public interface Feature {

    Geometry getGeometry();

    Map<String, Object> getAttributes();
}
