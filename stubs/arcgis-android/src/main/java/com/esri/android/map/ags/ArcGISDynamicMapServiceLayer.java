// Stand-in for the ArcGIS Runtime for Android 10.2: a map service layer drawn by export; it keeps its URL.
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

public class ArcGISDynamicMapServiceLayer extends Layer {

    public ArcGISDynamicMapServiceLayer(String url) {
        super(url);
    }

    /** Asks for a new map image; nothing is drawn here, so there is nothing to fetch. */
    public void refresh() {
    }
}
