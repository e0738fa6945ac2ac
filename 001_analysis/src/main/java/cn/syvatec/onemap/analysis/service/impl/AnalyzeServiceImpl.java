/*
 * Overlays a WKT geometry on the tab-separated layer files named by the configured models and sums
 * the overlapped area per classification code in each unit of Constants.UNIT. It also turns zipped
 * shapefiles, report XML and report rows into maps, and formats results as tab text. Models, rule
 * and dictionaries all come from one shared AnalyzeSet, which setConfigFile or a ConfigUpdateEvent
 * must supply before any other call. analyze optionally checks topology through GeoService, then
 * runs every model, builds the combined table from that run, or runs one model by id. Failures
 * that stop an analysis reach callers as JSONMessageException.
 */
package cn.syvatec.onemap.analysis.service.impl;

import cn.syvatec.onemap.analysis.model.AnalyzeDict;
import cn.syvatec.onemap.analysis.model.AnalyzeModel;
import cn.syvatec.onemap.analysis.model.AnalyzeRule;
import cn.syvatec.onemap.analysis.model.AnalyzeSet;
import cn.syvatec.onemap.analysis.service.AnalyzeService;
import cn.syvatec.onemap.analysis.support.ConfigUpdateEvent;
import cn.syvatec.onemap.analysis.support.Constants;
import cn.syvatec.onemap.analysis.support.HashMapUtils;
import cn.syvatec.onemap.analysis.support.JSONMessageException;
import cn.syvatec.onemap.analysis.support.ListUtils;
import cn.syvatec.onemap.service.GeoService;

import com.alibaba.fastjson.JSON;
import com.esri.core.geometry.GeometryEngine;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.collections.MapUtils;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.web.multipart.MultipartFile;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.yaml.snakeyaml.Yaml;

/**
 * 压占分析：图形与各模型的图层叠加，按分类统计面积（平方米、亩、公顷）
 */
public class AnalyzeServiceImpl implements AnalyzeService, ApplicationListener<ConfigUpdateEvent> {

    /**
     * Both names are compared ignoring case in analyze before any model id, so a model whose id is
     * multi or custom cannot be run through analyze.
     */
    private static final String MULTI = "multi";
    private static final String CUSTOM = "custom";

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final GeoService geoService;
    /**
     * Null until setConfigFile or an event sets it; the getters below write their defaults into
     * whichever set is current, and a saved set replaces it whole.
     */
    private AnalyzeSet analyzeSet;

    @Autowired
    public AnalyzeServiceImpl(GeoService geoService) {
        this.geoService = geoService;
    }

    /**
     * Loads the set from the same YAML file that ConfigServiceImpl writes.
     */
    public void setConfigFile(Resource file) {
        // The file is decoded as UTF-8 so non-ASCII names and labels read correctly, and the
        // reader is closed even when parsing fails.
        try (Reader reader = new InputStreamReader(file.getInputStream(), Constants.UTF_8)) {
            analyzeSet = new Yaml().loadAs(reader, AnalyzeSet.class);
        } catch (IOException e) {
            // The checked IOException becomes unchecked, keeping only its message.
            throw new RuntimeException(e.getLocalizedMessage());
        }
    }

    /**
     * A saved set is in force at once.
     */
    @Override
    public void onApplicationEvent(ConfigUpdateEvent event) {
        // The event's source is the saved AnalyzeSet itself; swapping the reference puts its
        // models, rule and dictionaries in force for the next call without rereading the file.
        analyzeSet = (AnalyzeSet) event.getSource();
    }

    @Override
    public AnalyzeSet getAnalyzeSet() {
        return analyzeSet;
    }

    @Override
    public List<AnalyzeModel> getModels() {
        // A set loaded without models gets an empty list stored in it, so callers can loop without
        // null checks.
        if (analyzeSet.getModels() == null) {
            analyzeSet.setModels(new ArrayList<AnalyzeModel>());
        }
        return analyzeSet.getModels();
    }

    @Override
    public AnalyzeRule getRule() {
        // Without a configured rule a fresh AnalyzeRule is stored, so its own defaults decide
        // checkTopoFirst, terminateWhenErr and tolerance.
        if (analyzeSet.getRule() == null) {
            analyzeSet.setRule(new AnalyzeRule());
        }
        return analyzeSet.getRule();
    }

    @Override
    public List<AnalyzeDict> getDicts() {
        if (analyzeSet.getDicts() == null) {
            analyzeSet.setDicts(new ArrayList<AnalyzeDict>());
        }
        return analyzeSet.getDicts();
    }

    /**
     * name is "multi", "custom" or a model id; queryStr is the geometry as WKT. With the rule's
     * checkTopoFirst the geometry's topology errors stop the analysis before it starts.
     */
    @Override
    public Object analyze(String name, String queryStr) {
        if (getRule().isCheckTopoFirst()) {
            String errors;
            try {
                // GeoService parses the WKT on its own, so with the check on the text is parsed
                // twice; a parse failure here becomes a JSON message.
                errors = geoService.findTopoError(queryStr);
            } catch (ParseException e) {
                throw new JSONMessageException(e.getLocalizedMessage());
            }
            // "[]" is the JSON of an empty error list; any other answer goes verbatim into the
            // message, for example topology errors:
            // [{"part":1,"message":"Self-intersection",...}].
            if (!"[]".equals(errors)) {
                throw new JSONMessageException("topology errors: " + errors);
            }
        }
        if (MULTI.equalsIgnoreCase(name)) {
            // Only this branch parses the geometry here; the custom and single-model branches
            // parse the text themselves.
            return multiAnalyze(readGeometry(queryStr));
        }
        if (CUSTOM.equalsIgnoreCase(name)) {
            return customAnalyze(queryStr);
        }
        // Every other name is taken as a model id; an id missing from the set answers analysis
        // type not supported.
        return modelAnalyze(name, queryStr);
    }

    @Override
    public Map landUseAnalyze(String params) {
        // These three entry points rely on models with the ids landUse, landPlan and landFarm
        // being in the current set.
        return modelAnalyze("landUse", params);
    }

    @Override
    public Map landPlanAnalyze(String params) {
        return modelAnalyze("landPlan", params);
    }

    @Override
    public Map landFarmAnalyze(String params) {
        return modelAnalyze("landFarm", params);
    }

    /**
     * Every model on the geometry, gathered into one table: info (the geometry), general (each
     * model's summary), excelList (rows of model, code, name and the areas) and excelData (the
     * same as tab-separated text).
     */
    @Override
    public Map customAnalyze(String params) {
        // Bad WKT already fails here as a JSON message, before any model runs.
        Geometry geo = readGeometry(params);
        Map multi = multiAnalyze(geo);
        // info starts from the whole geometry's area in each unit; for a 100 m square the 亩 entry
        // is 15.0.
        Map info = unitAreas(geo.getArea());
        info.put("图形数", geo.getNumGeometries());
        info.put("顶点数", geo.getNumPoints());
        Map general = new LinkedHashMap();
        List<List> excelList = new ArrayList<List>();
        // The extra first column names the model, so each exported row reads model, code, name,
        // then one area per unit.
        excelList.add(header("模型"));
        for (AnalyzeModel model : getModels()) {
            // With terminateWhenErr on, multiAnalyze has already thrown; otherwise a failed
            // model's entry holds only name and error, and general shows that error in place of a
            // summary. Looping over the models rather than the map keeps ogArea out of the table.
            Map one = (Map) multi.get(model.getId());
            general.put(model.getName(), one.containsKey("error") ? one.get("error") : one.get("summary"));
            // An error entry has no result, so the empty default adds no rows for it. Row values
            // come in insertion order, code, name, then the unit areas, matching the header: e.g.
            // 土地利用现状分析, 0702, 农村宅基地, 2500.0, 3.75, 0.25.
            for (Map row : (List<Map>) MapUtils.getObject(one, "result", new ArrayList())) {
                List line = new ArrayList(row.values());
                line.add(0, model.getName());
                excelList.add(line);
            }
        }
        Map ret = new LinkedHashMap();
        ret.put("info", info);
        ret.put("general", general);
        ret.put("excelList", excelList);
        ret.put("excelData", toTabText(excelList));
        return ret;
    }

    /**
     * Each model under its id (with its error instead, unless the rule's terminateWhenErr stops
     * everything at the first error), and the geometry's area as ogArea.
     */
    private Map multiAnalyze(Geometry geo) {
        // Insertion order keeps the results in configured model order.
        Map ret = new LinkedHashMap();
        for (AnalyzeModel model : getModels()) {
            try {
                // Each model fails on its own, so a missing layer file does not stop the others
                // unless the rule says so.
                ret.put(model.getId(), modelAnalyze(model, geo));
            } catch (RuntimeException e) {
                logger.error(model.getId() + ": " + e.getLocalizedMessage());
                if (getRule().isTerminateWhenErr()) {
                    // The thrown message is prefixed with the model's name rather than its id,
                    // e.g. 缺图层: layers/none.txt.
                    throw new JSONMessageException(model.getName() + ": " + e.getLocalizedMessage());
                }
                Map err = new LinkedHashMap();
                err.put("name", model.getName());
                err.put("error", e.getLocalizedMessage());
                ret.put(model.getId(), err);
            }
        }
        // ogArea is the whole geometry's area, added after all models and rounded to four
        // decimals.
        ret.put("ogArea", round(geo.getArea()));
        return ret;
    }

    private Map modelAnalyze(String id, String queryStr) {
        // The lookup goes to the set directly, so only ids in the current set are accepted.
        AnalyzeModel model = analyzeSet.getModel(id);
        if (model == null) {
            throw new JSONMessageException("analysis type not supported");
        }
        try {
            // Any unchecked failure, such as an unreadable layer file, reaches the caller as a
            // JSONMessageException with the same message.
            return modelAnalyze(model, readGeometry(queryStr));
        } catch (RuntimeException e) {
            throw new JSONMessageException(e.getLocalizedMessage());
        }
    }

    /**
     * The model's layer overlaid with the geometry: result (rows of code, name and the area in
     * each unit), summary (the totals), ogArea, and for a geometry of several polygons their own
     * analyses under results ("1", "2", ...).
     */
    private Map modelAnalyze(AnalyzeModel model, Geometry geo) {
        List<Map> pieces = new ArrayList<Map>();
        // The layer file is read from the classpath again on every call, including each call for a
        // single part below.
        for (Map feature : readLayer(model.getLayer())) {
            Geometry shape = (Geometry) feature.get(Constants.SE_SHAPE_FIELD);
            // Features the geometry misses are skipped before the costlier intersection is
            // computed.
            if (!shape.intersects(geo)) {
                continue;
            }
            Geometry part = shape.intersection(geo);
            // 线误差乘以容差因子得到面容差：面积不大于周长 × tolerance 的碎片视为误差
            if (part.getArea() <= part.getLength() * getRule().getTolerance()) {
                continue;
            }
            // The copy keeps every attribute except the shape, which gives way to the overlapped
            // area, so the layer's features are left untouched.
            Map piece = new LinkedHashMap(feature);
            piece.remove(Constants.SE_SHAPE_FIELD);
            piece.put(Constants.SE_SHAPE_AREA, part.getArea());
            pieces.add(piece);
        }

        // A dictionary name that no entry matches leaves dict null, and the codes then serve as
        // their own names.
        AnalyzeDict dict = model.getDict() == null ? null : analyzeSet.getDict(model.getDict());
        // groups is used for its keys, which give the codes, and for its values, whose total
        // becomes the summary.
        Map<String, Double> groups = ListUtils.groupSumByField(pieces, model.getField(), Constants.SE_SHAPE_AREA);
        List<Map> rows = new ArrayList<Map>();
        // TreeSet orders the codes as strings, so 0101 comes before 0103 and 10 before 9.
        for (String code : new TreeSet<String>(groups.keySet())) {
            Map row = new LinkedHashMap();
            row.put("code", code);
            // The name falls back to the code when there is no dictionary, no items, or no entry
            // for this code.
            row.put("name", dict == null || dict.getItems() == null ? code : MapUtils.getString(dict.getItems(), code, code));
            for (Constants.UNIT unit : Constants.UNIT.values()) {
                // Each area is rounded on its own; 6100 m² shows as 9.15 亩 and 0.61 公顷.
                row.put(unit.getAlias(), round(ListUtils.getAreaByField(pieces, model.getField(), code, Constants.SE_SHAPE_AREA, unit.getRatio())));
            }
            rows.add(row);
        }

        Map ret = new LinkedHashMap();
        ret.put("id", model.getId());
        ret.put("name", model.getName());
        ret.put("result", rows);
        // The summary is rounded from the raw total, so it can differ in the last decimal from the
        // sum of the rounded rows.
        ret.put("summary", unitAreas(HashMapUtils.getSumDoubleBy(groups)));
        // This is the area of the whole query geometry, not of the part that overlaps the layer.
        ret.put("ogArea", round(geo.getArea()));
        // Each part is analysed by this same method; a polygon holds one geometry, so the
        // recursion stops there, and the keys of results count from 1.
        if (geo.getNumGeometries() > 1) {
            //图形为 Multiple Polygon 时，拆分为单个 Polygon 分别分析
            Map results = new LinkedHashMap();
            for (int i = 0; i < geo.getNumGeometries(); i++) {
                results.put(String.valueOf(i + 1), modelAnalyze(model, geo.getGeometryN(i)));
            }
            ret.put("results", results);
        }
        return ret;
    }

    /**
     * Keys follow the order of Constants.UNIT, each value rounded after scaling by the unit's
     * ratio.
     */
    private Map unitAreas(double squareMetres) {
        Map ret = new LinkedHashMap();
        for (Constants.UNIT unit : Constants.UNIT.values()) {
            ret.put(unit.getAlias(), round(squareMetres * unit.getRatio()));
        }
        return ret;
    }

    /**
     * Areas keep four decimals.
     */
    private double round(double area) {
        // Math.round rounds half up to a long: 1234.56789 becomes 12345678.9, then 12345679, then
        // 1234.5679.
        return Math.round(area * 10000) / 10000d;
    }

    private Geometry readGeometry(String wkt) {
        try {
            // A new reader per call; an empty string fails with a message containing
            // End-of-Stream, which reaches the client as JSON.
            return new WKTReader().read(wkt);
        } catch (ParseException e) {
            throw new JSONMessageException(e.getLocalizedMessage());
        }
    }

    /**
     * A layer file: tab-separated, the first line holds the field names, the SHAPE column the
     * geometry as WKT.
     */
    private List<Map> readLayer(String layer) {
        List<Map> features = new ArrayList<Map>();
        WKTReader reader = new WKTReader();
        // The path is resolved on the classpath; a missing file fails with a message that starts
        // with the path, e.g. layers/none.txt: ...
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new ClassPathResource(layer).getInputStream(), Constants.UTF_8))) {
            // The header line gives the field names; columns of later lines are matched to them by
            // position.
            String[] fields = in.readLine().split("\t");
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] values = line.split("\t");
                Map feature = new LinkedHashMap();
                for (int i = 0; i < fields.length; i++) {
                    // Only the shape column is parsed into a geometry; every other value stays a
                    // string, so codes such as 0101 keep their leading zero.
                    feature.put(fields[i], Constants.SE_SHAPE_FIELD.equals(fields[i]) ? reader.read(values[i]) : values[i]);
                }
                features.add(feature);
            }
        } catch (IOException | ParseException e) {
            // Read and WKT errors both carry the layer path, so a failing model names its file.
            throw new RuntimeException(layer + ": " + e.getLocalizedMessage());
        }
        return features;
    }

    /**
     * A zipped shapefile: the shapes of its .shp, as one WKT geometry, with the count of its parts
     * and the file's name.
     */
    @Override
    public Map parseGeoFile(MultipartFile geoFile) {
        try (ZipInputStream zip = new ZipInputStream(geoFile.getInputStream())) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // The first entry whose name ends in .shp, in any case, is read and answered;
                // .dbf, .shx and any later .shp entries are ignored.
                if (entry.getName().toLowerCase().endsWith(".shp")) {
                    // On a ZipInputStream this reads only the current entry's bytes.
                    List<Geometry> shapes = readShapes(zip.readAllBytes());
                    Map ret = new LinkedHashMap();
                    ret.put("name", entry.getName());
                    ret.put("count", shapes.size());
                    // buildGeometry gives a Polygon for one polygon, a MultiPolygon for several
                    // and a GeometryCollection for mixed kinds; count is the number of parts, e.g.
                    // 2 for a file of two squares totalling 7200 m².
                    ret.put("geometry", new GeometryFactory().buildGeometry(shapes).toText());
                    return ret;
                }
            }
        } catch (IOException | ParseException e) {
            // Zip, read and WKT errors are rethrown unchecked with only their message.
            throw new RuntimeException(e.getLocalizedMessage());
        }
        // Reached when no entry is a .shp, which also covers bytes that are no zip at all, since
        // such a stream yields no entries.
        throw new RuntimeException("no .shp file in " + geoFile.getOriginalFilename());
    }

    /**
     * The polygons (or other parts) of the records of a .shp file (a 100 byte header, then each record's big-endian number and
     * length in 16-bit words before its shape).
     */
    private List<Geometry> readShapes(byte[] shp) throws ParseException {
        List<Geometry> shapes = new ArrayList<Geometry>();
        WKTReader reader = new WKTReader();
        // Big-endian holds for the record headers; the shape content goes to the Esri library,
        // which reads its own layout.
        ByteBuffer buf = ByteBuffer.wrap(shp).order(ByteOrder.BIG_ENDIAN);
        // Records start after the 100 byte file header, and a record is read only while its 8
        // header bytes fit.
        for (int pos = 100; pos + 8 <= shp.length; ) {
            // The content length counts 16-bit words, so 64 words mean 128 bytes of shape.
            int length = buf.getInt(pos + 4) * 2;
            byte[] shape = Arrays.copyOfRange(shp, pos + 8, pos + 8 + length);
            // Type.Unknown lets the library take the type from the shape itself; passing through
            // WKT into JTS keeps all later geometry work in one library.
            Geometry geo = reader.read(GeometryEngine.geometryToWkt(GeometryEngine.geometryFromEsriShape(shape, com.esri.core.geometry.Geometry.Type.Unknown), 0));
            // Multipart shapes are split into their parts, and empty parts are skipped.
            for (int i = 0; i < geo.getNumGeometries(); i++) {
                if (!geo.getGeometryN(i).isEmpty()) {
                    shapes.add(geo.getGeometryN(i));
                }
            }
            // Moves past the 8 header bytes and the content to the next record.
            pos += 8 + length;
        }
        return shapes;
    }

    /**
     * The report XML as a map: an element's attributes and child elements become entries, a
     * repeated child a list, an element with no child elements its text.
     */
    @Override
    public Map parseBjXml(String bjXml) {
        try {
            // The text is encoded as UTF-8 before parsing.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(bjXml.getBytes(Constants.UTF_8))).getDocumentElement();
            // An element with attributes or child elements yields a map; one with neither yields
            // its trimmed text.
            Object value = xmlValue(root);
            if (value instanceof Map) {
                return (Map) value;
            }
            Map ret = new LinkedHashMap();
            // A root holding only text is wrapped as its tag name mapped to that text, so callers
            // always get a map.
            ret.put(root.getTagName(), value);
            return ret;
        } catch (Exception e) {
            // Malformed XML and any other failure become a JSON message.
            throw new JSONMessageException(e.getLocalizedMessage());
        }
    }

    private Object xmlValue(Element element) {
        Map map = new LinkedHashMap();
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            // Attributes go in first, so a child element named like an attribute turns that entry
            // into a list of the attribute value and the child.
            map.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        boolean leaf = true;
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Only element children are collected; text is kept only for an element with no child
            // elements and no attributes.
            if (node instanceof Element) {
                leaf = false;
                String key = ((Element) node).getTagName();
                Object value = xmlValue((Element) node);
                // The first child of a name is stored as is, the second turns the entry into a
                // two-item list, and later ones are appended; two dk elements thus give dk as a
                // list of two maps.
                if (!map.containsKey(key)) {
                    map.put(key, value);
                } else if (map.get(key) instanceof List) {
                    ((List) map.get(key)).add(value);
                } else {
                    map.put(key, new ArrayList(Arrays.asList(map.get(key), value)));
                }
            }
        }
        // An element with attributes but no children keeps only its attributes; a bare
        // <mj>2500</mj> gives the string 2500, not a number.
        return leaf && map.isEmpty() ? element.getTextContent().trim() : map;
    }

    /**
     * A model's result for export: tab-separated lines, which a spreadsheet opens, of the rows
     * and the total.
     */
    @Override
    public String generateXlsData(String nodeIndex, Object nodeData) {
        // nodeData is expected to be one model's result map as modelAnalyze builds it; per-part
        // results are not exported.
        Map data = (Map) nodeData;
        List<List> lines = new ArrayList<List>();
        // The title line is the model's name, or nodeIndex when the map has none.
        lines.add(Arrays.asList(MapUtils.getString(data, "name", nodeIndex)));
        lines.add(header(null));
        for (Map row : (List<Map>) MapUtils.getObject(data, "result", new ArrayList())) {
            lines.add(new ArrayList(row.values()));
        }
        // The total row leaves the code blank, writes 合计 as its name, then the summary areas in
        // unit order.
        List total = new ArrayList(Arrays.asList("", "合计"));
        total.addAll(((Map) MapUtils.getObject(data, "summary", new LinkedHashMap())).values());
        lines.add(total);
        return toTabText(lines);
    }

    private List header(String first) {
        List header = new ArrayList();
        // With null the header starts at the code column, as in single-model exports.
        if (first != null) {
            header.add(first);
        }
        header.add("编码");
        header.add("名称");
        for (Constants.UNIT unit : Constants.UNIT.values()) {
            header.add(unit.getAlias());
        }
        return header;
    }

    private String toTabText(List<List> lines) {
        StringBuilder sb = new StringBuilder();
        for (List line : lines) {
            for (int i = 0; i < line.size(); i++) {
                // Cells are joined by tabs with none before the first, and values print via
                // String.valueOf, so doubles read like 6100.0 and null reads null.
                sb.append(i == 0 ? "" : "\t").append(line.get(i));
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * The report's rows (a JSON array of objects) put together: each field's values added up
     * where they are all numbers, joined by commas otherwise; count is the number of rows.
     */
    @Override
    public Map reportAll(String params) {
        // fastjson gives numbers as Number values and keeps strings as strings; an empty array
        // yields only count 0.
        List<Map> rows = JSON.parseArray(params, Map.class);
        // Fields are gathered from every row in order of first appearance, so a field missing from
        // some rows is still reported.
        Set<String> fields = new LinkedHashSet<String>();
        for (Map row : rows) {
            fields.addAll(row.keySet());
        }
        Map ret = new LinkedHashMap();
        ListUtils listUtils = new ListUtils();
        for (String field : fields) {
            boolean numbers = true;
            for (Map row : rows) {
                Object v = row.get(field);
                // A field counts as numeric only if every value is null, a Number or a plain
                // decimal string: 2500 and 1500.5 qualify and add to 4000.5, while 0101, +5 and
                // 1e3 do not and turn the field into joined text.
                numbers &= v == null || v instanceof Number || String.valueOf(v).matches("-?([1-9]\\d*|0)(\\.\\d+)?");
            }
            ret.put(field, numbers ? ListUtils.getDouValueByField(rows, field) : listUtils.getStrValueByField(rows, field));
        }
        // count goes in last, so it overwrites a report field of the same name.
        ret.put("count", rows.size());
        return ret;
    }
}
