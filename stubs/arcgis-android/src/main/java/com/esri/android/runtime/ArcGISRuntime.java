// Stand-in for the ArcGIS Runtime for Android 10.2: the licence call; no licence server answers here, so it refuses every client id.
package com.esri.android.runtime;

public class ArcGISRuntime {

    /** Grants no licence level, whatever the client id: false. */
    public static boolean setClientId(String id) {
        return false;
    }
}
