// Stand-in for the ArcGIS Runtime for Android 10.2: a marker symbol of a picture; nothing is drawn, so the picture isn't kept.
package com.esri.core.symbol;

import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol extends Symbol {

    public PictureMarkerSymbol(Drawable drawable) {
        super(0);
    }
}
