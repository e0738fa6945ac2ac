// Geometry addition on esri-geometry-api: a unit of area.
package com.esri.core.geometry;

public class AreaUnit extends Unit {

    public interface Code {
        int SQUARE_METER = 1;
    }

    public AreaUnit(int code) {
        if (code != Code.SQUARE_METER) {
            throw new IllegalArgumentException("Unknown area unit " + code);
        }
    }
}
