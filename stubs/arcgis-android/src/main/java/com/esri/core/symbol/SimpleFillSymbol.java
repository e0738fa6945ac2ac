// Stand-in for the ArcGIS Runtime for Android 10.2: a solid fill symbol with a one-pixel outline of its colour.
package com.esri.core.symbol;

public class SimpleFillSymbol extends FillSymbol {

    public SimpleFillSymbol(int color) {
        super(color);
        setOutline(new SimpleLineSymbol(color, 1, SimpleLineSymbol.STYLE.SOLID));
    }
}
