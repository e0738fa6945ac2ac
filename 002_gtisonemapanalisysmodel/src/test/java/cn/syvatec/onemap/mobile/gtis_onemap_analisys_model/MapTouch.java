package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a finger on the map at a map point, and waiting for answers that come back to the
 * main thread from worker threads.
 */
public final class MapTouch {

    private MapTouch() {
    }

    public static void tap(MapView mapView, double x, double y) {
        touch(mapView, x, y, Duration.ofMillis(50));
    }

    public static void longPress(MapView mapView, double x, double y) {
        touch(mapView, x, y, Duration.ofSeconds(1));
    }

    private static void touch(MapView mapView, double x, double y, Duration hold) {
        Point screen = mapView.toScreenPoint(new Point(x, y));
        long down = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, (float) screen.getX(), (float) screen.getY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(hold);
        long up = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, (float) screen.getX(), (float) screen.getY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value is there (not null, not false), for at most 10 s. */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing came back in 10 s");
    }
}
