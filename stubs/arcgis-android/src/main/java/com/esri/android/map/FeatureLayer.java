// Stand-in for the ArcGIS Runtime for Android 10.2: a layer over a feature table; nothing is drawn, so renderer and labels aren't kept.
package com.esri.android.map;

import com.esri.core.renderer.Renderer;
import com.esri.core.table.FeatureTable;

public class FeatureLayer extends Layer {

    private final FeatureTable featureTable;

    public FeatureLayer(FeatureTable featureTable) {
        super(null);
        this.featureTable = featureTable;
        setDefaultSpatialReference(featureTable.getSpatialReference());
    }

    public FeatureTable getFeatureTable() {
        return featureTable;
    }

    public void setRenderer(Renderer renderer) {
    }

    public void setEnableLabels(boolean enableLabels) {
    }
}
