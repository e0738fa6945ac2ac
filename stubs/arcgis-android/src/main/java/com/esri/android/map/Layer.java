// Stand-in for the ArcGIS Runtime for Android 10.2: a map layer keeping name, URL, visibility, opacity, scales and spatial reference.
package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

import java.util.concurrent.atomic.AtomicLong;

public abstract class Layer {

    private static final AtomicLong IDS = new AtomicLong(1);

    protected long nativeHandle;

    private String name;

    private String url;

    private boolean visible = true;

    private float opacity = 1f;

    private double minScale;

    private double maxScale;

    private SpatialReference spatialReference;

    private Envelope fullExtent;

    protected Layer(String url) {
        this.url = url;
        this.nativeHandle = create();
    }

    /** A new handle for this layer; the runtime's layers have no native part here. */
    protected long create() {
        return IDS.getAndIncrement();
    }

    public long getID() {
        return nativeHandle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public double getMinScale() {
        return minScale;
    }

    public void setMinScale(double minScale) {
        this.minScale = minScale;
    }

    public double getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    protected void setDefaultSpatialReference(SpatialReference sr) {
        this.spatialReference = sr;
    }

    public Envelope getFullExtent() {
        return fullExtent;
    }

    protected void setFullExtent(Envelope extent) {
        this.fullExtent = extent;
    }
}
