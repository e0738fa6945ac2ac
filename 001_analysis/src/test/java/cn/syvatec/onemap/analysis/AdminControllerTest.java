/*
 * Integration tests that drive the running application over HTTP through the TestServer helpers
 * and check the admin page, the JSON listing routes, saving a whole set and saving one dictionary.
 * Each test first saves the shipped set again, because a save changes both the configuration file
 * and the live service and would otherwise carry over into the next test.
 */
package cn.syvatec.onemap.analysis;

import static cn.syvatec.onemap.analysis.TestServer.get;
import static cn.syvatec.onemap.analysis.TestServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * W1–W4: the admin routes on the running app.
 */
public class AdminControllerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.save(TestServer.shippedSet());
    }

    @Test
    public void adminPageShowsRuleModelsAndDicts() throws Exception {
        HttpResponse<String> page = get("/admin");
        assertEquals(200, page.statusCode());
        // The page embeds the rule, models and dictionaries as JSON text, so the checks look for
        // fragments of it, such as the rule's first property.
        assertTrue(page.body().contains("rule = {\"checkTopoFirst\":true"));
        assertTrue(page.body().contains("\"id\":\"landPlan\""));
        assertTrue(page.body().contains("\"0101\":\"水田\""));
        assertTrue(page.body().contains("action=\"/admin/rest/save\""));
    }

    @Test
    public void restRoutesAnswerJson() throws Exception {
        JSONObject list = JSON.parseObject(get("/admin/getModelList").body());
        // The list route wraps the three shipped models with count and a code of 0, in configured
        // order starting with landUse.
        assertEquals(3, list.getIntValue("count"));
        assertEquals(0, list.getIntValue("code"));
        assertEquals("landUse", list.getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals("landFarm", JSON.parseArray(get("/admin/rest/models").body()).getJSONObject(2).getString("id"));
        // The shipped rule's tolerance is 0.01, and ghyt is the second shipped dictionary.
        assertEquals(0.01, JSON.parseObject(get("/admin/rest/rule").body()).getDoubleValue("tolerance"), 0);
        assertEquals("ghyt", JSON.parseArray(get("/admin/rest/dicts").body()).getJSONObject(1).getString("name"));
    }

    @Test
    public void saveWritesTheFileAndIsInForceAtOnce() throws Exception {
        Map set = TestServer.shippedSet();
        ((List<Map>) set.get("models")).remove(2);
        ((List<Map>) set.get("models")).get(0).put("name", "现状分析");
        // Dropping the third model and renaming the first must show in the YAML file and in the
        // very next listing, without a restart.
        TestServer.save(set);
        assertTrue(Files.readString(TestServer.config.toPath()).contains("name: 现状分析"));
        JSONArray models = JSON.parseArray(get("/admin/rest/models").body());
        assertEquals(2, models.size());
        assertEquals("现状分析", models.getJSONObject(0).getString("name"));
    }

    @Test
    public void saveOfTextThatIsNoJsonAnswersAJsonMessage() throws Exception {
        // YAML text is no JSON: the route answers 500 with success false and a message, and the
        // three shipped models remain, so nothing was saved.
        HttpResponse<String> answer = post("/admin/rest/save", "analyzeSet", "models: none");
        assertEquals(500, answer.statusCode());
        assertFalse(JSON.parseObject(answer.body()).getBooleanValue("success"));
        assertTrue(JSON.parseObject(answer.body()).getString("msg").length() > 0);
        assertEquals(3, JSON.parseArray(get("/admin/rest/models").body()).size());
    }

    @Test
    public void saveDictAddsANewOneAndReplacesTheItemsOfOneOfTheSameName() throws Exception {
        // tdyt is a new name and is appended as the fourth dictionary; GHYT matches ghyt ignoring
        // case, so its items are replaced wholly, keeping its position and dropping 城镇建设用地区 from
        // the file.
        post("/admin/rest/saveDict", "name", "tdyt", "items[05]", "商服用地");
        post("/admin/rest/saveDict", "name", "GHYT", "items[111]", "基本农田区");
        JSONArray dicts = JSON.parseArray(get("/admin/rest/dicts").body());
        assertEquals(4, dicts.size());
        assertEquals("{\"111\":\"基本农田区\"}", dicts.getJSONObject(1).getString("items"));
        assertEquals("商服用地", dicts.getJSONObject(3).getJSONObject("items").getString("05"));
        String yaml = Files.readString(TestServer.config.toPath());
        assertTrue(yaml.contains("商服用地") && yaml.contains("基本农田区"));
        assertFalse(yaml.contains("城镇建设用地区"));
    }
}
