// Stand-in for the ArcGIS Runtime for Android 10.2: a line symbol keeping colour, width and style.
package com.esri.core.symbol;

public class SimpleLineSymbol extends Symbol {

    public enum STYLE { SOLID, DASH, DOT, DASHDOT, NULL }

    private float width;

    private STYLE style;

    public SimpleLineSymbol(int color, float width, STYLE style) {
        super(color);
        this.width = width;
        this.style = style;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public STYLE getStyle() {
        return style;
    }
}
