// Stand-in for the ArcGIS Runtime for Android 10.2: the features a query found.
package com.esri.core.map;

import java.util.Iterator;
import java.util.List;

public class FeatureResult implements Iterable<Feature> {

    private final List<Feature> features;

    public FeatureResult(List<Feature> features) {
        this.features = features;
    }

    @Override
    public Iterator<Feature> iterator() {
        return features.iterator();
    }
}
