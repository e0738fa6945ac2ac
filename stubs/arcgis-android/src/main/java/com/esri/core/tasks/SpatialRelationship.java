// Stand-in for the ArcGIS Runtime for Android 10.2: how a query's geometry must relate to the features it finds.
package com.esri.core.tasks;

public enum SpatialRelationship { INTERSECTS, CONTAINS, WITHIN, ENVELOPE_INTERSECTS }
