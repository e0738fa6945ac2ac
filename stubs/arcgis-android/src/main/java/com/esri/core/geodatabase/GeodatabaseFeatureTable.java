// Stand-in for the ArcGIS Runtime for Android 10.2: a table of a runtime geodatabase, keeping its service layer name and whether it has geometry.
package com.esri.core.geodatabase;

import com.esri.core.table.FeatureTable;

public class GeodatabaseFeatureTable extends FeatureTable {

    private final String featureServiceLayerName;

    private final boolean hasGeometry;

    GeodatabaseFeatureTable(String featureServiceLayerName, boolean hasGeometry) {
        this.featureServiceLayerName = featureServiceLayerName;
        this.hasGeometry = hasGeometry;
    }

    public String getFeatureServiceLayerName() {
        return featureServiceLayerName;
    }

    public boolean hasGeometry() {
        return hasGeometry;
    }
}
