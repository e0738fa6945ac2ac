// Stand-in for the ArcGIS Runtime for Android 10.2: a layer that keeps graphics by id, in the order they were added.
package com.esri.android.map;

import com.esri.core.map.Graphic;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphicsLayer extends Layer {

    private final Map<Integer, Graphic> graphics = new LinkedHashMap<>();

    private int nextId = 1;

    public GraphicsLayer() {
        super(null);
    }

    /**
     * The graphic is only kept, never drawn, unlike the ArcGIS Runtime, which renders it on the
     * map.
     */
    public synchronized int addGraphic(Graphic graphic) {
        int id = nextId++;
        graphics.put(id, graphic);
        return id;
    }

    public synchronized Graphic getGraphic(int id) {
        return graphics.get(id);
    }

    public synchronized int[] getGraphicIDs() {
        int[] ids = new int[graphics.size()];
        int i = 0;
        for (Integer id : graphics.keySet()) {
            ids[i++] = id;
        }
        return ids;
    }

    public synchronized int getNumberOfGraphics() {
        return graphics.size();
    }

    public synchronized void removeGraphic(int id) {
        graphics.remove(id);
    }

    public synchronized void removeAll() {
        graphics.clear();
    }
}
