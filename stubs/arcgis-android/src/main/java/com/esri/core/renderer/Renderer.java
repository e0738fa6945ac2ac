// Stand-in for the ArcGIS Runtime for Android 10.2: a renderer gives a feature layer its symbol.
package com.esri.core.renderer;

import com.esri.core.symbol.Symbol;

public interface Renderer {

    Symbol getSymbol();
}
