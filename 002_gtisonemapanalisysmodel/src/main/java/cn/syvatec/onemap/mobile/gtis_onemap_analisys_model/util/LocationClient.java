/*
 * Turns Android Location fixes into map Points, keeps the latest one, and passes each fix on to
 * the registered listeners. doLocationChanged handles a new fix: it stores the fix, projects it
 * through getPointNew using inputsr, spatialReference and the offsets, and notifies listeners only
 * when projection gives a point. showLocation and clearLocation share graphicsLayer and
 * gpsGraphicIndex, so only the latest location marker this client added stays on the temp graphics
 * layer. The projection settings should be set before the first fix arrives.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.support.v4.content.ContextCompat;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定位工具
 */
public class LocationClient {
    
    public final static int START_SUCCESS = 1;
    
    public final static int START_FAILED = 2;
    
    public final static int START_EXIST = 4;
    
    private final static String CacheKey = LocationClient.class.getSimpleName();
    
    /**
     * 是否允许从网络定位
     */
    private boolean allowNetWorkLocation = false;
    
    /**
     * 是否允许使用上次已知位置
     */
    private boolean allowLastKnownLocation = true;
    
    /**
     * 定位方式 GPS/auto network
     */
    private String provider = null;
    
    /**
     * 定位间隔
     */
    private long minTime = 1000L;
    
    /**
     * 最小定位距离
     */
    private float minDistance = 0;
    
    /**
     * provider
     */
    private List<String> providers = new ArrayList<String>();
    
    /**
     * Delegates entirely to LocationUtils; no state of this client is read.
     */
    public Location getLastKnownLocation() {

        return LocationUtils.showLocation();
    }
    
    public long getMinTime() {
        return minTime;
    }
    
    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }
    
    public float getMinDistance() {
        return minDistance;
    }
    
    public void setMinDistance(float minDistance) {
        this.minDistance = minDistance;
    }
    
    /**
     * 期望定位时间
     */
    private long expectTime = 2 * 60 * 1000;
    
    /**
     * 备选的上个位置
     */
    private Location alternativeLocation;
    
    private boolean timeScheme = false;
    
    /**
     * doLocationChanged projects through this method, which forwards to getPointNew.
     */
    public Point getPoint(Location location) {
        return getPointNew(location);
    }
    
    //是否正在运行
    private boolean isRunning = false;
    
    
    public boolean isRunning() {
        return isRunning;
    }
    
    
    public Point getPointNew(Location location) {
        try {
            // Point takes x before y, so longitude becomes x and latitude becomes y.
            Point wgsPoint = new Point(location.getLongitude(), location.getLatitude());
            // Projects a longitude/latitude in inputsr (WGS84 unless set) into spatialReference,
            // then shifts it by the offsets. For example, a projected x of 500000 with offsetX 10
            // gives 500010.
            Point point = (Point) GeometryEngine.project(wgsPoint, SpatialReference.create(inputsr), this.spatialReference);
            // 加上偏移值
            return new Point(point.getX() + offsetX, point.getY() + offsetY);
        } catch (Exception e) {
            // Any failure, including a null location or a projection error, is logged and gives
            // null.
            Log.i("LocationClient", "getPointNew: ", e);
        }
        return null;
    }
    
    
    // 定位图标索引
    private int gpsGraphicIndex = -1;
    
    private Timer timer;
    
    private TimerTask timerTask;
    
    /*
     * 定位
     */
    public void showLocation(MapView mapView, Point point, Location location) {
        String provider = location.getProvider();
        // The layer is looked up again on every call. If no such layer exists, the marker is built
        // but not added, and gpsGraphicIndex keeps its old value.
        graphicsLayer = (GraphicsLayer) GeometryUtil.getLayerByName(mapView, AndroidUtil.GraphicNames.TEMP_GRAPHICS.name());
        if (graphicsLayer != null) {
            // Only the previous location marker goes; the shared temp layer keeps its other
            // graphics.
            if (gpsGraphicIndex != -1)
                graphicsLayer.removeGraphic(gpsGraphicIndex);
        }
        Graphic locationGraphic = null;
        // Network fixes and all other providers each get their own cached symbol field. Both are
        // built from R.drawable.location on first use and then reused.
        if (provider.equals(android.location.LocationManager.NETWORK_PROVIDER)) {
            if (networkLocationPic == null)
                networkLocationPic = new PictureMarkerSymbol(ContextCompat.getDrawable(context, R.drawable.location));
            locationGraphic = new Graphic(point, networkLocationPic);
        
        } else {
            if (gpsLocationPic == null)
                gpsLocationPic = new PictureMarkerSymbol(ContextCompat.getDrawable(context, R.drawable.location));
            locationGraphic = new Graphic(point, gpsLocationPic);
        }
        if (graphicsLayer != null) {
            // Keeping the id lets the next showLocation or clearLocation remove exactly this
            // marker.
            gpsGraphicIndex = graphicsLayer.addGraphic(locationGraphic);
        }
    }
    
    /**
     * Removes the marker, resets the index to -1, and drops the layer and both cached symbols. The
     * next showLocation therefore looks up the layer again and rebuilds the symbols.
     */
    public void clearLocation() {
        if (graphicsLayer != null && gpsGraphicIndex != -1) {
            graphicsLayer.removeGraphic(gpsGraphicIndex);
            gpsGraphicIndex = -1;
        }
        graphicsLayer = null;
        networkLocationPic = null;
        gpsLocationPic = null;
    }
    
    private int locationCount = 0;
    
    private int currentIndexCount = 0;
    
    private List<Map> list;
    
    private LocationReceiveListener locationReceiveListener;
    
    private List<LocationReceiveListener> receiveListeners;
    
    /**
     * 当前定位
     */
    private Point currentPoint = null;
    
    
    /**
     * Holds the most recent projected point. It is null before any fix, and again after a fix
     * whose projection failed, because doLocationChanged overwrites it either way.
     */
    public Point getCurrentPoint() {
        return currentPoint;
    }
    
    
    /**
     * 定位变化
     *
     * @param location
     */
    public void doLocationChanged(Location location) {
        // The raw fix is stored even when projection then fails.
        alternativeLocation = location;
        currentPoint = getPoint(location);
        // Listeners are called in registration order on the caller's thread, and are skipped when
        // none are registered or the projection gave null.
        if (receiveListeners != null && currentPoint != null) {
            for (LocationReceiveListener locationReceiveListener : receiveListeners) {
                locationReceiveListener.OnRecevie(location, currentPoint);
            }
        }
    }
    
    /**
     * Added in the target reference's units after projection.
     */
    private double offsetX;
    private double offsetY;
    
    private int inputsr = 4326;
    
    /**
     * Target reference for projected points; inputsr gives the WKID of incoming coordinates.
     */
    private SpatialReference spatialReference;
    
    /**
     * 定位图片
     */
    private PictureMarkerSymbol networkLocationPic;
    
    /**
     * 定位图片
     */
    private PictureMarkerSymbol gpsLocationPic;
    
    /**
     * Used only to load the marker drawable.
     */
    Context context;
    
    private GraphicsLayer graphicsLayer;
    
    /*
     * 位置监听接口
     */
    public interface LocationReceiveListener {
        public void OnRecevie(Location location, Point point);
        
    }
    
    public LocationClient(Context context) {
        this.context = context;
    }
    
    public boolean isTimeScheme() {
        return timeScheme;
    }
    
    public void setTimeScheme(boolean timeScheme) {
        this.timeScheme = timeScheme;
    }
    
    public void setInputsr(int inputsr) {
        this.inputsr = inputsr;
    }
    
    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }
    
    
    public double getOffsetX() {
        return offsetX;
    }
    
    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }
    
    public double getOffsetY() {
        return offsetY;
    }
    
    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }
    
    public LocationReceiveListener getLocationReceiveListener() {
        return locationReceiveListener;
    }
    
    /**
     * Setting a new listener does not remove the old one from receiveListeners, so after two calls
     * both are notified.
     */
    public void setLocationReceiveListener(LocationReceiveListener locationReceiveListener) {
        this.locationReceiveListener = locationReceiveListener;
        addReceiveListener(locationReceiveListener);
    }
    
    /**
     * 增加监听
     *
     * @param locationReceiveListener
     */
    public void addReceiveListener(LocationReceiveListener locationReceiveListener) {
        // The list is created on first use, and a listener already present (by equals) is not
        // added twice.
        if (receiveListeners == null) {
            receiveListeners = new ArrayList<LocationReceiveListener>();
        }
        if (!receiveListeners.contains(locationReceiveListener)) {
            receiveListeners.add(locationReceiveListener);
        }
    }
    
    /**
     * 移除监听
     *
     * @param locationReceiveListener
     */
    public void removeReceiveListener(LocationReceiveListener locationReceiveListener) {
        // Does nothing when the listener was never added or the list has been cleared.
        if (receiveListeners != null) {
            if (receiveListeners.contains(locationReceiveListener)) {
                receiveListeners.remove(locationReceiveListener);
            }
        }
    }
    
    /**
     * 清空全部监听
     */
    public void clearReceiveListeners() {
        // Setting the list to null lets the next addReceiveListener start a fresh one. The single
        // locationReceiveListener field is left as it was.
        if (receiveListeners != null) {
            receiveListeners.clear();
            receiveListeners = null;
        }
    }
    
    /**
     * 设置是否允许从网络定位
     *
     * @param allowNetWorkLocation
     */
    public void allowNetWorkLocation(boolean allowNetWorkLocation) {
        this.allowNetWorkLocation = allowNetWorkLocation;
    }
    
    
    public void setProvider(String provider) {
        this.provider = provider;
    }
    

}
