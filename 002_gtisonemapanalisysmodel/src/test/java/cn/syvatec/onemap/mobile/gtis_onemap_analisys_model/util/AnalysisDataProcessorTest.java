/*
 * Feeds hand-built attribute rows, each with an INTERSECT_AREA, through AnalysisDataProcessor for
 * three analysis ids and checks the JSON it returns. process sets the drawn area and parses the
 * result for one list of rows; the hazard test uses the overload that takes rows per layer name.
 * The other helpers pull single values out of the result, so each assert compares one string.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.OneMapActivity;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.entities.Config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The processor's rules that one-click analysis rests on, with the sample config's modules.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisDataProcessorTest {

    @Before
    public void sampleConfig() throws Exception {
        // Parsing a fresh Config before each test means the module the hazard test adds does not
        // carry over into the next test.
        OneMapActivity.config = JSON.parseObject(new String(Files.readAllBytes(Paths.get("sample/SYVATEC/Onemap/default.conf")), StandardCharsets.UTF_8), Config.class);
    }

    /**
     * Land use: classes summed by the first two digits of DLBM, 面积 their total (and "area" in 亩),
     * per place the 农用地/建设用地/未利用地 split, and 国有/集体 by QSXZ.
     */
    @Test
    public void landUseSumsClassesPlacesAndOwnership() {
        List<Map<String, Object>> rows = new ArrayList<>();
        // DLBM prefixes 01, 01, 20 and 11 put 100+50 into 耕地, 200 into 城镇村及工矿用地 and 25 into
        // 水域及水利设施用地.
        rows.add(row("DLBM", "011", "DLMC", "水田", "ZLDWMC", "东村", "QSXZ", "30", "INTERSECT_AREA", 100.0));
        rows.add(row("DLBM", "012", "DLMC", "水浇地", "ZLDWMC", "东村", "QSXZ", "30", "INTERSECT_AREA", 50.0));
        rows.add(row("DLBM", "203", "DLMC", "村庄", "ZLDWMC", "西村", "QSXZ", "10", "INTERSECT_AREA", 200.0));
        rows.add(row("DLBM", "111", "DLMC", "河流水面", "ZLDWMC", "西村", "QSXZ", "10", "INTERSECT_AREA", 25.0));
        JSONObject xz = process("tdlyxzAnalysis", "土地利用现状", rows, 1000);

        JSONObject table = xz.getJSONObject("tableData");
        assertEquals("150", area(table, "耕地"));
        assertEquals("200", area(table, "城镇村及工矿用地"));
        assertEquals("25", area(table, "水域及水利设施用地"));
        assertEquals("0", area(table, "林地"));
        assertEquals("375", area(table, "面积"));
        // 375 m² divided by 666.67 m² per 亩 is 0.5625, shown as 0.56.
        assertEquals("0.56", xz.getString("area"));

        JSONArray detail = xz.getJSONArray("detailData");
        // 东村 has only 耕地 (150 of 农用地); 西村 has 村庄 200 as 建设用地 and 河流水面 25 as 未利用地. Next comes the
        // total row, then the QSXZ 10 rows (西村) as 国有 and the 30 rows (东村) as 集体.
        assertEquals("东村 150 0 0 150", place(detail.getJSONObject(0)));
        assertEquals("西村 0 200 25 225", place(detail.getJSONObject(1)));
        assertEquals("总计 150 200 25 375", place(detail.getJSONObject(2)));
        assertEquals("国有合计 0 200 25 225", place(detail.getJSONObject(3)));
        assertEquals("集体合计 150 0 0 150", place(detail.getJSONObject(4)));
    }

    /**
     * Approvals: the approved area is held to the drawn area, blank key columns read "空", and no
     * approval at all still gives one "空" row.
     */
    @Test
    public void approvalsClampToTheDrawnAreaAndFillBlanks() {
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row("JSYDBPMC", "甲批次", "PZWH", "", "INTERSECT_AREA", 800.0));
        rows.add(row("JSYDBPMC", "乙批次", "PZWH", "苏政地[2020]1号", "INTERSECT_AREA", 400.0));
        // The approvals sum to 1200 m², above the drawn 1000, so the approved meter is held at
        // 1000 and the rest at 0; the first row's blank PZWH reads 空.
        JSONObject bp = process("bpAnalysis", "报批", rows, 1000);
        assertEquals("空", bp.getJSONArray("RESULTS").getJSONObject(0).getString("PZWH"));
        assertEquals("[1000, 0, 1000]", meters(bp));

        // With no rows there is still one row whose JSYDBPMC reads 空, and the whole 1000 m² counts
        // as not approved.
        bp = process("bpAnalysis", "报批", new ArrayList<Map<String, Object>>(), 1000);
        assertEquals("空", bp.getJSONArray("RESULTS").getJSONObject(0).getString("JSYDBPMC"));
        assertEquals("[0, 1000, 1000]", meters(bp));
    }

    /**
     * Hazard zones: each class sums its own rows, an uncoded row leaves them as they are and goes to
     * 其他 alone, and a tab whose layer gave nothing is empty.
     */
    @Test
    public void hazardZonesSumEachClassAndOtherOnlyTheUncoded() {
        // The module lists three tabs; DMTXZHYFQ gets no rows in the layer map below, so its datas
        // stay empty.
        OneMapActivity.config.getModules().add(JSON.parseObject("{id: 'tdzhAnalysis', label: '地灾', config: {tabs: [{name: 'TST'}, {name: 'DLFZHYFQ'}, {name: 'DMTXZHYFQ'}]}}"));
        Map<String, Object> layers = new HashMap<>();
        // In each tab the coded row adds to its own class and the blank-coded row adds only to 其他:
        // 100 to 低易发区 and 30 to 其他, with classes that have no rows left at 0.0.
        layers.put("TST", Arrays.asList(row("TSLYTZH", "特殊类岩土灾害低易发区", "INTERSECT_AREA", 100.0), row("TSLYTZH", "", "INTERSECT_AREA", 30.0)));
        layers.put("DLFZHYFQ", Arrays.asList(row("DLFZHYFQFL", "地裂缝灾害高易发区", "INTERSECT_AREA", 200.0), row("DLFZHYFQFL", "", "INTERSECT_AREA", 20.0)));
        JSONArray tabs = JSON.parseArray(new AnalysisDataProcessor().getProcessResult("tdzhAnalysis", "地灾", layers));
        assertEquals("{特殊类岩土灾害不易发区=0.0, 特殊类岩土灾害低易发区=100.0, 其他=30.0}", areas(tabs.getJSONObject(0)));
        assertEquals("{地裂缝灾害低易发区=0.0, 地裂缝灾害中易发区=0.0, 地裂缝灾害高易发区=200.0, 其他=20.0}", areas(tabs.getJSONObject(1)));
        assertEquals(0, tabs.getJSONObject(2).getJSONArray("datas").size());
    }

    /**
     * LinkedHashMap keeps the order of datas, so the string comparison checks class order too.
     */
    private static String areas(JSONObject tab) {
        Map<String, Object> areas = new LinkedHashMap<>();
        for (Object data : tab.getJSONArray("datas")) {
            areas.put(((JSONObject) data).getString("bhAlias"), ((JSONObject) data).getDouble("area"));
        }
        return areas.toString();
    }

    /**
     * The drawn area is set before getProcessResult because the approval meters are held to it.
     */
    private static JSONObject process(String id, String label, List<Map<String, Object>> rows, double drawnArea) {
        AnalysisDataProcessor processor = new AnalysisDataProcessor();
        processor.setGeometryListArea(drawnArea);
        return JSON.parseObject(processor.getProcessResult(id, label, rows));
    }

    /**
     * Arguments alternate key and value, so the count must be even and every key a String.
     */
    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static String area(JSONObject table, String dlmc) {
        return table.getJSONArray(dlmc).getJSONObject(0).getString("INTERSECT_AREA");
    }

    /** tdzl, then 农用地, 建设用地 and 未利用地 in m², then their total. */
    private static String place(JSONObject row) {
        return row.getString("tdzl") + " " + whole(row, "nyd") + " " + whole(row, "jsyd") + " " + whole(row, "wlyd") + " " + row.getString("total");
    }

    /**
     * Rounding to whole m² lets computed doubles compare as plain integers; getDoubleValue yields
     * 0 for a missing key.
     */
    private static String whole(JSONObject row, String key) {
        return String.valueOf(Math.round(row.getDoubleValue(key)));
    }

    /**
     * Keeps COUNT's order, which the asserts read as approved, not approved, then drawn total.
     */
    private static String meters(JSONObject bp) {
        List<String> meters = new ArrayList<>();
        for (Object count : bp.getJSONArray("COUNT")) {
            meters.add(((JSONObject) count).getString("meter"));
        }
        return meters.toString();
    }
}
