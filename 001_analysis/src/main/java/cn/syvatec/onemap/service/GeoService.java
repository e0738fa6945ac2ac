package cn.syvatec.onemap.service;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.operation.valid.IsValidOp;
import org.locationtech.jts.operation.valid.TopologyValidationError;

/**
 * 图形拓扑检查
 */
public class GeoService {

    /**
     * Reads the geometry as WKT and answers its topology errors as a JSON array of {part, message,
     * x, y}: each part of a multi-geometry on its own, then, if all parts are valid, the whole (parts
     * that overlap). A valid geometry answers "[]"; text that is no WKT throws ParseException.
     */
    public String findTopoError(String geometry) throws ParseException {
        Geometry geo = new WKTReader().read(geometry);
        List<Map> errors = new ArrayList<Map>();
        for (int i = 0; i < geo.getNumGeometries(); i++) {
            addError(errors, i + 1, new IsValidOp(geo.getGeometryN(i)).getValidationError());
        }
        if (errors.isEmpty() && geo.getNumGeometries() > 1) {
            addError(errors, 0, new IsValidOp(geo).getValidationError());
        }
        return JSON.toJSONString(errors);
    }

    private void addError(List<Map> errors, int part, TopologyValidationError err) {
        if (err == null) {
            return;
        }
        Map map = new LinkedHashMap();
        map.put("part", part);
        map.put("message", err.getMessage());
        map.put("x", err.getCoordinate().x);
        map.put("y", err.getCoordinate().y);
        errors.add(map);
    }
}
