// Stand-in for the ArcGIS Runtime for Android 10.2: the map's long-press listener.
package com.esri.android.map.event;

public interface OnLongPressListener {

    boolean onLongPress(float x, float y);
}
