// Stand-in for the ArcGIS Runtime for Android 10.2: a layer over a feature table, keeping its renderer and labels flag.
package com.esri.android.map;

import com.esri.core.renderer.Renderer;
import com.esri.core.table.FeatureTable;

public class FeatureLayer extends Layer {

    private final FeatureTable featureTable;

    private Renderer renderer;

    private boolean enableLabels;

    public FeatureLayer(FeatureTable featureTable) {
        super(null);
        this.featureTable = featureTable;
        setDefaultSpatialReference(featureTable.getSpatialReference());
        setFullExtent(featureTable.getExtent());
    }

    public FeatureTable getFeatureTable() {
        return featureTable;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public boolean isEnableLabels() {
        return enableLabels;
    }

    public void setEnableLabels(boolean enableLabels) {
        this.enableLabels = enableLabels;
    }
}
