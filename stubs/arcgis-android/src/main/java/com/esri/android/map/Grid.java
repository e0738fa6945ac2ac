// Stand-in for the ArcGIS Runtime for Android 10.2: the map's grid; none is drawn.
package com.esri.android.map;

public class Grid {

    public void setVisibility(boolean visible) {
    }
}
