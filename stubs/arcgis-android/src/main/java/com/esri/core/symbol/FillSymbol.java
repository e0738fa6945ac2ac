// Stand-in for the ArcGIS Runtime for Android 10.2: a fill symbol keeping its alpha and outline.
package com.esri.core.symbol;

public abstract class FillSymbol extends Symbol {

    private int alpha = 255;

    private SimpleLineSymbol outline;

    protected FillSymbol(int color) {
        super(color);
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public SimpleLineSymbol getOutline() {
        return outline;
    }

    public void setOutline(SimpleLineSymbol outline) {
        this.outline = outline;
    }
}
