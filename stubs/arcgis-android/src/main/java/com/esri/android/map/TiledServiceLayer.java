// Stand-in for the ArcGIS Runtime for Android 10.2: the base of tiled layers, keeping tiling scheme, extents and status; nothing draws tiles.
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

        private final Point origin;

        private final double[] scales;

        private final double[] resolutions;

        private final int levels;

        private final int dpi;

        private final int tileWidth;

        private final int tileHeight;

        public TileInfo(Point origin, double[] scales, double[] resolutions, int levels, int dpi, int tileWidth, int tileHeight) {
            this.origin = origin;
            this.scales = scales;
            this.resolutions = resolutions;
            this.levels = levels;
            this.dpi = dpi;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
        }
    }

    private TileInfo tileInfo;

    private Envelope initialExtent;

    private OnStatusChangedListener.STATUS status;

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
        changeStatus(OnStatusChangedListener.STATUS.INITIALIZED);
    }

    protected void changeStatus(OnStatusChangedListener.STATUS status) {
        this.status = status;
    }

    protected abstract byte[] getTile(int level, int col, int row) throws Exception;

    protected void setTileInfo(TileInfo tileInfo) {
        this.tileInfo = tileInfo;
    }

    protected void setInitialExtent(Envelope initialExtent) {
        this.initialExtent = initialExtent;
    }
}
