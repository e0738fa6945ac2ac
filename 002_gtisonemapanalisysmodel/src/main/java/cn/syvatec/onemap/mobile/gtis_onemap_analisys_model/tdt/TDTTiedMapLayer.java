/*
 * Serves Tianditu tiles for one map type in the CGCS2000 geographic grid and keeps each tile as a
 * file on disk. The constructor stores the info, key and cache root, then schedules initLayer on
 * the layer's service executor. initLayer sets tile info, extents and spatial reference before
 * handing over to the superclass. For each request inside the zoom range, getTile tries the cache
 * file first; otherwise it fetches the tile from the URL that TDTUrl builds and writes the bytes
 * back under cachepath/type/level/col/row.dat.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.tdt;

import android.content.Context;
import android.util.Log;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AndroidUtil;

import com.esri.android.map.TiledServiceLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.a;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * 天地图瓦片转换图层
 */

public class TDTTiedMapLayer extends TiledServiceLayer {
    /**
     * Supplies the allowed zoom range and the map type, which is used in both cache paths and tile
     * URLs.
     */
    private TDTInfo _TDTInfo;
    /**
     * Passed to TDTUrl for every tile that is fetched.
     */
    private String _key;
    // 缓存文件路径
    private String cachepath;

    public TDTTiedMapLayer(Context applicationContext, TDTInfo tdtinfo, String key) {
        super(true);
        _TDTInfo = tdtinfo;
        _key = key;
        cachepath = AndroidUtil.getExtraDirPath("TileTDT", applicationContext);
        // Initialization runs on another thread, so the layer is not yet configured when the
        // constructor returns.
        this.init();
    }

    private void init() {
        try {
            getServiceExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    initLayer();
                }
            });
        } catch (RejectedExecutionException e) {
            // If the executor refuses the task, the failure is only logged and initLayer never
            // runs.
            Log.e("TDT Map Layer", "initialization of the layer failed.", e);
        }
    }


    @Override
    protected void initLayer() {
        // With no native ID yet, a handle is created and the status is set to
        // INITIALIZATION_FAILED instead of configuring the grid.
        if (this.getID() == 0L) {
            this.nativeHandle = this.create();
            this.changeStatus(OnStatusChangedListener.STATUS.INITIALIZATION_FAILED);
        } else {
            // Uses RESOLUTIONS_2000.length, 19, as the level count, the same value TDTConstant
            // takes from SCALES.length.
            this.setTileInfo(new TileInfo(TDTConstant.ORIGIN_2000, TDTConstant.SCALES, TDTConstant.RESOLUTIONS_2000, TDTConstant.RESOLUTIONS_2000.length, TDTConstant.dpi, TDTConstant.tileWidth,
                    TDTConstant.tileHeight));
            this.setFullExtent(new Envelope(TDTConstant.X_MIN_2000, TDTConstant.Y_MIN_2000, TDTConstant.X_MAX_2000, TDTConstant.Y_MAX_2000));
            this.setDefaultSpatialReference(SpatialReference.create(TDTConstant.SRID_2000));
            this.setInitialExtent(new Envelope(59.70375819754107,11.31900183088673,146.58479284685814,60.57095960031563));
            // The superclass call comes last so it sees the tile info, extents and spatial
            // reference already set.
            super.initLayer();
        }
    }

    /**
     * Levels outside the TDTInfo range give an empty array, not null. Inside the range, a cache
     * hit is returned as it is, and a miss is fetched and stored. An error while reading the cache
     * file propagates to the caller. An error during fetch or store is printed, and cachebytes is
     * returned as it stands, which is null when the fetch itself failed.
     */
    protected byte[] getTile(int level, int col, int row) throws Exception {
        if (level<=_TDTInfo.getMaxZoomLevel() &&level >= _TDTInfo.getMinZoomLevel()) {
            byte[] cachebytes = getOffLineCacheFile(_TDTInfo.getMapType().toString(), level, col, row);
            try {
                if (cachebytes == null) {
                    TDTUrl tdturl = new TDTUrl(level, col, row, _TDTInfo.getMapType(), _key);
                    String url = tdturl.getUrl();
                    // 根据URL获取图片的字节数组形式
                    cachebytes = a.a(url, new HashMap<String, String>());
                    //添加缓存文件
                    addOfflineCacheFile(_TDTInfo.getMapType().toString(), level, col, row, cachebytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return cachebytes;
        } else {
            return new byte[0];
        }
    }

    /**
     * 读取离线缓存瓦片，不存在时返回null
     */
    private byte[] getOffLineCacheFile(String _TDTType, int _level, int _col, int _row) throws IOException {
        // Level 3, column 6, row 2 reads cachepath/<type>/3/6/2.dat; returning null signals a
        // miss.
        File file = new File(cachepath + "/" + _TDTType + "/" + _level + "/" + _col + "/" + _row + ".dat");
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                // Copies in 1024-byte chunks until read returns -1, so files of any size come back
                // whole.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                return baos.toByteArray();
            }
        }
        return null;
    }

    /**
     * 添加离线缓存文件
     */
    private void addOfflineCacheFile(String _TDTType, int _level, int _col, int _row, byte[] bytes) {
        // Creates each directory in order: root, type, level, then column, because mkdir creates
        // only the last part of a path.
        File pathFile = new File(cachepath);
        if (!pathFile.exists()) {
            pathFile.mkdir();
        }
        File pathFile_TDTType = new File(cachepath + "/" + _TDTType);
        if (!pathFile_TDTType.exists()) {
            pathFile_TDTType.mkdir();
        }
        File pathFile_level = new File(cachepath + "/" + _TDTType + "/" + _level);
        if (!pathFile_level.exists()) {
            pathFile_level.mkdir();
        }
        File pathFile_col = new File(cachepath + "/" + _TDTType + "/" + _level + "/" + _col);
        if (!pathFile_col.exists()) {
            pathFile_col.mkdir();
        }

        File file = new File(cachepath + "/" + _TDTType + "/" + _level + "/" + _col + "/" + _row + ".dat");
        // An existing tile file is never overwritten.
        if (!file.exists()) {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                // A partly written tile would be read back as whole; it is downloaded again.
                file.delete();
            }
        }
    }

}
