// Stand-in for the ArcGIS Runtime for Android 10.2: a marker symbol; nothing is drawn, so size and style aren't kept.
package com.esri.core.symbol;

public class SimpleMarkerSymbol extends Symbol {

    public enum STYLE { CIRCLE }

    public SimpleMarkerSymbol(int color, int size, STYLE style) {
        super(color);
    }
}
