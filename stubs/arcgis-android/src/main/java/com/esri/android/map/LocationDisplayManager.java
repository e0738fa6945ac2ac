// Stand-in for the ArcGIS Runtime for Android 10.2: hands Android's location fixes, filtered by the callback, to the listener given; it draws nothing.
package com.esri.android.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

public class LocationDisplayManager {

    /**
     * Only OFF exists here; the ArcGIS Runtime enum has further modes that pan the map to follow
     * the location.
     */
    public enum AutoPanMode { OFF }

    public interface LocationFilterCallback {
        boolean canApplyNewLocation(Location previous, Location next);
    }

    private final Context context;

    private boolean allowNetworkLocation;

    private LocationFilterCallback locationFilterCallback;

    private LocationListener locationListener;

    private Location location;

    /** Receives the fixes and passes on those the filter accepts. */
    private final LocationListener receiver = new LocationListener() {
        @Override
        public void onLocationChanged(Location next) {
            if (location != null && locationFilterCallback != null && !locationFilterCallback.canApplyNewLocation(location, next)) {
                return;
            }
            location = next;
            if (locationListener != null) {
                locationListener.onLocationChanged(next);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (locationListener != null) {
                locationListener.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (locationListener != null) {
                locationListener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (locationListener != null) {
                locationListener.onProviderDisabled(provider);
            }
        }
    };

    LocationDisplayManager(Context context) {
        this.context = context;
    }

    /**
     * Ignored here, whereas the ArcGIS Runtime pans the map according to the mode.
     */
    public void setAutoPanMode(AutoPanMode mode) {
    }

    /**
     * This setter and the next two are ignored; the ArcGIS Runtime draws the location symbol, the
     * pings and the accuracy circle on the map.
     */
    public void setShowLocation(boolean showLocation) {
    }

    public void setShowPings(boolean showPings) {
    }

    public void setAccuracyCircleOn(boolean accuracyCircleOn) {
    }

    public void setAllowNetworkLocation(boolean allowNetworkLocation) {
        this.allowNetworkLocation = allowNetworkLocation;
    }

    public void setLocationFilterCallback(LocationFilterCallback callback) {
        this.locationFilterCallback = callback;
    }

    public void setLocationListener(LocationListener listener) {
        this.locationListener = listener;
    }

    /** Asks Android's location service for GPS fixes, and network ones when allowed; without the permission it shows no location. */
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, receiver, Looper.getMainLooper());
            if (allowNetworkLocation && manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, receiver, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Log.w("LocationDisplayManager", "No location permission", e);
        }
    }

    /** Ends the fixes asked for by start. */
    public void stop() {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(receiver);
    }
}
