// Stand-in for the ArcGIS Runtime for Android 10.2: identify on a map service, through its REST "identify" endpoint.
package com.esri.core.tasks.identify;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.EpsgCodes;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.io.handler.a;

import org.json.JSONArray;

import java.net.URLEncoder;

public class IdentifyTask {

    private final String url;

    public IdentifyTask(String url) {
        this.url = url;
    }

    /** Sends the request and reads each result's attributes and geometry from the JSON answer. */
    public IdentifyResult[] execute(IdentifyParameters params) throws Exception {
        String mode = params.layerMode == IdentifyParameters.TOP_MOST_LAYER ? "top"
                : params.layerMode == IdentifyParameters.VISIBLE_LAYERS ? "visible" : "all";
        StringBuilder layers = new StringBuilder(mode);
        if (params.layers != null && params.layers.length > 0) {
            layers.append(':');
            for (int i = 0; i < params.layers.length; i++) {
                layers.append(i > 0 ? "," : "").append(params.layers[i]);
            }
        }
        Envelope extent = params.mapExtent;
        int wkid = EpsgCodes.of(params.spatialReference);
        String query = "f=json"
                + "&geometry=" + URLEncoder.encode(GeometryEngine.geometryToJson(params.spatialReference, params.geometry), "UTF-8")
                + "&geometryType=" + geometryType(params)
                + (wkid > 0 ? "&sr=" + wkid : "")
                + "&layers=" + URLEncoder.encode(layers.toString(), "UTF-8")
                + "&tolerance=" + params.tolerance
                + "&mapExtent=" + extent.getXMin() + "," + extent.getYMin() + "," + extent.getXMax() + "," + extent.getYMax()
                + "&imageDisplay=" + params.mapWidth + "," + params.mapHeight + "," + params.dpi
                + "&returnGeometry=" + params.returnGeometry;
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        JSONArray results = a.json(base + "/identify?" + query).getJSONArray("results");
        IdentifyResult[] identifyResults = new IdentifyResult[results.length()];
        for (int i = 0; i < results.length(); i++) {
            // Each result keeps only its attributes and geometry; the layerId, layerName, value
            // and displayFieldName of the REST answer are dropped, though the runtime's
            // IdentifyResult exposes them.
            identifyResults[i] = new IdentifyResult(a.attributes(results.getJSONObject(i)), a.geometry(results.getJSONObject(i)));
        }
        return identifyResults;
    }

    private static String geometryType(IdentifyParameters params) {
        switch (params.geometry.getType()) {
            case Point: return "esriGeometryPoint";
            case MultiPoint: return "esriGeometryMultipoint";
            case Polyline: return "esriGeometryPolyline";
            case Envelope: return "esriGeometryEnvelope";
            default: return "esriGeometryPolygon";
        }
    }
}
