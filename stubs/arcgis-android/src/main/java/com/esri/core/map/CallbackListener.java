// Stand-in for the ArcGIS Runtime for Android 10.2: the callback of asynchronous calls.
package com.esri.core.map;

public interface CallbackListener<T> {

    void onCallback(T result);

    void onError(Throwable e);
}
