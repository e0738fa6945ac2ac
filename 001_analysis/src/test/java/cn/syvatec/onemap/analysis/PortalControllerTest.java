/*
 * Integration tests that post forms to the running application and check its pages and JSON errors
 * against areas worked out by hand from the shipped layers. Each test restores the shipped set
 * first, because several change the rule or the models through TestServer.save. msg asserts the
 * HTTP 500 that BaseController gives a JSONMessageException and returns its message.
 */
package cn.syvatec.onemap.analysis;

import static cn.syvatec.onemap.analysis.TestServer.get;
import static cn.syvatec.onemap.analysis.TestServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.locationtech.jts.io.WKTReader;

/**
 * W5–W12: portal, gateway, topology, upload, sketch and analysis on the running app, over the
 * shipped layers (land use: four 100 m squares from 500000/3400000 and a 100 × 200 m strip of 0101
 * east of them).
 */
public class PortalControllerTest {

    /** A quarter of each of the four land-use squares. */
    static final String SQUARE = "POLYGON((500050 3400050, 500150 3400050, 500150 3400150, 500050 3400150, 500050 3400050))";
    /** SQUARE and a 60 m square in the strip. */
    static final String TWO = "MULTIPOLYGON(((500050 3400050, 500150 3400050, 500150 3400150, 500050 3400150, 500050 3400050)),"
            + " ((500220 3400020, 500280 3400020, 500280 3400080, 500220 3400080, 500220 3400020)))";
    /**
     * Its edges cross at 500050 3400050, the point the topology test expects in the error.
     */
    static final String BOW_TIE = "POLYGON((500000 3400000, 500100 3400100, 500100 3400000, 500000 3400100, 500000 3400000))";

    @Before
    public void setUp() throws Exception {
        TestServer.save(TestServer.shippedSet());
    }

    private static String msg(HttpResponse<String> answer) {
        assertEquals(500, answer.statusCode());
        return JSON.parseObject(answer.body()).getString("msg");
    }

    @Test
    public void portalPageOffersTheModels() throws Exception {
        String page = get("/portal").body();
        assertTrue(page.contains("\"id\":\"landFarm\""));
        assertTrue(page.contains("/portal/sketch") && page.contains("/portal/upload") && page.contains("/portal/topo"));
    }

    @Test
    public void gatewayShowsTheReportOnThePortalPage() throws Exception {
        // Two dk elements become a list of two maps, the second lacking mj, and mj stays the
        // string 2500.
        String xml = "<report><xmmc>测试项目</xmmc><dk><dkmc>地块1</dkmc><mj>2500</mj></dk><dk><dkmc>地块2</dkmc></dk></report>";
        String page = post("/gateway", "report", xml, "hideTopBar", "true").body();
        assertTrue(page.contains("var data = {\"xmmc\":\"测试项目\",\"dk\":[{\"dkmc\":\"地块1\",\"mj\":\"2500\"},{\"dkmc\":\"地块2\"}]}"));
        // hideTopBar is echoed into the page's script as a string literal.
        assertTrue(page.contains("if ('true' === 'true')"));
        assertTrue(page.contains("\"id\":\"landUse\""));
    }

    @Test
    public void sketchPageDrawsAndSendsToAnalysis() throws Exception {
        String page = get("/portal/sketch").body();
        assertTrue(page.contains("<canvas id=\"map\"") && page.contains("action=\"/portal/analysis\""));
    }

    @Test
    public void topoAnswersTheTopologyErrors() throws Exception {
        // TWO's polygons are valid and disjoint, so no errors; the bow tie reports
        // Self-intersection at x 500050; empty text is no WKT and fails with End-of-Stream.
        assertEquals("[]", post("/portal/topo", "geometry", TWO).body());
        JSONObject error = JSON.parseArray(post("/portal/topo", "geometry", BOW_TIE).body()).getJSONObject(0);
        assertEquals("Self-intersection", error.getString("message"));
        assertEquals(500050, error.getDoubleValue("x"), 1e-6);
        assertTrue(msg(post("/portal/topo", "geometry", "")).contains("End-of-Stream"));
    }

    @Test
    public void uploadAnswersTheGeometryOfAZippedShapefile() throws Exception {
        JSONObject answer = JSON.parseObject(TestServer.upload("/portal/upload", "parcels.zip",
                Files.readAllBytes(Paths.get("src/test/resources/parcels.zip"))).body());
        // parcels.zip holds two polygons covering 7200 m² in all.
        assertEquals(2, answer.getIntValue("count"));
        assertEquals(7200, new WKTReader().read(answer.getString("geometry")).getArea(), 1e-6);
        // Bytes that are no zip give no entries, so no .shp is found and the controller prefixes
        // its upload-failed text.
        String err = msg(TestServer.upload("/portal/upload", "parcels.txt", "no zip".getBytes()));
        assertEquals("文件上传失败：no .shp file in parcels.txt", err);
    }

    @Test
    public void modelAnalysisGivesTheAreasPerClass() throws Exception {
        // mj given as the text 2500 and as the number 1500.5 is numeric and adds to 4000.5, while
        // the dkmc values are joined with a comma.
        String page = post("/portal/analysis", "type", "landUse", "geometry", TWO,
                "reportInfo", "[{\"dkmc\":\"地块1\",\"mj\":\"2500\"},{\"dkmc\":\"地块2\",\"mj\":1500.5}]").body();
        // 0101 gets 2500 m² from one square plus the 3600 m² square in the strip, 6100 m² in all,
        // shown as 9.15 亩 and 0.61 公顷.
        assertTrue(page.contains("<tr><td>0101</td><td>水田</td><td>6100.0</td><td>9.15</td><td>0.61</td></tr>"));
        assertTrue(page.contains("<tr><td>0103</td><td>旱地</td><td>2500.0</td><td>3.75</td><td>0.25</td></tr>"));
        // The total of 13600 m² is the whole of TWO, since all of it lies on layer features.
        assertTrue(page.contains("<td>合计</td><td>13600.0</td><td>20.4</td><td>1.36</td>"));
        // The second polygon on its own lies only in the 0101 strip: 3600 m².
        assertTrue(page.contains("<h3>图形 2</h3>") && page.contains("<tr><td>0101</td><td>水田</td><td>3600.0</td>"));
        // The tab-separated export of the same row is on the page as well.
        assertTrue(page.contains("0101\t水田\t6100.0\t9.15\t0.61\n"));
        assertTrue(page.contains("{dkmc=地块1,地块2, mj=4000.5, count=2}"));
        assertTrue(msg(post("/portal/analysis", "type", "landUse", "geometry", "")).contains("End-of-Stream"));
    }

    @Test
    public void multiAnalysisRunsEveryModel() throws Exception {
        String page = post("/portal/analysis", "type", "multi", "geometry", TWO).body();
        // The page reports ogArea, the geometry's own area.
        assertTrue(page.contains("图形面积 13600.0 平方米"));
        assertTrue(page.contains("<tr><td>0101</td><td>水田</td><td>6100.0</td>"));
        // The plan and farm models classify the same input with their own codes and dictionaries.
        assertTrue(page.contains("<tr><td>211</td><td>城镇建设用地区</td><td>3600.0</td><td>5.4</td><td>0.36</td></tr>"));
        assertTrue(page.contains("<tr><td>01</td><td>永久基本农田</td><td>6100.0</td>"));
    }

    @Test
    public void customAnalysisGivesInfoGeneralAndExcelData() throws Exception {
        String page = post("/portal/analysis", "type", "custom", "geometry", SQUARE).body();
        // SQUARE's 10000 m² is 15.0 亩 in info.
        assertTrue(page.contains("<tr><th>亩</th><td>15.0</td></tr>"));
        // The farm model's summary covers only 2500 m² of SQUARE.
        assertTrue(page.contains("<tr><th>永久基本农田分析</th><td>{平方米=2500.0, 亩=3.75, 公顷=0.25}</td></tr>"));
        // The plan model puts all 10000 m² in code 111.
        assertTrue(page.contains("<tr><td>土地利用规划分析</td><td>111</td><td>基本农田保护区</td><td>10000.0</td>"));
        // Rows in excelData start with the model's name.
        assertTrue(page.contains("土地利用现状分析\t0702\t农村宅基地\t2500.0\t3.75\t0.25\n"));
    }

    @Test
    public void unknownTypeIsNotSupported() throws Exception {
        // landuse2 matches no model id and neither multi nor custom.
        assertEquals("analysis type not supported", msg(post("/portal/analysis", "type", "landuse2", "geometry", SQUARE)));
    }

    @Test
    public void checkTopoFirstStopsAnInvalidGeometry() throws Exception {
        // The shipped rule checks topology first, so the bow tie is stopped with its errors; with
        // the check off the same request succeeds.
        assertTrue(msg(post("/portal/analysis", "type", "multi", "geometry", BOW_TIE)).startsWith("topology errors: [{\"part\":1,\"message\":\"Self-intersection\""));
        Map set = TestServer.shippedSet();
        ((Map) set.get("rule")).put("checkTopoFirst", false);
        TestServer.save(set);
        assertEquals(200, post("/portal/analysis", "type", "multi", "geometry", BOW_TIE).statusCode());
    }

    @Test
    public void terminateWhenErrDecidesWhetherOtherModelsRun() throws Exception {
        // A model whose layer file is missing is put first; with terminateWhenErr off its error is
        // shown and the farm model still runs, with it on the whole request fails with the model's
        // name and the path.
        Map set = TestServer.shippedSet();
        Map broken = new HashMap();
        broken.put("id", "broken");
        broken.put("name", "缺图层");
        broken.put("layer", "layers/none.txt");
        broken.put("field", "DLBM");
        ((List) set.get("models")).add(0, broken);
        TestServer.save(set);
        String page = post("/portal/analysis", "type", "multi", "geometry", SQUARE).body();
        assertTrue(page.contains("<h3>缺图层（broken）</h3>") && page.contains("分析出错：layers/none.txt"));
        assertTrue(page.contains("<tr><td>01</td><td>永久基本农田</td><td>2500.0</td>"));
        ((Map) set.get("rule")).put("terminateWhenErr", true);
        TestServer.save(set);
        assertTrue(msg(post("/portal/analysis", "type", "multi", "geometry", SQUARE)).startsWith("缺图层: layers/none.txt"));
    }

    @Test
    public void toleranceDropsSlivers() throws Exception {
        // 0.001 m over the 0101/0103 border: 0.05 m² against 100 m × tolerance 0.01
        String sliver = "POLYGON((500050 3400050, 500100.001 3400050, 500100.001 3400100, 500050 3400100, 500050 3400050))";
        // The shipped tolerance drops the 0103 sliver; at tolerance 0 any part of positive area is
        // kept.
        assertFalse(post("/portal/analysis", "type", "landUse", "geometry", sliver).body().contains("<td>0103</td>"));
        Map set = TestServer.shippedSet();
        ((Map) set.get("rule")).put("tolerance", 0);
        TestServer.save(set);
        assertTrue(post("/portal/analysis", "type", "landUse", "geometry", sliver).body().contains("<td>0103</td>"));
    }
}
