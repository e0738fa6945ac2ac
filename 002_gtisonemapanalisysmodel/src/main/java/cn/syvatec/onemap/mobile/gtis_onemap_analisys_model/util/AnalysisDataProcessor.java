/*
 * Turns raw overlay-analysis results into the JSON strings that the analysis views render. A
 * caller sets the geometry area with setGeometryListArea, then calls getProcessResult with an
 * analysis id, a label and the raw result. That method stores the result in the field for its
 * kind, calls resetData to build the matching output map (ghMap, xzMap, tdzhMap, bpMap, customMap
 * or gdMap), and serializes it with fastjson. resetData sums INTERSECT_AREA values into
 * categories, and through getSumArea, formatSumArea, processXzData and the reset*Area helpers adds
 * formatted strings for each raw value and for it scaled by 0.0001 and 0.0015. State persists
 * across calls on one instance: result fields are replaced but never cleared, and output maps are
 * cleared and reused.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import android.text.TextUtils;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.OneMapActivity;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.dto.AnalysisOverResult;

import com.alibaba.fastjson.JSON;

import org.apache.commons.collections.MapUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds per-call state in plain fields with no synchronization. getProcessResult reads
 * geometryListArea and whatever result fields earlier calls left, so the outcome of a call depends
 * on the calls made before it on the same instance.
 */
public class AnalysisDataProcessor {

    /**
     * Area of the analysed geometry, set through setGeometryListArea and 0 until then. It becomes
     * allArea for the jbnt, bp, gd and custom totals, the starting xz area scaled by 0.0015, and
     * the sumArea of every tdzh category.
     */
    double geometryListArea = 0;

    /**
     * Key of the overlap value in each raw row; getProcessResult and the custom branch read it
     * through this constant, while the other branches use the same text as a literal.
     */
    protected final static String ANALYSIS_INTERSECT_AREA = "INTERSECT_AREA";
    protected final static String SHAPE_AREA = "SHAPE_Area";
    protected final static String OTHER_AREA = "OTHER_AREA";
    protected final static String RESULTS = "RESULTS";
    /**
     * Formats with no grouping separators and at most two fraction digits, using DecimalFormat's
     * default half-even rounding; for example 1234.567 becomes "1234.57". Every displayed area and
     * percentage passes through it, so the output maps mostly hold strings rather than numbers.
     */
    DecimalFormat df = new DecimalFormat("############.##");
    /**
     * Set on every call; only its substrings are used, to choose which result field stores the raw
     * result.
     */
    private String analysisId;
    /**
     * Resolved from the id by AndroidUtil.getAnalysisType. Both resetData and the output step of
     * getProcessResult branch on it, so it must be assigned before resetData runs.
     */
    private AnalysisOverResult.ANALYSIS_TYPE analysis_type;
    /**
     * Module config for the id and label. resetData, getPartColumns and getProcessResult walk
     * nested maps under its "config" key, and a missing level gives null, which makes the next get
     * throw NullPointerException.
     */
    private Map<String, Object> analysisConfig;

    /**
     * Raw result of the gh kind: layer name mapped to a list of row maps. It is kept until a later
     * Map result whose id contains "gh" replaces it.
     */
    private Map<String, Object> ghResults;
    /**
     * Rows shared by the TDLYXZ and JBNTYF branches. Both the xzMap build in resetData and the
     * originalData entry in getProcessResult read this same list.
     */
    private List<Map<String, Object>> xzResults;
    /**
     * Raw result of the tdzh kind: layer name mapped to a list of rows, read only by the TDZH
     * branch of resetData.
     */
    private Map<String, Object> tdzhResults;
    /**
     * Output for both TDLYXZ and JBNTYF; a LinkedHashMap, so keys keep the order in which
     * resetData and getProcessResult put them.
     */
    private Map<String, Object> xzMap;
    /**
     * Layer name mapped to the list of single-entry category maps that resetData builds;
     * getProcessResult copies the inner maps into each configured tab.
     */
    private Map<String, Object> ghMap;
    private Map<String, Object> jbntMap;
    /**
     * A plain HashMap, because getProcessResult only looks layers up by tab name and never depends
     * on its iteration order.
     */
    private Map<String, Object> tdzhMap;

    /**
     * Kept by reference to the list the caller passed. resetData writes 空 into its row maps and
     * may append a placeholder row, so the caller's list changes as well.
     */
    List<Map<String, Object>> bpResults;
    private Map<String, Object> bpMap;

    /**
     * Kept by reference. resetData replaces every Double value in these rows with its formatted
     * string and adds two scaled area keys, so the caller's row maps change too.
     */
    List<Map<String, Object>> customResults;
    private Map<String, Object> customMap;

    /**
     * Kept by reference and edited in place by resetData in the same way as bpResults.
     */
    List<Map<String, Object>> gdResults;
    private Map<String, Object> gdMap;

    /**
     * @param analysisResult 可能是列表，可能是map
     */
    public String getProcessResult(String analysisId, String analysisType, Object analysisResult) {
        this.analysisId = analysisId;
        // Fetches the module config by id and label. The fields are assigned here rather than
        // passed along because resetData and getPartColumns read them from the instance instead of
        // taking parameters.
        Map<String, Object> analysisConfig = OneMapActivity.config.getModulesByIdAndLabel(analysisId, analysisType);
        this.analysisConfig = analysisConfig;
        // The type, not the id, decides which branch runs in resetData and below. The id
        // substrings only choose the field that stores the raw result, so both must point to the
        // same kind for resetData to read this call's data.
        analysis_type = AndroidUtil.getAnalysisType(analysisId);

        // For TDLYXZ the raw result is cast to a list with no instanceof check, so a Map passed
        // with this type throws ClassCastException.
        if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.TDLYXZ_ANALYSIS) == 0) {
            this.xzResults = (List<Map<String, Object>>) analysisResult;
        } else if (analysisResult instanceof List) {
            List<Map<String, Object>> results = (List<Map<String, Object>>) analysisResult;
            if (analysisId.contains("xz") || analysisId.contains("jbnt")) {
                this.xzResults = results;
            } else if (analysisId.contains("bp")) {
                bpResults = results;
            } else if (analysisId.contains("gd")) {
                gdResults = results;
            } else if (analysisId.contains("custom")) {
                customResults = results;
            }
        } else if (analysisResult instanceof Map) {
            Map<String, Object> results = (Map<String, Object>) analysisResult;
            if (analysisId.contains("gh")) {
                ghResults = results;
                this.analysisId = analysisId;
                this.analysisConfig = analysisConfig;
            } else if (analysisId.contains("tdzh")) {
                tdzhResults = results;
                this.analysisId = analysisId;
                this.analysisConfig = analysisConfig;
            }
        }

        // Builds the output map for analysis_type from the fields just set; everything below only
        // reads and serializes what it produced.
        this.resetData();

        String result = null;
        // Each configured tab names a layer. Its datas becomes the list of inner category maps
        // from ghMap, in enum order, or an empty list when ghMap has no such layer.
        if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.TDLYGH_ANALYSIS) == 0) {
            // config.tabs must exist and hold maps with a "name"; a missing tabs list makes the
            // loop throw NullPointerException.
            Map configTemp = (Map) analysisConfig.get("config");
            List<Map<String, Object>> tabs = (List<Map<String, Object>>) configTemp.get("tabs");
            for (Map<String, Object> map : tabs) {
                String layerName = (String) map.get("name");
                List<Map> datas = (List<Map>) ghMap.get(layerName);

                List<Map> newDatas = new ArrayList<>();

                if (datas != null) {
                    for (Map data : datas) {
                        // Every ghMap element has exactly one entry, keyed by the category alias,
                        // so its first entry is its whole content.
                        Map.Entry<String, Object> entry = (Map.Entry) data.entrySet().iterator().next();
                        newDatas.add((Map) entry.getValue());
                    }
                }
                // datas is written into the tab map taken from the config, replacing any datas
                // left there by a previous call.
                map.put("datas", newDatas);
            }
            // The tabs list is serialized, not ghMap, so layers that no tab names are left out of
            // the result.
            result = JSON.toJSONString(tabs);
        } else if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.TDLYXZ_ANALYSIS) == 0
                || analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.JBNTYF_ANALYSIS) == 0) {
            // The try covers JBNTYF, whose xzMap has no tableData, and a TDLYXZ table that has no
            // 面积 group or whose total is still the Integer 0 placed by processXzData. In those
            // cases the cast or the lookup throws, the stack trace is printed, and xzMap keeps
            // whatever area resetData put, if any.
            try {
                // Reads the first row of the 面积 group in tableData; processXzData stores the
                // summed statistic there as a formatted string.
                String totalAreaTemp = (String) ((List<Map<String, Object>>) ((Map) xzMap.get("tableData")).get("面积")).get(0).get(ANALYSIS_INTERSECT_AREA);
                // Replaces area, first set from geometryListArea, with the overlap total times
                // 0.0015. Example: a total of "10000" gives "15".
                xzMap.put("area", df.format(Double.parseDouble(totalAreaTemp) * 0.0015));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // originalData is the raw row list itself; for JBNTYF the same list is also stored
            // under RESULTS.
            xzMap.put("originalData", xzResults);
            result = JSON.toJSONString(xzMap);
        } else if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.BP_ANALYSIS) == 0) {
            // bpMap already holds RESULTS, COUNT and COLUMNS from resetData, so it is serialized
            // as it is.
            result = JSON.toJSONString(bpMap);
        } else if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.CUSTOM_ANALYSIS) == 0) {
            // customMap holds RESULTS, ALLAREA and COLUMNS from resetData.
            result = JSON.toJSONString(customMap);
        } else if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.GD_ANALYSIS) == 0) {
            // gdMap has the same three keys as bpMap.
            result = JSON.toJSONString(gdMap);
        } else if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.TDZH_ANALYSIS) == 0) {
            // Same tab filling as the TDLYGH branch, but reading from tdzhMap.
            Map configTemp = (Map) analysisConfig.get("config");
            List<Map<String, Object>> tabs = (List<Map<String, Object>>) configTemp.get("tabs");
            for (Map<String, Object> map : tabs) {
                String layerName = (String) map.get("name");
                // A tab whose layer gave no result shows empty.
                List<Map> datas = tdzhMap.containsKey(layerName) ? (List<Map>) tdzhMap.get(layerName) : new ArrayList<Map>();

                List<Map> newDatas = new ArrayList<>();
                for (Map data : datas) {
                    // Each tdzhMap element has exactly one entry, keyed by the category label, so
                    // its first entry is its whole content.
                    Map.Entry<String, Object> entry = (Map.Entry) data.entrySet().iterator().next();
                    newDatas.add((Map) entry.getValue());
                }

                map.put("datas", newDatas);
            }
            // As for TDLYGH, the tabs list is serialized, so layers without a tab are dropped.
            result = JSON.toJSONString(tabs);
        }
        // Null when analysis_type matches none of the branches above.
        return result;
    }

    /**
     * Rebuilds the output map for analysis_type from the stored raw results. Each branch creates
     * its map on first use and clears it on later calls, so keys from an earlier call never reach
     * this one. A null raw field leaves the map empty, or holding only zero totals and column
     * config.
     */
    private void resetData() {
        if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.TDLYGH_ANALYSIS) == 0) {
            if (this.ghMap == null) {
                ghMap = new LinkedHashMap<>();
            } else {
                ghMap.clear();
            }

            // The zero used for categories that no row reached.
            if (ghResults != null) {
                double defaultArea = 0;
                // Each layer value must be a list of row maps. Layers whose name contains neither
                // JSYDGZQ nor TDYTQ are left out of ghMap.
                for (Map.Entry<String, Object> entry : ghResults.entrySet()) {
                    String layerName = entry.getKey();
                    List<Map<String, Object>> results = (List<Map<String, Object>>) entry.getValue();
                    // Builds one single-entry map for each AndroidUtil.JSYDGZQ constant, keyed by
                    // the constant's name. The constant named 合计面积 sums every row; each other
                    // constant sums the rows whose GZQLXDM occurs inside its lxdm.
                    if (layerName.contains("JSYDGZQ")) {
                        List<Map<String, Object>> newResults = new ArrayList<>();
                        // values() returns the constants in declaration order, which fixes the
                        // order of the layer's list, of datas in its tab, and of the running total
                        // in getSumArea.
                        for (AndroidUtil.JSYDGZQ jsydgzq : AndroidUtil.JSYDGZQ.values()) {
                            Map<String, Object> item = new HashMap<>();
                            String lxdm = jsydgzq.getLxdm();
                            String lxdmAlias = jsydgzq.name();

                            // The rows are scanned once per constant. A row adds to every constant
                            // whose lxdm contains its code, and it always adds to 合计面积.
                            for (Map<String, Object> result : results) {
                                // 合计面积 collects every row's INTERSECT_AREA regardless of code; the
                                // continue keeps it out of the code match below. Each row must
                                // carry INTERSECT_AREA as a Double, because a missing value
                                // unboxes null and throws.
                                if ((lxdmAlias).equals("合计面积")) {
                                    if (item.containsKey(lxdmAlias)) {
                                        Map map = (Map) item.get(lxdmAlias);
                                        Double area = (Double) map.get("area");
                                        // The area_q and area_m written while summing are
                                        // recomputed by getSumArea; only area matters at this
                                        // point.
                                        Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                        Double sum = area + itemArea;
                                        map.put("area", sum);
                                        map.put("area_q", df.format(sum * 0.0001));
                                        map.put("area_m", df.format(sum * 0.0015));
                                    } else {
                                        // The first row to reach this constant creates its entry
                                        // with lxdm and lxdmAlias; later rows add to area.
                                        Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                        Map map = new HashMap();
                                        map.put("lxdm", lxdm);
                                        map.put("lxdmAlias", lxdmAlias);
                                        map.put("area", itemArea);
                                        map.put("area_q", df.format(itemArea * 0.0001));
                                        map.put("area_m", df.format(itemArea * 0.0015));
                                        item.put(lxdmAlias, map);
                                    }
                                    continue;
                                }

                                // Matching is a substring test on the constant's lxdm, so a code
                                // matches any lxdm that contains its characters. A row without
                                // GZQLXDM passes null to contains, which throws
                                // NullPointerException.
                                String itemLxdm = (String) result.get("GZQLXDM");
                                if (lxdm.contains(itemLxdm)) {
                                    // Later matching rows add to the stored Double. Example: rows
                                    // of 120.5 and 79.5 with the same code give area 200.0.
                                    if (item.containsKey(lxdmAlias)) {
                                        Map map = (Map) item.get(lxdmAlias);
                                        Double area = (Double) map.get("area");
                                        Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                        Double sum = area + itemArea;
                                        map.put("area", sum);
                                        map.put("area_q", df.format(sum * 0.0001));
                                        map.put("area_m", df.format(sum * 0.0015));
                                    } else {
                                        Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                        Map map = new HashMap();
                                        map.put("lxdm", lxdm);
                                        map.put("lxdmAlias", lxdmAlias);
                                        map.put("area", itemArea);
                                        map.put("area_q", df.format(itemArea * 0.0001));
                                        map.put("area_m", df.format(itemArea * 0.0015));
                                        item.put(lxdmAlias, map);
                                    }
                                }
                            }
                            // A constant that no row reached still gets an entry with area 0, so
                            // every layer lists every constant.
                            if (item.entrySet().size() == 0) {
                                Map map = new HashMap();
                                map.put("lxdm", lxdm);
                                map.put("lxdmAlias", lxdmAlias);
                                map.put("area", defaultArea);
                                map.put("area_q", df.format(defaultArea * 0.0001));
                                map.put("area_m", df.format(defaultArea * 0.0015));
                                item.put(lxdmAlias, map);
                            }
                            newResults.add(item);
                        }
                        // Formats the areas and adds sumArea and per to each entry. It runs only
                        // after all constants are filled, because the percentages read the 合计面积
                        // entry.
                        this.getSumArea(newResults);
                        ghMap.put(layerName, newResults);
                    } else if (layerName.contains("TDYTQ")) {
                        List<Map<String, Object>> newResults = new ArrayList<>();
                        for (AndroidUtil.TDYTQ tdytq : AndroidUtil.TDYTQ.values()) {
                            Map<String, Object> item = new HashMap<>();
                            String lxdm = tdytq.getLxdm();
                            String lxdmAlias = tdytq.name();

                            for (Map<String, Object> result : results) {
                                if ((lxdmAlias).equals("合计面积")) {
                                    if (item.containsKey(lxdmAlias)) {
                                        Map map = (Map) item.get(lxdmAlias);
                                        Double area = (Double) map.get("area");
                                        Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                        Double sum = area + itemArea;
                                        map.put("area", sum);
                                        map.put("area_q", df.format(sum * 0.0001));
                                        map.put("area_m", df.format(sum * 0.0015));
                                    } else {
                                        Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                        Map map = new HashMap();
                                        map.put("lxdm", lxdm);
                                        map.put("lxdmAlias", lxdmAlias);
                                        map.put("area", itemArea);
                                        map.put("area_q", df.format(itemArea * 0.0001));
                                        map.put("area_m", df.format(itemArea * 0.0015));
                                        item.put(lxdmAlias, map);
                                    }
                                } else {
                                    // Same substring test as in the JSYDGZQ branch, so a missing
                                    // TDYTQLXDM also throws.
                                    String itemLxdm = (String) result.get("TDYTQLXDM");
                                    if (lxdm.contains(itemLxdm)) {
                                        if (item.containsKey(lxdmAlias)) {
                                            Map map = (Map) item.get(lxdmAlias);
                                            Double area = (Double) map.get("area");
                                            Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                            Double sum = area + itemArea;
                                            map.put("area", sum);
                                            map.put("area_q", df.format(sum * 0.0001));
                                            map.put("area_m", df.format(sum * 0.0015));
                                        } else {
                                            Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                            Map map = new HashMap();
                                            map.put("lxdm", lxdm);
                                            map.put("lxdmAlias", lxdmAlias);
                                            map.put("area", itemArea);
                                            map.put("area_q", df.format(itemArea * 0.0001));
                                            map.put("area_m", df.format(itemArea * 0.0015));
                                            item.put(lxdmAlias, map);
                                        }
                                    }
                                }
                            }
                            // Zero entry for a constant no row matched, as in the JSYDGZQ branch.
                            if (item.entrySet().size() == 0) {
                                Map map = new HashMap();
                                map.put("lxdm", lxdm);
                                map.put("lxdmAlias", lxdmAlias);
                                map.put("area", defaultArea);
                                map.put("area_q", df.format(defaultArea * 0.0001));
                                map.put("area_m", df.format(defaultArea * 0.0015));
                                item.put(lxdmAlias, map);
                            }
                            newResults.add(item);
                        }
                        this.getSumArea(newResults);
                        ghMap.put(layerName, newResults);
                    }
                }
            }
        } else if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.TDLYXZ_ANALYSIS) == 0) {
            if (this.xzMap == null) {
                xzMap = new LinkedHashMap<>();
            } else {
                xzMap.clear();
            }

            if (xzResults != null) {
                // The view settings sit under config.analysisView; every key below is read from
                // that map.
                Map config = (Map) analysisConfig.get("config");
                config = (Map) config.get("analysisView");
                xzMap.put("title", config.get("smallLabel"));
                xzMap.put("smallTitle", config.get("unit"));
                // area starts as geometryListArea times 0.0015, for example 20000 gives "30";
                // getProcessResult later replaces it with the table total when it can read one.
                String geometryArea = df.format(geometryListArea * 0.0015);
                xzMap.put("area", geometryArea);

                // The chart lists choose the grouping and statistic columns for processXzData. The
                // table legend list supplies the grouping key for tableData and must hold at least
                // two entries.
                Map chartConfig = (Map) config.get("chart");
                List<String> legendColumns = (List<String>) chartConfig.get("legendColumns");
                List<String> statisColumns = (List<String>) chartConfig.get("statisColumns");

                List<String> tableLegendColumns = (List<String>) config.get("legendColumns");
                List<String> tableStatisColumns = (List<String>) config.get("statisColumns");
                this.processXzData(legendColumns, statisColumns, tableLegendColumns, tableStatisColumns, xzMap, xzResults);
            }
        } else if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.JBNTYF_ANALYSIS) == 0) {
            if (this.xzMap == null) {
                xzMap = new LinkedHashMap<>();
            } else {
                xzMap.clear();
            }

            double allArea = 0;
            double insectArea = 0;
            if (xzResults != null) {
                for (int i = 0; i < xzResults.size(); i++) {
                    // The loop variable shadows the field xzMap, so the field is reached through
                    // this.xzMap below.
                    Map<String, Object> xzMap = xzResults.get(i);
                    // Every row must carry INTERSECT_AREA as a Double; a missing value throws
                    // while unboxing.
                    insectArea += (Double) xzMap.get("INTERSECT_AREA");
                }
                // allArea takes the geometry area only when rows exist, so with no rows every
                // COUNT row is zero.
                allArea = geometryListArea;
                // RESULTS is the raw list with unformatted values.
                this.xzMap.put("RESULTS", xzResults);
            }


            // Three rows of overlap, remainder and total, built by resetjbntArea.
            List<Map<String, Object>> count = resetjbntArea(allArea, insectArea);
            xzMap.put("COUNT", count);

        } else if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.TDZH_ANALYSIS) == 0) {
            if (tdzhMap == null) {
                tdzhMap = new HashMap<>();
            } else {
                tdzhMap.clear();
            }
            if (tdzhResults != null) {
                // The zero used for categories that no row reached and for entries seeded by rows
                // with an empty code.
                double defaultArea = 0;
                for (Map.Entry<String, Object> entry : tdzhResults.entrySet()) {
                    String layerName = entry.getKey();
                    List<Map<String, Object>> results = (List<Map<String, Object>>) entry.getValue();
                    // Labels come from getTslytzh and row codes from TSLYTZH.
                    if (layerName.contains("TST")) {
                        List<Map<String, Object>> newResults = new ArrayList<>();
                        for (AndroidUtil.TSTLYFQ tstyfq : AndroidUtil.TSTLYFQ.values()) {
                            Map<String, Object> item = new HashMap<>();
                            String bhAlias = tstyfq.getTslytzh();

                            for (Map<String, Object> result : results) {

                                // The code is read once and compared against the current
                                // constant's label.
                                String itemLxdm = (String) result.get("TSLYTZH");
                                // The constant labelled 其他 collects rows whose code is empty or
                                // contains "Null". The equals call throws NullPointerException
                                // when a row has no TSLYTZH.
                                if (bhAlias.equals("其他")) {
                                    if (itemLxdm.equals("") || itemLxdm.contains("Null")) {
                                        if (item.containsKey(bhAlias)) {
                                            Map map = (Map) item.get(bhAlias);
                                            Double area = (Double) map.get("area");
                                            Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                            Double sum = area + itemArea;
                                            map.put("area", sum);
                                            map.put("area_q", df.format(sum * 0.0001));
                                            map.put("area_m", df.format(sum * 0.0015));
                                        } else {
                                            Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                            Map map = new HashMap();
                                            map.put("bhAlias", bhAlias);
                                            map.put("area", itemArea);
                                            map.put("area_q", df.format(itemArea * 0.0001));
                                            map.put("area_m", df.format(itemArea * 0.0015));
                                            item.put(bhAlias, map);
                                        }
                                    }
                                } else {
                                    // For any other non-empty label, a non-empty code adds to the
                                    // constant when the label contains the code. This is the
                                    // reverse of the gh branch, where the constant's lxdm contains
                                    // the row's code.
                                    if (!TextUtils.isEmpty(bhAlias)) {
                                        if (!TextUtils.isEmpty(itemLxdm)) {
                                            if (bhAlias.contains(itemLxdm)) {
                                                if (item.containsKey(bhAlias)) {
                                                    Map map = (Map) item.get(bhAlias);
                                                    Double area = (Double) map.get("area");
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Double sum = area + itemArea;
                                                    map.put("area", sum);
                                                    map.put("area_q", df.format(sum * 0.0001));
                                                    map.put("area_m", df.format(sum * 0.0015));
                                                } else {
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Map map = new HashMap();
                                                    map.put("bhAlias", bhAlias);
                                                    map.put("area", itemArea);
                                                    map.put("area_q", df.format(itemArea * 0.0001));
                                                    map.put("area_m", df.format(itemArea * 0.0015));
                                                    item.put(bhAlias, map);
                                                }
                                            }
                                        } else if (!item.containsKey(bhAlias)) {
                                            Map map = new HashMap();
                                            map.put("bhAlias", bhAlias);
                                            map.put("area", defaultArea);
                                            map.put("area_q", df.format(defaultArea * 0.0001));
                                            map.put("area_m", df.format(defaultArea * 0.0015));
                                            item.put(bhAlias, map);
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(itemLxdm)) {
                                            if (bhAlias.contains(itemLxdm)) {
                                                if (item.containsKey(bhAlias)) {
                                                    Map map = (Map) item.get(bhAlias);
                                                    Double area = (Double) map.get("area");
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Double sum = area + itemArea;
                                                    map.put("area", sum);
                                                    map.put("area_q", df.format(sum * 0.0001));
                                                    map.put("area_m", df.format(sum * 0.0015));
                                                } else {
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Map map = new HashMap();
                                                    map.put("bhAlias", bhAlias);
                                                    map.put("area", itemArea);
                                                    map.put("area_q", df.format(itemArea * 0.0001));
                                                    map.put("area_m", df.format(itemArea * 0.0015));
                                                    item.put(bhAlias, map);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A constant with no entry after all rows still gets a zero entry.
                            if (item.entrySet().size() == 0) {
                                Map map = new HashMap();
                                map.put("bhAlias", bhAlias);
                                map.put("area", defaultArea);
                                map.put("area_q", df.format(defaultArea * 0.0001));
                                map.put("area_m", df.format(defaultArea * 0.0015));
                                item.put(bhAlias, map);
                            }
                            newResults.add(item);
                        }
                        // formatSumArea formats each area and sets sumArea from geometryListArea;
                        // no per is computed for these layers.
                        this.formatSumArea(newResults);
                        tdzhMap.put(layerName, newResults);
                    } else if (layerName.contains("BHYFQ")) {
                        List<Map<String, Object>> newResults = new ArrayList<>();
                        for (AndroidUtil.BHYFQ bhyfq : AndroidUtil.BHYFQ.values()) {
                            Map<String, Object> item = new HashMap<>();
                            String bhAlias = bhyfq.getBthpzhyfq();

                            for (Map<String, Object> result : results) {
                                String itemLxdm = (String) result.get("BTHPZHYFQF");
                                if (bhAlias.equals("其他")) {
                                    // The equals call throws when a row has no BTHPZHYFQF.
                                    if (itemLxdm.equals("") || itemLxdm.contains("null")) {
                                        if (item.containsKey(bhAlias)) {
                                            Map map = (Map) item.get(bhAlias);
                                            Double area = (Double) map.get("area");
                                            Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                            Double sum = area + itemArea;
                                            map.put("area", sum);
                                            map.put("area_q", df.format(sum * 0.0001));
                                            map.put("area_m", df.format(sum * 0.0015));
                                        } else {
                                            Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                            Map map = new HashMap();
                                            map.put("bhAlias", bhAlias);
                                            map.put("area", itemArea);
                                            map.put("area_q", df.format(itemArea * 0.0001));
                                            map.put("area_m", df.format(itemArea * 0.0015));
                                            item.put(bhAlias, map);
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(bhAlias)) {
                                        if (!TextUtils.isEmpty(itemLxdm)) {
                                            if (bhAlias.contains(itemLxdm)) {
                                                if (item.containsKey(bhAlias)) {
                                                    Map map = (Map) item.get(bhAlias);
                                                    Double area = (Double) map.get("area");
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Double sum = area + itemArea;
                                                    map.put("area", sum);
                                                    map.put("area_q", df.format(sum * 0.0001));
                                                    map.put("area_m", df.format(sum * 0.0015));
                                                } else {
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Map map = new HashMap();
                                                    map.put("bhAlias", bhAlias);
                                                    map.put("area", itemArea);
                                                    map.put("area_q", df.format(itemArea * 0.0001));
                                                    map.put("area_m", df.format(itemArea * 0.0015));
                                                    item.put(bhAlias, map);
                                                }
                                            }
                                        } else if (!item.containsKey(bhAlias)) {
                                            Map map = new HashMap();
                                            map.put("bhAlias", bhAlias);
                                            map.put("area", defaultArea);
                                            map.put("area_q", df.format(defaultArea * 0.0001));
                                            map.put("area_m", df.format(defaultArea * 0.0015));
                                            item.put(bhAlias, map);
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(itemLxdm)) {
                                            if (bhAlias.contains(itemLxdm)) {
                                                if (item.containsKey(bhAlias)) {
                                                    Map map = (Map) item.get(bhAlias);
                                                    Double area = (Double) map.get("area");
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Double sum = area + itemArea;
                                                    map.put("area", sum);
                                                    map.put("area_q", df.format(sum * 0.0001));
                                                    map.put("area_m", df.format(sum * 0.0015));
                                                } else {
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Map map = new HashMap();
                                                    map.put("bhAlias", bhAlias);
                                                    map.put("area", itemArea);
                                                    map.put("area_q", df.format(itemArea * 0.0001));
                                                    map.put("area_m", df.format(itemArea * 0.0015));
                                                    item.put(bhAlias, map);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (item.entrySet().size() == 0) {
                                Map map = new HashMap();
                                map.put("bhAlias", bhAlias);
                                map.put("area", defaultArea);
                                map.put("area_q", df.format(defaultArea * 0.0001));
                                map.put("area_m", df.format(defaultArea * 0.0015));
                                item.put(bhAlias, map);
                            }
                            newResults.add(item);
                        }
                        this.formatSumArea(newResults);
                        tdzhMap.put(layerName, newResults);
                    } else if (layerName.contains("DLFZHYFQ")) {
                        List<Map<String, Object>> newResults = new ArrayList<>();
                        for (AndroidUtil.DLFZHYFQ dlfzhyfq : AndroidUtil.DLFZHYFQ.values()) {
                            Map<String, Object> item = new HashMap<>();
                            String bhAlias = dlfzhyfq.getDlfzhyfqfl();

                            for (Map<String, Object> result : results) {

                                String itemLxdm = (String) result.get("DLFZHYFQFL");
                                // 其他 collects rows whose code is empty or contains "Null", as in the
                                // other hazard layers.
                                if (bhAlias.equals("其他")) {
                                    // TextUtils.isEmpty also accepts null, so a row without
                                    // DLFZHYFQFL counts as empty here instead of throwing.
                                    if (TextUtils.isEmpty(itemLxdm) || itemLxdm.contains("Null")) {
                                        if (item.containsKey(bhAlias)) {
                                            Map map = (Map) item.get(bhAlias);
                                            Double area = (Double) map.get("area");
                                            Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                            Double sum = area + itemArea;
                                            map.put("area", sum);
                                            map.put("area_q", df.format(sum * 0.0001));
                                            map.put("area_m", df.format(sum * 0.0015));
                                        } else {
                                            Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                            Map map = new HashMap();
                                            map.put("bhAlias", bhAlias);
                                            map.put("area", itemArea);
                                            map.put("area_q", df.format(itemArea * 0.0001));
                                            map.put("area_m", df.format(itemArea * 0.0015));
                                            item.put(bhAlias, map);
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(bhAlias)) {
                                        if (!TextUtils.isEmpty(itemLxdm)) {
                                            if (bhAlias.contains(itemLxdm)) {
                                                if (item.containsKey(bhAlias)) {
                                                    Map map = (Map) item.get(bhAlias);
                                                    Double area = (Double) map.get("area");
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Double sum = area + itemArea;
                                                    map.put("area", sum);
                                                    map.put("area_q", df.format(sum * 0.0001));
                                                    map.put("area_m", df.format(sum * 0.0015));
                                                } else {
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Map map = new HashMap();
                                                    map.put("bhAlias", bhAlias);
                                                    map.put("area", itemArea);
                                                    map.put("area_q", df.format(itemArea * 0.0001));
                                                    map.put("area_m", df.format(itemArea * 0.0015));
                                                    item.put(bhAlias, map);
                                                }
                                            }
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(itemLxdm)) {
                                            if (bhAlias.contains(itemLxdm)) {
                                                if (item.containsKey(bhAlias)) {
                                                    Map map = (Map) item.get(bhAlias);
                                                    Double area = (Double) map.get("area");
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Double sum = area + itemArea;
                                                    map.put("area", sum);
                                                    map.put("area_q", df.format(sum * 0.0001));
                                                    map.put("area_m", df.format(sum * 0.0015));
                                                } else {
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Map map = new HashMap();
                                                    map.put("bhAlias", bhAlias);
                                                    map.put("area", itemArea);
                                                    map.put("area_q", df.format(itemArea * 0.0001));
                                                    map.put("area_m", df.format(itemArea * 0.0015));
                                                    item.put(bhAlias, map);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Fallback zero entry for a constant that no row reached.
                            if (item.entrySet().size() == 0) {
                                Map map = new HashMap();
                                map.put("bhAlias", bhAlias);
                                map.put("area", defaultArea);
                                map.put("area_q", df.format(defaultArea * 0.0001));
                                map.put("area_m", df.format(defaultArea * 0.0015));
                                item.put(bhAlias, map);
                            }
                            newResults.add(item);
                        }
                        this.formatSumArea(newResults);
                        tdzhMap.put(layerName, newResults);
                    } else if (layerName.contains("DMCJZHYFQ")) {
                        List<Map<String, Object>> newResults = new ArrayList<>();
                        for (AndroidUtil.DMCJZHYFQ dmcjzhyfq : AndroidUtil.DMCJZHYFQ.values()) {
                            Map<String, Object> item = new HashMap<>();
                            String bhAlias = dmcjzhyfq.getZhyfqfl();

                            for (Map<String, Object> result : results) {

                                String itemLxdm = (String) result.get("ZHYFQFL");
                                if (bhAlias.equals("其他")) {
                                    // The equals call throws when a row has no ZHYFQFL.
                                    if (itemLxdm.equals("") || itemLxdm.contains("Null")) {
                                        if (item.containsKey(bhAlias)) {
                                            Map map = (Map) item.get(bhAlias);
                                            Double area = (Double) map.get("area");
                                            Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                            Double sum = area + itemArea;
                                            map.put("area", sum);
                                            map.put("area_q", df.format(sum * 0.0001));
                                            map.put("area_m", df.format(sum * 0.0015));
                                        } else {
                                            Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                            Map map = new HashMap();
                                            map.put("bhAlias", bhAlias);
                                            map.put("area", itemArea);
                                            map.put("area_q", df.format(itemArea * 0.0001));
                                            map.put("area_m", df.format(itemArea * 0.0015));
                                            item.put(bhAlias, map);
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(bhAlias)) {
                                        if (!TextUtils.isEmpty(itemLxdm)) {
                                            if (bhAlias.contains(itemLxdm)) {
                                                if (item.containsKey(bhAlias)) {
                                                    Map map = (Map) item.get(bhAlias);
                                                    Double area = (Double) map.get("area");
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Double sum = area + itemArea;
                                                    map.put("area", sum);
                                                    map.put("area_q", df.format(sum * 0.0001));
                                                    map.put("area_m", df.format(sum * 0.0015));
                                                } else {
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Map map = new HashMap();
                                                    map.put("bhAlias", bhAlias);
                                                    map.put("area", itemArea);
                                                    map.put("area_q", df.format(itemArea * 0.0001));
                                                    map.put("area_m", df.format(itemArea * 0.0015));
                                                    item.put(bhAlias, map);
                                                }
                                            }
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(itemLxdm)) {
                                            if (bhAlias.contains(itemLxdm)) {
                                                if (item.containsKey(bhAlias)) {
                                                    Map map = (Map) item.get(bhAlias);
                                                    Double area = (Double) map.get("area");
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Double sum = area + itemArea;
                                                    map.put("area", sum);
                                                    map.put("area_q", df.format(sum * 0.0001));
                                                    map.put("area_m", df.format(sum * 0.0015));
                                                } else {
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Map map = new HashMap();
                                                    map.put("bhAlias", bhAlias);
                                                    map.put("area", itemArea);
                                                    map.put("area_q", df.format(itemArea * 0.0001));
                                                    map.put("area_m", df.format(itemArea * 0.0015));
                                                    item.put(bhAlias, map);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (item.entrySet().size() == 0) {
                                Map map = new HashMap();
                                map.put("bhAlias", bhAlias);
                                map.put("area", defaultArea);
                                map.put("area_q", df.format(defaultArea * 0.0001));
                                map.put("area_m", df.format(defaultArea * 0.0015));
                                item.put(bhAlias, map);
                            }
                            newResults.add(item);
                        }
                        this.formatSumArea(newResults);
                        tdzhMap.put(layerName, newResults);
                    } else if (layerName.contains("DMTXZHYFQ")) {
                        List<Map<String, Object>> newResults = new ArrayList<>();
                        for (AndroidUtil.DMTXZHYFQ dmtxzhyfq : AndroidUtil.DMTXZHYFQ.values()) {
                            Map<String, Object> item = new HashMap<>();
                            String bhAlias = dmtxzhyfq.getDmtxzhyfqf();
                            for (Map<String, Object> result : results) {

                                String itemLxdm = (String) result.get("DMTXZHYFQF");
                                if (bhAlias.equals("其他")) {
                                    // The equals call throws when a row has no DMTXZHYFQF.
                                    if (itemLxdm.equals("") || itemLxdm.contains("Null")) {
                                        if (item.containsKey(bhAlias)) {
                                            Map map = (Map) item.get(bhAlias);
                                            Double area = (Double) map.get("area");
                                            Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                            Double sum = area + itemArea;
                                            map.put("area", sum);
                                            map.put("area_q", df.format(sum * 0.0001));
                                            map.put("area_m", df.format(sum * 0.0015));
                                        } else {
                                            Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                            Map map = new HashMap();
                                            map.put("bhAlias", bhAlias);
                                            map.put("area", itemArea);
                                            map.put("area_q", df.format(itemArea * 0.0001));
                                            map.put("area_m", df.format(itemArea * 0.0015));
                                            item.put(bhAlias, map);
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(bhAlias)) {
                                        if (!TextUtils.isEmpty(itemLxdm)) {
                                            if (bhAlias.contains(itemLxdm)) {
                                                if (item.containsKey(bhAlias)) {
                                                    Map map = (Map) item.get(bhAlias);
                                                    Double area = (Double) map.get("area");
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Double sum = area + itemArea;
                                                    map.put("area", sum);
                                                    map.put("area_q", df.format(sum * 0.0001));
                                                    map.put("area_m", df.format(sum * 0.0015));
                                                } else {
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Map map = new HashMap();
                                                    map.put("bhAlias", bhAlias);
                                                    map.put("area", itemArea);
                                                    map.put("area_q", df.format(itemArea * 0.0001));
                                                    map.put("area_m", df.format(itemArea * 0.0015));
                                                    item.put(bhAlias, map);
                                                }
                                            }
                                        } else if (!item.containsKey(bhAlias)) {
                                            Map map = new HashMap();
                                            map.put("bhAlias", bhAlias);
                                            map.put("area", defaultArea);
                                            map.put("area_q", df.format(defaultArea * 0.0001));
                                            map.put("area_m", df.format(defaultArea * 0.0015));
                                            item.put(bhAlias, map);
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(itemLxdm)) {
                                            if (bhAlias.contains(itemLxdm)) {
                                                if (item.containsKey(bhAlias)) {
                                                    Map map = (Map) item.get(bhAlias);
                                                    Double area = (Double) map.get("area");
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Double sum = area + itemArea;
                                                    map.put("area", sum);
                                                    map.put("area_q", df.format(sum * 0.0001));
                                                    map.put("area_m", df.format(sum * 0.0015));
                                                } else {
                                                    Double itemArea = (result.containsKey("INTERSECT_AREA")) ? (Double) result.get("INTERSECT_AREA") : (Double) result.get("INTERSECT_AREA");
                                                    Map map = new HashMap();
                                                    map.put("bhAlias", bhAlias);
                                                    map.put("area", itemArea);
                                                    map.put("area_q", df.format(itemArea * 0.0001));
                                                    map.put("area_m", df.format(itemArea * 0.0015));
                                                    item.put(bhAlias, map);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (item.entrySet().size() == 0) {
                                Map map = new HashMap();
                                map.put("bhAlias", bhAlias);
                                map.put("area", defaultArea);
                                map.put("area_q", df.format(defaultArea * 0.0001));
                                map.put("area_m", df.format(defaultArea * 0.0015));
                                item.put(bhAlias, map);
                            }
                            newResults.add(item);
                        }
                        // Same formatting step as for the other tdzh layers.
                        this.formatSumArea(newResults);
                        tdzhMap.put(layerName, newResults);
                    }
                }
            }

        } else if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.BP_ANALYSIS) == 0) {
            if (this.bpMap == null) {
                bpMap = new LinkedHashMap<>();
            } else {
                bpMap.clear();
            }
            // The first two returnFields entries name the columns that get the 空 placeholder, so
            // the list needs at least two entries or get(1) throws IndexOutOfBoundsException.
            Map config = (Map) analysisConfig.get("config");
            List<Map<String, String>> fieldsList = (List<Map<String, String>>) config.get("returnFields");
            String jsydbpmc = fieldsList.get(0).get("field");
            String pzwh = fieldsList.get(1).get("field");

            double allArea = 0;
            double insectArea = 0;
            if (bpResults != null) {
                for (int i = 0; i < bpResults.size(); i++) {
                    // Shadows the field bpMap; these are the caller's row maps, edited in place.
                    Map<String, Object> bpMap = bpResults.get(i);
                    // A null or empty value in either named column is shown as 空; other values are
                    // left as they are.
                    if (bpMap.get(jsydbpmc) == null || bpMap.get(jsydbpmc).equals("")) {
                        bpMap.put(jsydbpmc, "空");
                    }
                    if (bpMap.get(pzwh) == null || bpMap.get(pzwh).equals("")) {
                        bpMap.put(pzwh, "空");
                    }
                    // The overlap must be a Double on every row. It is summed here and clamped to
                    // the total later in resetBPArea.
                    insectArea += (Double) bpMap.get("INTERSECT_AREA");
                }
                // An empty list gets one placeholder row holding only the two 空 columns, appended
                // to the caller's list. From then on RESULTS always has at least one row when
                // bpResults is set.
                if (bpResults.size() == 0) {
                    Map<String, Object> newMap = new HashMap<>();
                    newMap.put(jsydbpmc, "空");
                    newMap.put(pzwh, "空");
                    bpResults.add(newMap);
                }
                // Without results the total stays 0, so COUNT is all zeros even when a geometry
                // area was set.
                allArea = geometryListArea;
                this.bpMap.put("RESULTS", bpResults);
            }

            // COUNT holds the reported, unreported and total rows, and COLUMNS passes the
            // returnFields config through for the view.
            List<Map<String, Object>> count = resetBPArea(allArea, insectArea);
            bpMap.put("COUNT", count);
            bpMap.put("COLUMNS", fieldsList);
        } else if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.CUSTOM_ANALYSIS) == 0) {
            if (this.customMap == null) {
                customMap = new LinkedHashMap<>();
            } else {
                customMap.clear();
            }
            Map config = (Map) analysisConfig.get("config");
            List<Map<String, String>> fieldsList = (List<Map<String, String>>) config.get("returnFields");
            double allArea = 0;
            if (customResults != null) {
                allArea = geometryListArea;
                for (Map<String, Object> customResult : customResults) {
                    // Every Double value in the row, INTERSECT_AREA included, is replaced by its
                    // formatted string, so the parse below reads the rounded text. Values of other
                    // types are left as they are.
                    for (String key : customResult.keySet()) {
                        Object val = customResult.get(key);
                        if (val != null) {
                            if (val instanceof Double) {
                                customResult.put(key, df.format(val));
                            }
                        }
                    }

                    // String.valueOf turns a missing value into "null", which is not empty, so
                    // parseDouble then throws NumberFormatException; only an empty string falls
                    // back to "0". Example: 20000.0 becomes "20000", giving INTERSECT_AREA_Q "2"
                    // and INTERSECT_AREA_M "30".
                    String area = String.valueOf(customResult.get(ANALYSIS_INTERSECT_AREA));
                    if (TextUtils.isEmpty(area)) {
                        area = "0";
                    }
                    String areaQ = df.format(Double.parseDouble(area) * 0.0001);
                    customResult.put("INTERSECT_AREA_Q", areaQ);
                    String areaM = df.format(Double.parseDouble(area) * 0.0015);
                    customResult.put("INTERSECT_AREA_M", areaM);
                }
                customMap.put(RESULTS, customResults);
            }
            // ALLAREA is written whether or not results exist, and COLUMNS passes returnFields
            // through.
            customMap.put("ALLAREA", df.format(allArea));
            customMap.put("COLUMNS", fieldsList);
        } else if (analysis_type.compareTo(AnalysisOverResult.ANALYSIS_TYPE.GD_ANALYSIS) == 0) {
            if (this.gdMap == null) {
                gdMap = new LinkedHashMap<>();
            } else {
                gdMap.clear();
            }
            // returnFields needs at least two entries here as well.
            Map config = (Map) analysisConfig.get("config");
            List<Map<String, String>> fieldsList = (List<Map<String, String>>) config.get("returnFields");
            String xmmc = fieldsList.get(0).get("field");
            String bpbh = fieldsList.get(1).get("field");

            double allArea = 0;
            double insectArea = 0;
            if (gdResults != null) {
                for (int i = 0; i < gdResults.size(); i++) {
                    // Shadows the field gdMap; these are the caller's row maps, edited in place.
                    Map<String, Object> gdMap = gdResults.get(i);
                    if (gdMap.get(xmmc) == null || gdMap.get(xmmc).equals("")) {
                        gdMap.put(xmmc, "空");
                    }
                    if (gdMap.get(bpbh) == null || gdMap.get(bpbh).equals("")) {
                        gdMap.put(bpbh, "空");
                    }
                    insectArea += (Double) gdMap.get("INTERSECT_AREA");
                }
                // An empty list gets one placeholder row of two 空 columns, appended to the
                // caller's list.
                if (gdResults.size() == 0) {
                    Map<String, Object> newMap = new HashMap<>();
                    newMap.put(xmmc, "空");
                    newMap.put(bpbh, "空");
                    gdResults.add(newMap);
                }
                // As for bp, the total is the geometry area only when results exist.
                allArea = geometryListArea;
                this.gdMap.put("RESULTS", gdResults);
            }

            // resetGDArea clamps the supplied sum to the total before building its three rows.
            List<Map<String, Object>> count = resetGDArea(allArea, insectArea);
            gdMap.put("COUNT", count);
            gdMap.put("COLUMNS", fieldsList);
        }
    }

    /**
     * Takes the category list of one gh layer and, in two passes, turns each area into display
     * strings and adds sumArea and per. The first pass must finish first, because the second
     * parses area back from the formatted text. Returns the 合计面积 area, or 0 when no entry has that
     * key.
     */
    private double getSumArea(List<Map<String, Object>> newResults) {
        double sum = 0;

        for (Map<String, Object> map : newResults) {
            // Each element has exactly one entry, keyed by the category alias.
            Map.Entry<String, Object> entry = map.entrySet().iterator().next();
            Map<String, Object> value = (Map<String, Object>) entry.getValue();
            if (value.containsKey("area")) {
                // area is still a Double here. A zero becomes Integer 0 with "0" strings; any
                // other value becomes its formatted string, for example 15000.0 gives "15000",
                // "1.5" and "22.5".
                Double area = (Double) value.get("area");
                if (area == 0) {
                    value.put("area", 0);
                    value.put("area_q", "0");
                    value.put("area_m", "0");
                } else {
                    value.put("area", df.format(area));
                    value.put("area_q", df.format(area * 0.0001));
                    value.put("area_m", df.format(area * 0.0015));
                }
            }
        }

        for (Map<String, Object> map : newResults) {
            Map.Entry<String, Object> entry = map.entrySet().iterator().next();
            Map<String, Object> value = (Map<String, Object>) entry.getValue();
            String key = entry.getKey();
            // sum is set only on reaching the 合计面积 entry and then kept for the entries after it.
            // Entries placed before it in the enum see sum 0, so they get sumArea "0" and per "0".
            if (key.equals("合计面积")) {
                sum = Double.parseDouble(value.get("area").toString());
            }
            // sumArea is the layer total times 0.0015, repeated on every entry from 合计面积 onward.
            String geometryArea = df.format(sum * 0.0015);
            value.put("sumArea", geometryArea);
            // The zero check also keeps the division below from running with a zero total.
            if (sum == 0) {
                value.put("per", "0");
                continue;
            }
            if (value.containsKey("area")) {
                // The area is read back from its formatted string, or from Integer 0, so the
                // percentage uses the rounded value.
                Double area = Double.parseDouble(String.valueOf(value.get("area")));

                // Percentage of the layer total, capped at 100. Example: area 500 against a 合计面积
                // of 2000 gives 25, stored as "25"; the 合计面积 entry itself gets 100.
                double per = area / sum * 100;

                if (per > 100) {
                    per = 100;
                }
                if (per == 0) {
                    value.put("per", "0");
                } else {
                    value.put("per", df.format(per));
                }
            }


        }
        return sum;
    }

    /**
     * Builds two TDLYXZ tables into resultData. detailData has one row per ZLDWMC place, plus 总计,
     * 国有合计 and 集体合计, summing INTERSECT_AREA into the groups nyd, jsyd, wlyd, gd, st, sjd and hd.
     * tableData sums the first statistic column per two-character DLBM prefix. Returns early,
     * adding nothing, when a chart column list is null or empty.
     */
    private void processXzData(List<String> legendColumns, List<String> statisColumns, List<String> tableLegendColumns, List<String> tableStatisColumns, Map<String, Object> resultData, List<Map<String, Object>> srcData) {
        if (legendColumns == null || statisColumns == null || legendColumns.size() < 1 || statisColumns.size() < 1) {
            return;
        }
        // Only the first legend column and the first statistic column are used.
        String legendColumn = legendColumns.get(0);
        String statisColumn = statisColumns.get(0);
        List<Map<String, Object>> partColumns = getPartColumns();

        // map sums the statistic column per DLBM prefix; it feeds tableData only, while the totals
        // below use INTERSECT_AREA.
        Map<String, Double> map = new HashMap<String, Double>();
        // Grand totals over all rows. The Jt and Gy sets below split the same sums by whether
        // ResourceUtils.isJiTi accepts the row's QSXZ.
        Double totalNydDou = 0d;
        Double totalJsydDou = 0d;
        Double totalWlydDou = 0d;
        Double totalStDou = 0d;
        Double totalSjdDou = 0d;
        Double totalHdDou = 0d;
        Double totalTotalDou = 0d;

        Double totalJtNydDou = 0d;
        Double totalJtJsydDou = 0d;
        Double totalJtWlydDou = 0d;
        Double totalJtStDou = 0d;
        Double totalJtSjdDou = 0d;
        Double totalJtHdDou = 0d;
        Double totalJtTotalDou = 0d;

        Double totalGyNydDou = 0d;
        Double totalGyJsydDou = 0d;
        Double totalGyWlydDou = 0d;
        Double totalGyStDou = 0d;
        Double totalGySjdDou = 0d;
        Double totalGyHdDou = 0d;
        Double totalGyTotalDou = 0d;

        // A LinkedHashMap keeps places in first-seen order, and the three summary rows are
        // appended after them.
        Map<String, Map<String, Object>> detailData = new LinkedHashMap<>();
        for (int i = 0; i < srcData.size(); i++) {
            Map<String, Object> data = srcData.get(i);
            // Only the first row is checked for the two columns. If it lacks either one, no row is
            // processed and both tables hold only zeros.
            if (i == 0 && (!data.containsKey(legendColumn) || !data.containsKey(statisColumn))) {
                break;
            }
            Object dlbmObj = data.get("DLBM");
            String dlbm = "";
            if (dlbmObj != null) {
                dlbm = dlbmObj.toString();
            }
            // DLBM needs at least two characters: a missing DLBM leaves "" and substring throws
            // StringIndexOutOfBoundsException. Example: "0101" groups under "01".
            String type = dlbm.substring(0, 2);
            // The statistic is parsed from its text form, so a missing value ("null") throws
            // NumberFormatException.
            Double columnValue = Double.parseDouble(String.valueOf(data.get(statisColumn)));
            if (map.containsKey(type)) {
                double value = map.get(type);
                map.put(type, value + columnValue);
            } else {
                map.put(type, columnValue);
            }
            // Rows that share a ZLDWMC share one columnData; a missing ZLDWMC groups under the
            // text "null".
            Map<String, Object> columnData = detailData.get(String.valueOf(data.get("ZLDWMC")));
            if (columnData == null) {
                columnData = new HashMap<String, Object>();
                detailData.put(String.valueOf(data.get("ZLDWMC")), columnData);
            }
            columnData.put("tdzl", String.valueOf(data.get("ZLDWMC")));

            // The seven group names, split from one comma string on every row.
            String opreaStr = "nyd,jsyd,wlyd,gd,st,sjd,hd";
            // MapUtils.getDouble gives 0 when INTERSECT_AREA is absent or cannot be read as a
            // number.
            Double intersectArea = MapUtils.getDouble(data, "INTERSECT_AREA", 0d);
            String[] types = opreaStr.split(",");
            // Each group adds the overlap when ResourceUtils.isExtraType accepts the DLBM for it.
            // The check runs separately for each group, so nothing here stops one row adding to
            // several groups.
            for (String typeStr : types) {
                Double typeDouble = MapUtils.getDouble(columnData, typeStr, 0d);
                if (ResourceUtils.isExtraType(dlbm, typeStr)) {
                    typeDouble += intersectArea;
                }
                columnData.put(typeStr, typeDouble);
            }

            // The place's running sums after this row, used for the derived columns below.
            Double nydDou = MapUtils.getDouble(columnData, "nyd", 0d);
            Double jsydDou = MapUtils.getDouble(columnData, "jsyd", 0d);
            Double wlydDou = MapUtils.getDouble(columnData, "wlyd", 0d);
            Double stDou = MapUtils.getDouble(columnData, "st", 0d);
            Double sjdDou = MapUtils.getDouble(columnData, "sjd", 0d);
            Double hdDou = MapUtils.getDouble(columnData, "hd", 0d);

            // xj is st + sjd + hd, and qt is nyd minus xj. Example: nyd 800, st 100, sjd 50 and hd
            // 30 give xj 180 and qt 620.
            Double xjDou = stDou + sjdDou + hdDou;
            Double qtDou = nydDou - xjDou;
            // Every row counts toward the grand total whether or not a group accepted it, while
            // the per-place total below is only nyd + jsyd + wlyd.
            totalTotalDou += intersectArea;
            // Rows that isJiTi accepts go to the Jt totals; all others go to Gy.
            if (ResourceUtils.isJiTi(String.valueOf(data.get("QSXZ")))) {
                totalJtTotalDou += intersectArea;
            } else {
                totalGyTotalDou += intersectArea;
            }

            if (ResourceUtils.isExtraType(dlbm, "nyd")) {
                totalNydDou += intersectArea;
                if (ResourceUtils.isJiTi(String.valueOf(data.get("QSXZ")))) {
                    totalJtNydDou += intersectArea;
                } else {
                    totalGyNydDou += intersectArea;
                }


            }
            if (ResourceUtils.isExtraType(dlbm, "jsyd")) {
                totalJsydDou += intersectArea;
                if (ResourceUtils.isJiTi(String.valueOf(data.get("QSXZ")))) {
                    totalJtJsydDou += intersectArea;
                } else {
                    totalGyJsydDou += intersectArea;
                }

            }
            if (ResourceUtils.isExtraType(dlbm, "wlyd")) {
                totalWlydDou += intersectArea;
                if (ResourceUtils.isJiTi(String.valueOf(data.get("QSXZ")))) {
                    totalJtWlydDou += intersectArea;
                } else {
                    totalGyWlydDou += intersectArea;
                }
            }
            if (ResourceUtils.isExtraType(dlbm, "st")) {
                totalStDou += intersectArea;
                if (ResourceUtils.isJiTi(String.valueOf(data.get("QSXZ")))) {
                    totalJtStDou += intersectArea;
                } else {
                    totalGyStDou += intersectArea;
                }
            }
            if (ResourceUtils.isExtraType(dlbm, "sjd")) {
                totalSjdDou += intersectArea;
                if (ResourceUtils.isJiTi(String.valueOf(data.get("QSXZ")))) {
                    totalJtSjdDou += intersectArea;
                } else {
                    totalGySjdDou += intersectArea;
                }
            }
            if (ResourceUtils.isExtraType(dlbm, "hd")) {
                totalHdDou += intersectArea;
                if (ResourceUtils.isJiTi(String.valueOf(data.get("QSXZ")))) {
                    totalJtHdDou += intersectArea;
                } else {
                    totalGyHdDou += intersectArea;
                }

            }
            // total, xj and qt are rewritten on every row, so the last row of a place leaves its
            // final figures. These three are strings, while the group values stay Doubles.
            columnData.put("total", df.format(nydDou + jsydDou + wlydDou));//合计
            columnData.put("xj", df.format(xjDou));//小计
            columnData.put("qt", df.format(qtDou));
        }
        // The 总计 row is built from the grand totals. Summary rows carry no gd value, because gd
        // has no grand-total accumulator.
        Map<String, Object> columnData = new HashMap<String, Object>();
        columnData.put("tdzl", "总计");
        columnData.put("total", df.format(totalTotalDou));
        Double totalXjDou = totalStDou + totalSjdDou + totalHdDou;
        columnData.put("xj", df.format(totalXjDou));
        // qt and xj follow the same formulas as for each place, applied to the totals.
        columnData.put("qt", df.format(totalNydDou - totalXjDou));
        columnData.put("nyd", df.format(totalNydDou));
        columnData.put("jsyd", df.format(totalJsydDou));
        columnData.put("wlyd", df.format(totalWlydDou));
        columnData.put("st", df.format(totalStDou));
        columnData.put("sjd", df.format(totalSjdDou));
        columnData.put("hd", df.format(totalHdDou));
        detailData.put("总计", columnData);

        // 国有合计 uses the sums of rows that isJiTi rejected.
        columnData = new HashMap<String, Object>();
        columnData.put("tdzl", "国有合计");
        columnData.put("total", df.format(totalGyTotalDou));
        Double totalGyXjDou = totalGyStDou + totalGySjdDou + totalGyHdDou;
        columnData.put("xj", df.format(totalGyXjDou));
        columnData.put("qt", df.format(totalGyNydDou - totalGyXjDou));
        columnData.put("nyd", df.format(totalGyNydDou));
        columnData.put("jsyd", df.format(totalGyJsydDou));
        columnData.put("wlyd", df.format(totalGyWlydDou));
        columnData.put("st", df.format(totalGyStDou));
        columnData.put("sjd", df.format(totalGySjdDou));
        columnData.put("hd", df.format(totalGyHdDou));
        detailData.put("国有合计", columnData);

        // 集体合计 uses the sums of rows that isJiTi accepted.
        columnData = new HashMap<String, Object>();
        columnData.put("tdzl", "集体合计");
        columnData.put("total", df.format(totalJtTotalDou));
        Double totalJtXjDou = totalJtStDou + totalJtSjdDou + totalJtHdDou;
        columnData.put("xj", df.format(totalJtXjDou));
        columnData.put("qt", df.format(totalJtNydDou - totalJtXjDou));
        columnData.put("nyd", df.format(totalJtNydDou));
        columnData.put("jsyd", df.format(totalJtJsydDou));
        columnData.put("wlyd", df.format(totalJtWlydDou));
        columnData.put("st", df.format(totalJtStDou));
        columnData.put("sjd", df.format(totalJtSjdDou));
        columnData.put("hd", df.format(totalJtHdDou));
        detailData.put("集体合计", columnData);

        // Fixed table rows in this order, each starting with Integer 0 areas so that codes without
        // data still appear; 合计 is the row for the 面积 total.
        List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
        List<String> dlbmCodes = new ArrayList<String>();
        dlbmCodes.add("合计");
        dlbmCodes.add("01");
        dlbmCodes.add("02");
        dlbmCodes.add("03");
        dlbmCodes.add("04");
        dlbmCodes.add("10");
        dlbmCodes.add("11");
        dlbmCodes.add("12");
        dlbmCodes.add("20");
        // Gives each code its DLMC label; exactly one test matches each code.
        for (int r = 0; r < dlbmCodes.size(); r++) {
            String dlmc = null;
            if (dlbmCodes.get(r).equals("合计")) {
                dlmc = "面积";
            }
            if (dlbmCodes.get(r).equals("01")) {
                dlmc = "耕地";
            }
            if (dlbmCodes.get(r).equals("02")) {
                dlmc = "园地";
            }
            if (dlbmCodes.get(r).equals("03")) {
                dlmc = "林地";
            }
            if (dlbmCodes.get(r).equals("04")) {
                dlmc = "草地";
            }
            if (dlbmCodes.get(r).equals("10")) {
                dlmc = "交通运输用地";
            }
            if (dlbmCodes.get(r).equals("11")) {
                dlmc = "水域及水利设施用地";
            }
            if (dlbmCodes.get(r).equals("12")) {
                dlmc = "其他土地";
            }
            if (dlbmCodes.get(r).equals("20")) {
                dlmc = "城镇村及工矿用地";
            }
            Map<String, Object> tempMap = new HashMap<String, Object>();
            tempMap.put("DLBM", dlbmCodes.get(r));
            tempMap.put("DLMC", dlmc);
            tempMap.put("INTERSECT_AREA", 0);
            tempMap.put("INTERSECT_AREA_Q", 0);
            tempMap.put("INTERSECT_AREA_M", 0);
            resultList.add(tempMap);

        }
        // Walks the per-prefix sums in HashMap order. Each sum is written to its own row and added
        // to the running total, which is rewritten into the 面积 row at every step. After the last
        // entry that row holds the total of all prefixes, including prefixes that have no row of
        // their own.
        double sum = 0;
        for (Map.Entry<String, Double> entry : map.entrySet()) {
            String key = entry.getKey();
            double value = Double.parseDouble(entry.getValue().toString());
            sum += value;
            for (int l = 0; l < resultList.size(); l++) {
                // Example: prefixes 01 = 3000 and 03 = 7000 fill 耕地 and 林地, and leave 面积 at
                // "10000", "1" and "15".
                if (resultList.get(l).get("DLBM").equals(key)) {
                    resultList.get(l).put("INTERSECT_AREA", df.format(value));
                    resultList.get(l).put("INTERSECT_AREA_Q", df.format(value * 0.0001));
                    resultList.get(l).put("INTERSECT_AREA_M", df.format(value * 0.0015));
                }
                // Matched by label, not code, because the total row's DLBM is 合计.
                if (resultList.get(l).get("DLMC").equals("面积")) {
                    resultList.get(l).put("INTERSECT_AREA", df.format(sum));
                    resultList.get(l).put("INTERSECT_AREA_Q", df.format(sum * 0.0001));
                    resultList.get(l).put("INTERSECT_AREA_M", df.format(sum * 0.0015));
                }
            }
        }

        // detailData.values() is a view of the LinkedHashMap, serialized later by
        // getProcessResult.
        resultData.put("detailData", detailData.values());
        // tableData groups the rows by the second table legend column, so tableLegendColumns needs
        // two entries. getProcessResult finds the total only if that grouping yields the key 面积.
        resultData.put("tableData", sortTempList(tableLegendColumns.get(1), resultList));
        // tableColumns lists the column configs chosen by getPartColumns.
        resultData.put("tableColumns", partColumns);
    }

    /**
     * Builds three rows in fixed order, 压覆面积, 未压覆面积 and 合计面积, each with type and formatted meter,
     * hectare and acre values. There is no clamp, so an overlap above the total makes the middle
     * row negative. Example: total 100000 and overlap 25000 give meters 25000, 75000 and 100000,
     * hectares 2.5, 7.5 and 10, and acres 37.5, 112.5 and 150.
     */
    private List<Map<String, Object>> resetjbntArea(double allArea, double intersectArea) {
        List<Map<String, Object>> list = new LinkedList<>();
        Map<String, Double> mapCo = new LinkedHashMap<>();
        mapCo.put("压覆面积", intersectArea);
        mapCo.put("未压覆面积", allArea - intersectArea);
        mapCo.put("合计面积", allArea);
        // LinkedHashMap iteration keeps the three rows in insertion order.
        for (String key : mapCo.keySet()) {
            double d = mapCo.get(key);
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("type", key);
            map.put("meter", df.format(d));
            map.put("hectare", df.format(d * 0.0001));
            map.put("acre", df.format(d * 0.0015));
            list.add(map);
        }
        return list;
    }

    /**
     * 按 staLend 字段的值对数据分组
     */
    private Map<String, List<Map<String, Object>>> sortTempList(String staLend, List<Map<String, Object>> tempList) {
        Map<String, List<Map<String, Object>>> dataMap = new LinkedHashMap<String, List<Map<String, Object>>>();
        List<String> sortList = new LinkedList<>();
        if (tempList != null && tempList.size() > 0) {
            for (Map map : tempList) {
                String value = String.valueOf(map.get(staLend));
                if (dataMap.containsKey(value)) {
                    List<Map<String, Object>> dataList = dataMap.get(value);
                    if (dataList == null) {
                        dataList = new ArrayList<Map<String, Object>>();
                    }
                    if (!dataList.contains(map)) {
                        dataList.add(map);
                    }
                } else {
                    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
                    dataList.add(map);
                    dataMap.put(value, dataList);
                }

            }
        }
        return dataMap;
    }

    /**
     * Must be called before getProcessResult for the geometry area to count. The value persists
     * for later calls on this instance.
     */
    public void setGeometryListArea(double geometryListArea) {
        this.geometryListArea = geometryListArea;
    }

    /**
     * Formats each single-entry category of a tdzh layer like the first pass of getSumArea.
     * sumArea comes from geometryListArea rather than a 合计面积 entry, and no per is computed.
     * Example: a geometryListArea of 40000 gives sumArea "60" on every entry.
     */
    private List<Map<String, Object>> formatSumArea(List<Map<String, Object>> newResults) {
        double sum = 0;
        for (Map<String, Object> map : newResults) {
            Map.Entry<String, Object> entry = map.entrySet().iterator().next();
            Map<String, Object> value = (Map<String, Object>) entry.getValue();
            String geometryArea = df.format(geometryListArea * 0.0015);
            value.put("sumArea", geometryArea);

            if (value.containsKey("area")) {
                // area is still a Double here. A zero becomes Integer 0 with "0" strings, and any
                // other value becomes its formatted strings.
                Double area = (Double) value.get("area");
                if (area == 0) {
                    value.put("area", 0);
                    value.put("area_q", "0");
                    value.put("area_m", "0");
                } else {
                    value.put("area", df.format(area));
                    value.put("area_q", df.format(area * 0.0001));
                    value.put("area_m", df.format(area * 0.0015));
                }
            }
        }

        return newResults;
    }

    /**
     * Same three-row shape as resetjbntArea, with the keys 已报面积, 未报面积 and 合计面积. The overlap is
     * first clamped to the total, so an overlap of 12000 against 10000 gives 10000, 0 and 10000.
     */
    private List<Map<String, Object>> resetBPArea(double allArea, double intersectArea) {
        List<Map<String, Object>> list = new LinkedList<>();
        Map<String, Double> mapCo = new LinkedHashMap<>();
        if (intersectArea > allArea) {
            intersectArea = allArea;
        }
        mapCo.put("已报面积", intersectArea);
        mapCo.put("未报面积", allArea - intersectArea);
        mapCo.put("合计面积", allArea);
        for (String key : mapCo.keySet()) {
            double d = mapCo.get(key);
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("type", key);
            map.put("meter", df.format(d));
            map.put("hectare", df.format(d * 0.0001));
            map.put("acre", df.format(d * 0.0015));
            list.add(map);
        }
        return list;
    }

    /**
     * Same as resetBPArea with the keys 已供面积 and 未供面积; the clamp keeps 未供面积 from going below zero.
     */
    private List<Map<String, Object>> resetGDArea(double allArea, double intersectArea) {
        List<Map<String, Object>> list = new LinkedList<>();
        Map<String, Double> mapCo = new LinkedHashMap<>();
        if (intersectArea > allArea) {
            intersectArea = allArea;
        }
        mapCo.put("已供面积", intersectArea);
        mapCo.put("未供面积", allArea - intersectArea);
        mapCo.put("合计面积", allArea);
        for (String key : mapCo.keySet()) {
            double d = mapCo.get(key);
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("type", key);
            map.put("meter", df.format(d));
            map.put("hectare", df.format(d * 0.0001));
            map.put("acre", df.format(d * 0.0015));
            list.add(map);
        }
        return list;
    }

    /**
     * Picks the column configs from analysisView.columns whose field appears in legendColumns or
     * statisColumns, in the order of columns. A config is added once for each list entry it
     * matches, so a field listed in both lists appears twice. Returns an empty list when either
     * list key is missing or columns is null or empty.
     */
    private List<Map<String, Object>> getPartColumns() {
        Map<String, Object> config = (Map<String, Object>) analysisConfig.get("config");
        config = (Map<String, Object>) config.get("analysisView");
        List<Map<String, Object>> partColumns = new ArrayList<>();
        if (config.containsKey("legendColumns") && config.containsKey("statisColumns")) {
            List<String> lgs = (List<String>) config.get("legendColumns");
            List<String> scs = (List<String>) config.get("statisColumns");
            List<Map<String, Object>> allColumns = (List<Map<String, Object>>) config.get("columns");
            if (allColumns != null && allColumns.size() > 0) {
                for (Map<String, Object> map : allColumns) {
                    for (String lg : lgs) {
                        if (map.containsKey("field") && map.get("field").equals(lg)) {
                            partColumns.add(map);
                        }
                    }
                    for (String sc : scs) {
                        if (map.containsKey("field") && map.get("field").equals(sc)) {
                            partColumns.add(map);
                        }
                    }
                }
            }
        }
        return partColumns;
    }
}
