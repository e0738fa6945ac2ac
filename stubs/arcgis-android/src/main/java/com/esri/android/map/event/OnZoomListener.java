// Stand-in for the ArcGIS Runtime for Android 10.2: the map's zoom listener.
package com.esri.android.map.event;

public interface OnZoomListener {

    void preAction(float pivotX, float pivotY, double factor);

    void postAction(float pivotX, float pivotY, double factor);
}
