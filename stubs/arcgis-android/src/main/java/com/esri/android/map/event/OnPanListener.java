// Stand-in for the ArcGIS Runtime for Android 10.2: the map's pan listener.
package com.esri.android.map.event;

public interface OnPanListener {

    void prePointerMove(float fromX, float fromY, float toX, float toY);

    void postPointerMove(float fromX, float fromY, float toX, float toY);

    void prePointerUp(float fromX, float fromY, float toX, float toY);

    void postPointerUp(float fromX, float fromY, float toX, float toY);
}
