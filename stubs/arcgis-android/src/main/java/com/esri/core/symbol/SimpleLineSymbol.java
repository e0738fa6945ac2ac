// Stand-in for the ArcGIS Runtime for Android 10.2: a line symbol; nothing is drawn, so width and style aren't kept.
package com.esri.core.symbol;

public class SimpleLineSymbol extends Symbol {

    public enum STYLE { SOLID }

    public SimpleLineSymbol(int color, float width, STYLE style) {
        super(color);
    }

    public void setWidth(float width) {
    }
}
