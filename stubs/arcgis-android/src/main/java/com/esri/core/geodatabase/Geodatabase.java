// Stand-in for the ArcGIS Runtime for Android 10.2: a runtime geodatabase file; its tables, in the runtime's own storage format, are not read here, so it lists none.
package com.esri.core.geodatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class Geodatabase {

    public Geodatabase(String path) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
    }

    public List<GeodatabaseFeatureTable> getGeodatabaseTables() {
        return new ArrayList<>();
    }
}
