// Stand-in for the ArcGIS Runtime for Android 10.2: a fill symbol keeping its outline; nothing is drawn, so the alpha isn't kept.
package com.esri.core.symbol;

public abstract class FillSymbol extends Symbol {

    private SimpleLineSymbol outline;

    protected FillSymbol(int color) {
        super(color);
    }

    public void setAlpha(int alpha) {
    }

    public SimpleLineSymbol getOutline() {
        return outline;
    }

    public void setOutline(SimpleLineSymbol outline) {
        this.outline = outline;
    }
}
