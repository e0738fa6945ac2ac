// Stand-in for the ArcGIS Runtime for Android 10.2: a tiled map service layer; it keeps its URL.
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

public class ArcGISTiledMapServiceLayer extends Layer {

    public ArcGISTiledMapServiceLayer(String url) {
        super(url);
    }
}
