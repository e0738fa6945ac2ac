// Stand-in for the ArcGIS Runtime for Android 10.2: a table of a runtime geodatabase, with its service layer name and whether it has geometry. The stand-in's Geodatabase lists none.
package com.esri.core.geodatabase;

import com.esri.core.table.FeatureTable;

public abstract class GeodatabaseFeatureTable extends FeatureTable {

    public abstract String getFeatureServiceLayerName();

    public abstract boolean hasGeometry();
}
