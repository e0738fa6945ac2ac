// Geometry addition on esri-geometry-api: a unit of length.
package com.esri.core.geometry;

public class LinearUnit extends Unit {

    public interface Code {
        int METER = 9001;
    }

    public LinearUnit(int code) {
        if (code != Code.METER) {
            throw new IllegalArgumentException("Unknown linear unit " + code);
        }
    }
}
