// Stand-in for the ArcGIS Runtime for Android 10.2: a renderer with one symbol for every feature; nothing is drawn, so the symbol isn't kept.
package com.esri.core.renderer;

import com.esri.core.symbol.Symbol;

public class SimpleRenderer implements Renderer {

    public SimpleRenderer(Symbol symbol) {
    }
}
