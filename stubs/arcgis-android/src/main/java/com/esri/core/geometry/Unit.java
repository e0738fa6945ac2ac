// Geometry addition on esri-geometry-api: a unit of measure, given by its code; metres and square metres only.
package com.esri.core.geometry;

public abstract class Unit {
}
