// Stand-in for the ArcGIS Runtime for Android 10.2: a feature query's where clause, geometry (features intersecting it) and outputs.
package com.esri.core.tasks.query;

import com.esri.core.geometry.Geometry;

/**
 * Carries four settings only; the runtime's QueryParameters also sets spatial relationship, output
 * spatial reference, object ids and more.
 */
public class QueryParameters {

    private String where;

    private String[] outFields;

    private boolean returnGeometry = true;

    private Geometry geometry;

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String[] getOutFields() {
        return outFields;
    }

    public void setOutFields(String[] outFields) {
        this.outFields = outFields;
    }

    public boolean isReturnGeometry() {
        return returnGeometry;
    }

    public void setReturnGeometry(boolean returnGeometry) {
        this.returnGeometry = returnGeometry;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
