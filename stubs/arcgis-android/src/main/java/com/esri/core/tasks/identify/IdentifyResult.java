// Stand-in for the ArcGIS Runtime for Android 10.2: one feature found by a map service identify request.
package com.esri.core.tasks.identify;

import com.esri.core.geometry.Geometry;

import java.util.Map;

public class IdentifyResult {

    private final int layerId;

    private final String layerName;

    private final String displayFieldName;

    private final Object value;

    private final Map<String, Object> attributes;

    private final Geometry geometry;

    public IdentifyResult(int layerId, String layerName, String displayFieldName, Object value, Map<String, Object> attributes, Geometry geometry) {
        this.layerId = layerId;
        this.layerName = layerName;
        this.displayFieldName = displayFieldName;
        this.value = value;
        this.attributes = attributes;
        this.geometry = geometry;
    }

    public int getLayerId() {
        return layerId;
    }

    public String getLayerName() {
        return layerName;
    }

    public String getDisplayFieldName() {
        return displayFieldName;
    }

    public Object getValue() {
        return value;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
