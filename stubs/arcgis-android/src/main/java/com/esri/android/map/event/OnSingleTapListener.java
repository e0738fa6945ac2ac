// Stand-in for the ArcGIS Runtime for Android 10.2: the map's single-tap listener.
package com.esri.android.map.event;

public interface OnSingleTapListener {

    void onSingleTap(float x, float y);
}
