// Stand-in for the ArcGIS Runtime for Android 10.2: the base of symbols, keeping a colour.
package com.esri.core.symbol;

public abstract class Symbol {

    private int color;

    protected Symbol(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
