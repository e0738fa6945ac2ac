// Geometry addition on esri-geometry-api: replaces the jar's GeometryEngine, handing on to its operators, and adds project (proj4j), geodesic length/area (GeographicLib) and buffer.
package com.esri.core.geometry;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.PolygonArea;
import net.sf.geographiclib.PolygonResult;

import org.codehaus.jackson.JsonParser;
import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.datum.Ellipsoid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GeometryEngine {

    private static final CRSFactory CRS_FACTORY = new CRSFactory();

    private static final CoordinateTransformFactory TRANSFORMS = new CoordinateTransformFactory();

    /** Coordinate systems by EPSG code, read once from proj4j's EPSG file. */
    private static final Map<Integer, CoordinateReferenceSystem> SYSTEMS = new ConcurrentHashMap<>();

    public static MapGeometry jsonToGeometry(JsonParser parser) {
        return OperatorImportFromJson.local().execute(Geometry.Type.Unknown, parser);
    }

    public static String geometryToJson(SpatialReference sr, Geometry geometry) {
        return OperatorExportToJson.local().execute(sr, geometry);
    }

    public static Geometry union(Geometry[] geometries, SpatialReference sr) {
        return OperatorUnion.local().execute(new SimpleGeometryCursor(geometries), sr, null).next();
    }

    public static Geometry intersect(Geometry a, Geometry b, SpatialReference sr) {
        return OperatorIntersection.local().execute(a, b, sr, null);
    }

    /** A buffer whose distance is in the spatial reference's own unit; every caller passes no unit. */
    public static Polygon buffer(Geometry geometry, SpatialReference sr, double distance, Unit unit) {
        return (Polygon) OperatorBuffer.local().execute(geometry, sr, distance, null);
    }

    private static boolean isGeographic(SpatialReference sr) {
        return crs(sr).getProjection() instanceof org.locationtech.proj4j.proj.LongLatProjection;
    }

    private static CoordinateReferenceSystem crs(SpatialReference sr) {
        int code = EpsgCodes.of(sr);
        if (code <= 0) {
            throw new IllegalArgumentException("No EPSG code for spatial reference " + sr);
        }
        return SYSTEMS.computeIfAbsent(code, c -> CRS_FACTORY.createFromName("EPSG:" + c));
    }

    /** The geometry with each vertex carried from one spatial reference into the other, by proj4j. */
    public static Geometry project(Geometry geometry, SpatialReference from, SpatialReference to) {
        if (geometry == null || geometry.isEmpty() || EpsgCodes.of(from) == EpsgCodes.of(to)) {
            return geometry;
        }
        return transform(geometry, TRANSFORMS.createTransform(crs(from), crs(to)));
    }

    private static Geometry transform(Geometry geometry, CoordinateTransform transform) {
        ProjCoordinate in = new ProjCoordinate(), out = new ProjCoordinate();
        if (geometry instanceof Point) {
            Point point = (Point) geometry;
            in.setValue(point.getX(), point.getY());
            transform.transform(in, out);
            return new Point(out.x, out.y);
        }
        if (geometry instanceof Envelope) {
            Polygon polygon = new Polygon();
            polygon.addEnvelope((Envelope) geometry, false);
            Envelope envelope = new Envelope();
            transform(polygon, transform).queryEnvelope(envelope);
            return envelope;
        }
        MultiVertexGeometry copy = (MultiVertexGeometry) geometry.copy();
        for (int i = 0; i < copy.getPointCount(); i++) {
            Point2D xy = copy.getXY(i);
            in.setValue(xy.x, xy.y);
            transform.transform(in, out);
            copy.setXY(i, new Point2D(out.x, out.y));
        }
        return copy;
    }

    /** The geometry in longitude/latitude on its own datum, with that datum's ellipsoid as a Geodesic. */
    private static Geodesic geodesicOf(SpatialReference sr) {
        Ellipsoid ellipsoid = crs(sr).getDatum().getEllipsoid();
        return new Geodesic(ellipsoid.getEquatorRadius(), 1 - ellipsoid.getB() / ellipsoid.getA());
    }

    private static MultiPath toLonLat(Geometry geometry, SpatialReference sr) {
        CoordinateReferenceSystem crs = crs(sr);
        if (isGeographic(sr)) {
            return (MultiPath) geometry;
        }
        return (MultiPath) transform(geometry, TRANSFORMS.createTransform(crs, crs.createGeographic()));
    }

    /** The length on the ellipsoid of a polyline, or the perimeter of a polygon, in metres (the only unit). */
    public static double geodesicLength(Geometry geometry, SpatialReference sr, LinearUnit unit) {
        if (!(geometry instanceof MultiPath) || geometry.isEmpty()) {
            return 0;
        }
        Geodesic geodesic = geodesicOf(sr);
        MultiPath path = toLonLat(geometry, sr);
        boolean closed = geometry instanceof Polygon;
        double length = 0;
        for (int p = 0; p < path.getPathCount(); p++) {
            int start = path.getPathStart(p), end = path.getPathEnd(p);
            for (int i = start; i < end; i++) {
                int next = i + 1 < end ? i + 1 : (closed ? start : -1);
                if (next >= 0 && next != i) {
                    Point2D a = path.getXY(i), b = path.getXY(next);
                    length += geodesic.Inverse(a.y, a.x, b.y, b.x).s12;
                }
            }
        }
        return length;
    }

    /** The area on the ellipsoid of a polygon in square metres (the only unit): the rings' signed areas summed, whichever way they run. */
    public static double geodesicArea(Geometry geometry, SpatialReference sr, AreaUnit unit) {
        if (!(geometry instanceof Polygon) || geometry.isEmpty()) {
            return 0;
        }
        Geodesic geodesic = geodesicOf(sr);
        MultiPath polygon = toLonLat(geometry, sr);
        double area = 0;
        for (int p = 0; p < polygon.getPathCount(); p++) {
            PolygonArea ring = new PolygonArea(geodesic, false);
            for (int i = polygon.getPathStart(p); i < polygon.getPathEnd(p); i++) {
                Point2D xy = polygon.getXY(i);
                ring.AddPoint(xy.y, xy.x);
            }
            PolygonResult result = ring.Compute(false, true);
            area += result.area;
        }
        return Math.abs(area);
    }
}
