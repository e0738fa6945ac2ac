// Stand-in for the ArcGIS Runtime for Android 10.2: a renderer gives a feature layer its symbols.
package com.esri.core.renderer;

public interface Renderer {
}
