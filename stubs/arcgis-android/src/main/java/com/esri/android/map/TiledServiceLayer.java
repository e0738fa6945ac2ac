// Stand-in for the ArcGIS Runtime for Android 10.2: the base of tiled layers; nothing draws tiles, so tiling scheme, extent and status aren't kept.
package com.esri.android.map;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TiledServiceLayer extends Layer {

    private static final ExecutorService SERVICE_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TiledServiceLayer");
        thread.setDaemon(true);
        return thread;
    });

    public static class TileInfo {

        public TileInfo(Point origin, double[] scales, double[] resolutions, int levels, int dpi, int tileWidth, int tileHeight) {
        }
    }

    public TiledServiceLayer(boolean initLayer) {
        super(null);
        if (initLayer) {
            initLayer();
        }
    }

    protected ExecutorService getServiceExecutor() {
        return SERVICE_EXECUTOR;
    }

    protected void initLayer() {
    }

    /**
     * Empty here, so no OnStatusChangedListener hears the status, whereas the runtime passes it on
     * to the layer's listener.
     */
    protected void changeStatus(OnStatusChangedListener.STATUS status) {
    }

    protected abstract byte[] getTile(int level, int col, int row) throws Exception;

    protected void setTileInfo(TileInfo tileInfo) {
    }

    protected void setInitialExtent(Envelope initialExtent) {
    }
}
