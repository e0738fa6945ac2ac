// Stand-in for the ArcGIS Runtime for Android 10.2: a map layer keeping name, URL, visibility and spatial reference (a service layer's read from its service).
package com.esri.android.map;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

import com.esri.core.internal.io.handler.a;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Layer {

    private static final AtomicLong IDS = new AtomicLong(1);

    protected long nativeHandle;

    private String name;

    private String url;

    private boolean visible = true;

    private SpatialReference spatialReference;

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

    /** Nothing is drawn, so the opacity isn't kept. */
    public void setOpacity(float opacity) {
    }

    /** Nothing is drawn, so the scale range isn't kept. */
    public void setMinScale(double minScale) {
    }

    public void setMaxScale(double maxScale) {
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    protected void setDefaultSpatialReference(SpatialReference sr) {
        this.spatialReference = sr;
    }

    /** Reads the spatial reference from the service's description (url?f=json), as the runtime does when a service layer loads. */
    void loadServiceInfo() throws Exception {
        String base = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        JSONObject info = a.json(base + "?f=json");
        JSONObject sr = info.optJSONObject("spatialReference");
        if (sr == null && info.optJSONObject("fullExtent") != null) {
            sr = info.getJSONObject("fullExtent").optJSONObject("spatialReference");
        }
        if (sr == null) {
            throw new IOException("No spatial reference in the description of " + base);
        }
        int wkid = sr.optInt("wkid", sr.optInt("latestWkid"));
        setDefaultSpatialReference(wkid > 0 ? SpatialReference.create(wkid) : SpatialReference.create(sr.getString("wkt")));
    }

    /** Nothing is drawn, so the full extent isn't kept. */
    protected void setFullExtent(Envelope extent) {
    }
}
