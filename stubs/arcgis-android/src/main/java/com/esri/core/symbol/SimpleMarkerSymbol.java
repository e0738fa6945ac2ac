// Stand-in for the ArcGIS Runtime for Android 10.2: a marker symbol keeping colour, size and style.
package com.esri.core.symbol;

public class SimpleMarkerSymbol extends Symbol {

    public enum STYLE { CIRCLE, CROSS, DIAMOND, SQUARE, X }

    private int size;

    private STYLE style;

    public SimpleMarkerSymbol(int color, int size, STYLE style) {
        super(color);
        this.size = size;
        this.style = style;
    }

    public int getSize() {
        return size;
    }

    public STYLE getStyle() {
        return style;
    }
}
