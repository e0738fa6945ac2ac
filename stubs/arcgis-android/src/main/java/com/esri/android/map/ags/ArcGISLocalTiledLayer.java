// Stand-in for the ArcGIS Runtime for Android 10.2: a local tile package or cache layer; it keeps its path.
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

public class ArcGISLocalTiledLayer extends Layer {

    public ArcGISLocalTiledLayer(String url) {
        super(url);
    }
}
