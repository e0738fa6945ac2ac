// Geometry addition on esri-geometry-api: a unit of measure, given by its code and its size in metres (or square metres).
package com.esri.core.geometry;

public abstract class Unit {

    /** The size of one unit in metres, or square metres for an area unit. */
    public abstract double getUnitToBaseFactor();
}
