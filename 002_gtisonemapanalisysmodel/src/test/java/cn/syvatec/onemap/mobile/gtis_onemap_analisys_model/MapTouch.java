/*
 * Drives a Robolectric MapView with synthetic touches. tap and longPress convert a map coordinate
 * to screen pixels and send a down and an up held apart by a fixed time. pinch sends a two-finger
 * gesture about the view's centre, and waitFor polls the main looper. Each gesture ends by running
 * the paused main looper, so its effects show at once.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a finger on the map at a map point, two fingers zooming it, and waiting for answers that come back to the
 * main thread from worker threads.
 */
public final class MapTouch {

    private MapTouch() {
    }

    public static void tap(MapView mapView, double x, double y) {
        // 50 ms stays below Android's long-press timeout, while the 1 s hold in longPress exceeds
        // it.
        touch(mapView, x, y, Duration.ofMillis(50));
    }

    public static void longPress(MapView mapView, double x, double y) {
        touch(mapView, x, y, Duration.ofSeconds(1));
    }

    private static void touch(MapView mapView, double x, double y, Duration hold) {
        Point screen = mapView.toScreenPoint(new Point(x, y));
        long down = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, (float) screen.getX(), (float) screen.getY(), 0));
        // idleFor advances the looper's clock by hold and runs delayed work such as a long-press
        // check, so the up event comes hold after the down.
        shadowOf(Looper.getMainLooper()).idleFor(hold);
        long up = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, (float) screen.getX(), (float) screen.getY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two fingers spread apart (factor above 1) or pinched together about the view's centre. */
    public static void pinch(View view, float factor) {
        // d0 and d1 are each finger's distance from the centre, so with factor 2 the fingers start
        // 100 px apart and end 200 px apart.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f, d0 = 50, d1 = 50 * factor;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - d0, cy, 0));
        // The second finger's index 1 is packed into the action's pointer-index bits.
        view.dispatchTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, cx, cy, d0));
        for (int i = 1; i <= 4; i++) {
            // Four moves 20 ms apart; with factor 2 the half-distance goes 62.5, 75, 87.5 and 100.
            view.dispatchTouchEvent(twoFingers(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, props, cx, cy, d0 + (d1 - d0) * i / 4));
        }
        view.dispatchTouchEvent(twoFingers(t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, cx, cy, d1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, cx - d1, cy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent twoFingers(long down, long at, int action, MotionEvent.PointerProperties[] props, float cx, float cy, float d) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = cx - d;
        coords[0].y = cy;
        coords[1].x = cx + d;
        coords[1].y = cy;
        // Both fingers lie on the horizontal line through the centre as mirror images, so only
        // their distance changes.
        return MotionEvent.obtain(down, at, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Runs the main looper until the value is there (not null, not false), for at most 10 s. */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            // Boolean.FALSE counts as not ready yet, so a condition that returns false keeps
            // waiting.
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            // The pause gives worker threads real time to post their answers.
            Thread.sleep(10);
        }
        throw new AssertionError("nothing came back in 10 s");
    }
}
