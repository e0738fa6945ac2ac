// Stand-in for the ArcGIS Runtime for Android 10.2: a plain view that keeps the map's layers, extent, scale, spatial reference and listeners; it draws no map.
package com.esri.android.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.esri.android.map.event.OnLongPressListener;
import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnPinchListener;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.android.map.event.OnZoomListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapView extends View {

    /** Screen dots per inch and metres per degree used to turn a scale into map units per pixel. */
    private static final double DPI = 96, METERS_PER_INCH = 0.0254, METERS_PER_DEGREE = 111319.49;

    /** Loads service layers off the main thread, one at a time, in the order they were added. */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "MapView layer loader");
        thread.setDaemon(true);
        return thread;
    });

    private final List<Layer> layers = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Callout callout = new Callout();

    private final Grid grid = new Grid();

    private LocationDisplayManager locationDisplayManager;

    private SpatialReference spatialReference;

    private Point center = new Point(0, 0);

    /** Map units per pixel. */
    private double resolution = 1;

    /** An extent set before the view had a size; applied once it has one. */
    private Envelope pendingExtent;

    private OnPanListener onPanListener;

    private OnZoomListener onZoomListener;

    private OnPinchListener onPinchListener;

    private OnSingleTapListener onSingleTapListener;

    private OnLongPressListener onLongPressListener;

    private OnStatusChangedListener onStatusChangedListener;

    private final GestureDetector gestureDetector;

    private final ScaleGestureDetector scaleDetector;

    /** Where the current pan started, while one finger drags the map. */
    private float panFromX = Float.NaN, panFromY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This detector has no double-tap handling, so a double tap does not zoom in as it does in
        // the ArcGIS Runtime; its first tap still reaches onSingleTapUp.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onLongPressListener != null) {
                    onLongPressListener.onLongPress(e.getX(), e.getY());
                }
            }

            @Override
            public boolean onScroll(MotionEvent from, MotionEvent to, float dx, float dy) {
                float x = to.getX() + dx, y = to.getY() + dy;
                if (Float.isNaN(panFromX)) {
                    panFromX = from.getX();
                    panFromY = from.getY();
                }
                if (onPanListener != null) {
                    onPanListener.prePointerMove(x, y, to.getX(), to.getY());
                }
                center = new Point(center.getX() + dx * resolution, center.getY() - dy * resolution);
                if (onPanListener != null) {
                    onPanListener.postPointerMove(x, y, to.getX(), to.getY());
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (onZoomListener != null) {
                    onZoomListener.preAction(detector.getFocusX(), detector.getFocusY(), factor);
                }
                resolution /= factor;
                if (onZoomListener != null) {
                    onZoomListener.postAction(detector.getFocusX(), detector.getFocusY(), factor);
                }
                return true;
            }
        });
        // Posted at construction, before any layer is added, whereas the ArcGIS Runtime reports
        // INITIALIZED once the map has initialized from its first layer.
        fireStatus(this, OnStatusChangedListener.STATUS.INITIALIZED);
    }

    /** One finger taps, long-presses or pans; two fingers zoom, ending in the pinch listener's pointers-up. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Only the pointers-up callbacks are made here; the ArcGIS Runtime also calls the pinch
        // listener's pointers-down and pointers-move methods.
        if (event.getPointerCount() == 2 && event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && onPinchListener != null) {
            float x1 = event.getX(0), y1 = event.getY(0), x2 = event.getX(1), y2 = event.getY(1);
            onPinchListener.prePointersUp(x1, y1, x2, y2, scaleDetector.getScaleFactor());
            onPinchListener.postPointersUp(x1, y1, x2, y2, scaleDetector.getScaleFactor());
        }
        boolean handled = event.getPointerCount() == 1 && gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !Float.isNaN(panFromX)) {
            if (onPanListener != null) {
                onPanListener.prePointerUp(panFromX, panFromY, event.getX(), event.getY());
                onPanListener.postPointerUp(panFromX, panFromY, event.getX(), event.getY());
            }
            panFromX = Float.NaN;
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingExtent != null && w > 0 && h > 0) {
            Envelope extent = pendingExtent;
            pendingExtent = null;
            setExtent(extent);
        }
    }

    /** Tells the status listener, on the main thread, as the runtime does once a layer has loaded. */
    private void fireStatus(final Object source, final OnStatusChangedListener.STATUS status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onStatusChangedListener != null) {
                    onStatusChangedListener.onStatusChanged(source, status);
                }
            }
        });
    }

    public Layer[] getLayers() {
        synchronized (layers) {
            return layers.toArray(new Layer[0]);
        }
    }

    public int addLayer(Layer layer) {
        synchronized (layers) {
            return addLayer(layer, layers.size());
        }
    }

    public int addLayer(final Layer layer, int index) {
        synchronized (layers) {
            index = Math.max(0, Math.min(index, layers.size()));
            layers.add(index, layer);
        }
        if (layer.getUrl() != null && layer.getUrl().startsWith("http") && layer.getSpatialReference() == null) {
            LOADER.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        layer.loadServiceInfo();
                        fireStatus(layer, OnStatusChangedListener.STATUS.LAYER_LOADED);
                    } catch (Exception e) {
                        Log.w("MapView", "Layer " + layer.getUrl() + " failed to load", e);
                        fireStatus(layer, OnStatusChangedListener.STATUS.LAYER_LOADING_FAILED);
                    }
                }
            });
        } else {
            fireStatus(layer, OnStatusChangedListener.STATUS.LAYER_LOADED);
        }
        return index;
    }

    public void removeLayer(Layer layer) {
        synchronized (layers) {
            layers.remove(layer);
        }
    }

    public Layer getLayerByURL(String url) {
        for (Layer layer : getLayers()) {
            if (url != null && url.equals(layer.getUrl())) {
                return layer;
            }
        }
        return null;
    }

    /**
     * The spatial reference of the first layer that has one (a service layer's once its
     * description is read), else WGS84.
     */
    public SpatialReference getSpatialReference() {
        if (spatialReference == null) {
            for (Layer layer : getLayers()) {
                if (layer.getSpatialReference() != null) {
                    spatialReference = layer.getSpatialReference();
                    break;
                }
            }
        }
        return spatialReference != null ? spatialReference : SpatialReference.create(4326);
    }

    public Grid getGrid() {
        return grid;
    }

    public Callout getCallout() {
        return callout;
    }

    public LocationDisplayManager getLocationDisplayManager() {
        if (locationDisplayManager == null) {
            locationDisplayManager = new LocationDisplayManager(getContext());
        }
        return locationDisplayManager;
    }

    /** The background colour; no grid is drawn. */
    public void setMapBackground(int backgroundColor, int gridColor, float gridSize, float gridLineWidth) {
        // gridColor, gridSize and gridLineWidth are ignored and only the view background is set,
        // whereas the ArcGIS Runtime draws the map's background grid with them.
        setBackgroundColor(backgroundColor);
    }

    private double metersPerUnit() {
        SpatialReference sr = getSpatialReference();
        return sr != null && isGeographic(sr) ? METERS_PER_DEGREE : 1;
    }

    private static boolean isGeographic(SpatialReference sr) {
        int id = sr.getID();
        return id == 4326 || id == 4490 || id == 4214 || id == 4610 || (sr.getText() != null && sr.getText().startsWith("GEOGCS"));
    }

    public double getScale() {
        return resolution * metersPerUnit() / METERS_PER_INCH * DPI;
    }

    public void setScale(double scale) {
        resolution = scale * METERS_PER_INCH / (metersPerUnit() * DPI);
    }

    /**
     * animated is ignored and the scale changes at once; the ArcGIS Runtime animates the change
     * when it is true.
     */
    public void setScale(double scale, boolean animated) {
        setScale(scale);
    }

    public Point getCenter() {
        return new Point(center.getX(), center.getY());
    }

    /**
     * animated is ignored and the centre moves at once, unlike the ArcGIS Runtime, which can
     * animate the move.
     */
    public void centerAt(Point point, boolean animated) {
        center = new Point(point.getX(), point.getY());
    }

    /** Centres the map on the geometry's envelope and scales it so the envelope fits the view. */
    public void setExtent(Geometry geometry) {
        Envelope envelope = new Envelope();
        geometry.queryEnvelope(envelope);
        if (envelope.isEmpty()) {
            return;
        }
        center = envelope.getCenter();
        if (getWidth() <= 0 || getHeight() <= 0) {
            pendingExtent = envelope;
        } else if (envelope.getWidth() > 0 || envelope.getHeight() > 0) {
            resolution = Math.max(envelope.getWidth() / getWidth(), envelope.getHeight() / getHeight());
        }
    }

    /** The visible extent as a polygon (the extent set, while the view has no size yet). */
    public Polygon getExtent() {
        Envelope envelope = pendingExtent;
        if (envelope == null) {
            double halfW = getWidth() * resolution / 2, halfH = getHeight() * resolution / 2;
            envelope = new Envelope(center.getX() - halfW, center.getY() - halfH, center.getX() + halfW, center.getY() + halfH);
        }
        Polygon polygon = new Polygon();
        polygon.addEnvelope(envelope, false);
        return polygon;
    }

    public Point toMapPoint(float screenX, float screenY) {
        return new Point(center.getX() + (screenX - getWidth() / 2.0) * resolution,
                center.getY() - (screenY - getHeight() / 2.0) * resolution);
    }

    public Point toScreenPoint(Point mapPoint) {
        return new Point(getWidth() / 2.0 + (mapPoint.getX() - center.getX()) / resolution,
                getHeight() / 2.0 - (mapPoint.getY() - center.getY()) / resolution);
    }

    public void setOnPanListener(OnPanListener listener) {
        this.onPanListener = listener;
    }

    public void setOnZoomListener(OnZoomListener listener) {
        this.onZoomListener = listener;
    }

    public void setOnPinchListener(OnPinchListener listener) {
        this.onPinchListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.onSingleTapListener = listener;
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        this.onLongPressListener = listener;
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.onStatusChangedListener = listener;
    }
}
