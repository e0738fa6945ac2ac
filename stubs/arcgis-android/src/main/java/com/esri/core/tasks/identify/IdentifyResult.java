// Stand-in for the ArcGIS Runtime for Android 10.2: one feature found by a map service identify request.
package com.esri.core.tasks.identify;

import com.esri.core.geometry.Geometry;

import java.util.Map;

public class IdentifyResult {

    private final Map<String, Object> attributes;

    private final Geometry geometry;

    public IdentifyResult(Map<String, Object> attributes, Geometry geometry) {
        this.attributes = attributes;
        this.geometry = geometry;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
