// Stand-in for the ArcGIS Runtime for Android 10.2: the map's grid, which only keeps its visibility.
package com.esri.android.map;

public class Grid {

    private boolean visible = true;

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

}
