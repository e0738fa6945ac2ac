// Stand-in for the ArcGIS Runtime for Android 10.2: the callback of asynchronous calls (every caller passes none).
package com.esri.core.map;

public interface CallbackListener<T> {
}
