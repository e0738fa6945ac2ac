/*
 * Checks the thematic map service against multiple.json in the test config folder. It checks that
 * insert, update and delete reach the file with entries in id order, and that a missing id or a
 * missing template raises a message naming it. It also checks that the logging aspect prints for
 * the annotated delete but not for findAll. The context and config folder come from
 * PlatformTestBase.
 */
package cn.syvatec.onemap.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.syvatec.onemap.platform.entity.MultipleMap;
import cn.syvatec.onemap.platform.service.MultipleMapService;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class MultipleMapServiceTest extends PlatformTestBase {

    private MultipleMap map(String id, String name) {
        MultipleMap map = new MultipleMap();
        map.setId(id);
        map.setName(name);
        return map;
    }

    @Test
    public void crudIsStoredInMultipleJson() throws Exception {
        MultipleMapService service = context.getBean(MultipleMapService.class);
        // After these three calls the file holds only zt00 and zt02, in id order, with zt02
        // renamed.
        service.insert(map("zt00", "土地利用现状"));
        service.update(map("zt02", "基本农田"));
        service.delete("zt01");

        assertEquals("基本农田", service.findById("zt02").getName());
        List<MultipleMap> stored = JSON.parseArray(new String(Files.readAllBytes(new File(config, "multiple.json").toPath()), StandardCharsets.UTF_8), MultipleMap.class);
        assertEquals(2, stored.size());
        assertEquals("zt00", stored.get(0).getId());
        assertEquals("基本农田", stored.get(1).getName());
    }

    @Test
    public void errorsComeWithThematicMessages() {
        MultipleMapService service = context.getBean(MultipleMapService.class);
        try {
            service.findById("zt09");
            fail();
        } catch (RuntimeException e) {
            assertEquals("专题图【zt09】不存在", e.getMessage());
        }
        // With the template gone, the next read fails with the template message rather than
        // returning an empty list.
        new File(config, "multiple.json").delete();
        try {
            service.findAll();
            fail();
        } catch (RuntimeException e) {
            assertEquals("专题图配置读取失败：模板【multiple.json】不存在，请确认是否存在该模板！", e.getMessage());
        }
    }

    @Test
    public void aspectLogsAnnotatedCallsOnly() {
        MultipleMapService service = context.getBean(MultipleMapService.class);
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.out is swapped for a UTF-8 buffer so the aspect's printed line can be read; the
        // finally restores the real stream for later output.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            service.findAll();
            assertFalse(buffer.toString(StandardCharsets.UTF_8).contains("方法名"));
            service.delete("zt01");
        } finally {
            System.setOut(out);
        }
        String log = buffer.toString(StandardCharsets.UTF_8);
        // The aspect's line names the implementation class and the method, and gives the arguments
        // as a JSON array.
        assertTrue(log, log.contains("类：【cn.syvatec.onemap.platform.service.impl.MultipleMapServiceImpl】方法名：【delete】参数:[\"zt01\"]"));
    }
}
