// Stand-in for the ArcGIS Runtime for Android 10.2: a marker symbol keeping its picture.
package com.esri.core.symbol;

import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol extends Symbol {

    private final Drawable drawable;

    public PictureMarkerSymbol(Drawable drawable) {
        super(0);
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
