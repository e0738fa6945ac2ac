// Stand-in for the ArcGIS Runtime for Android 10.2: the base of symbols; nothing is drawn, so the colour isn't kept.
package com.esri.core.symbol;

public abstract class Symbol {

    protected Symbol(int color) {
    }
}
