// Stand-in for the ArcGIS Runtime for Android 10.2: the listener told when the map or a layer changes status.
package com.esri.android.map.event;

public interface OnStatusChangedListener {

    enum STATUS {
        INITIALIZED, LAYER_LOADED, INITIALIZATION_FAILED, LAYER_LOADING_FAILED
    }

    void onStatusChanged(Object source, STATUS status);
}
