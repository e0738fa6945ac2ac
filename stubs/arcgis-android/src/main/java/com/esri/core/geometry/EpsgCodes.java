// Geometry addition on esri-geometry-api: the EPSG code of a spatial reference, from its id or its WKT (the jar gives id 0 for WKT).
package com.esri.core.geometry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpsgCodes {

    private static final Pattern AUTHORITY = Pattern.compile("AUTHORITY\\[\"EPSG\",\\s*\"?(\\d+)\"?\\]\\s*\\]\\s*$");

    private static final Pattern NAME = Pattern.compile("^\\s*(?:PROJCS|GEOGCS)\\[\"([^\"]+)\"");

    private static final Pattern GK = Pattern.compile("(CGCS2000|Xian_1980|Beijing_1954)_([36])_Degree_GK_(CM_(\\d+)E|Zone_(\\d+))");

    /** The EPSG code of the spatial reference, or 0 when none is known. */
    public static int of(SpatialReference sr) {
        if (sr == null) {
            return 0;
        }
        int id = sr.getID();
        if (id == 102100 || id == 102113) {
            return 3857;
        }
        return id > 0 ? id : fromWkt(sr.getText());
    }

    /**
     * The EPSG code of a WKT: its outermost AUTHORITY, else a match of its name among the
     * geographic systems and the Gauss-Kruger zones of CGCS2000, Xian 1980 and Beijing 1954.
     */
    public static int fromWkt(String wkt) {
        if (wkt == null) {
            return 0;
        }
        Matcher authority = AUTHORITY.matcher(wkt);
        if (authority.find()) {
            return Integer.parseInt(authority.group(1));
        }
        Matcher name = NAME.matcher(wkt);
        if (!name.find()) {
            return 0;
        }
        String n = name.group(1);
        Matcher gk = GK.matcher(n);
        if (gk.find()) {
            boolean three = "3".equals(gk.group(2));
            int byZone, byCm;
            switch (gk.group(1)) {
                case "CGCS2000":
                    byZone = three ? 4513 - 25 : 4491 - 13;
                    byCm = three ? 4534 : 4502;
                    break;
                case "Xian_1980":
                    byZone = three ? 2349 - 25 : 2327 - 13;
                    byCm = three ? 2370 : 2338;
                    break;
                default:
                    byZone = three ? 2401 - 25 : 21413 - 13;
                    byCm = three ? 2422 : 21453;
            }
            if (gk.group(5) != null) {
                return byZone + Integer.parseInt(gk.group(5));
            }
            return byCm + (Integer.parseInt(gk.group(4)) - 75) / (three ? 3 : 6);
        }
        if (n.contains("China_Geodetic_Coordinate_System_2000") || n.equals("GCS_CGCS2000") || n.equals("China Geodetic Coordinate System 2000")) {
            return 4490;
        }
        if (n.contains("WGS_1984_Web_Mercator") || n.contains("Pseudo-Mercator")) {
            return 3857;
        }
        if (n.contains("WGS_1984") || n.equals("WGS 84")) {
            return 4326;
        }
        if (n.contains("Xian_1980")) {
            return 4610;
        }
        if (n.contains("Beijing_1954")) {
            return 4214;
        }
        return 0;
    }
}
