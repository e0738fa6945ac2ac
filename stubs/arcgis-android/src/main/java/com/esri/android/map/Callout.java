// Stand-in for the ArcGIS Runtime for Android 10.2: a map callout that keeps its anchor point and content view.
package com.esri.android.map;

import android.view.View;

import com.esri.core.geometry.Point;

public class Callout {

    private Point coordinates;

    private View content;

    /** Nothing is drawn, so the style isn't kept. */
    public void setStyle(int styleResId) {
    }

    public void show(Point point, View view) {
        this.coordinates = point;
        this.content = view;
    }

    /** Nothing is drawn, so hiding changes nothing kept. */
    public void hide() {
    }

    public Point getCoordinates() {
        return coordinates;
    }

    public View getContent() {
        return content;
    }
}
