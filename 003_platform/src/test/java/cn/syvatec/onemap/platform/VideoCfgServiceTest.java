/*
 * Exercises VideoCfgService over the config copy made by the base class. The tests create, rename,
 * read and delete regions and their devices, import devices from ArcGIS queries served by a local
 * HTTP server, and import from an uploaded spreadsheet. Results are checked through getConfig,
 * whose regions list holds maps with name and devices entries, and through the service's region
 * and device lookups. Each test starts from the reset config, so the fixed names it expects come
 * from the sample files.
 */
package cn.syvatec.onemap.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cn.syvatec.onemap.platform.service.VideoCfgService;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

public class VideoCfgServiceTest extends PlatformTestBase {

    /**
     * Returns the first region in the service's current config whose name matches, or null when
     * none does.
     */
    private Map region(String name) {
        for (Map region : (List<Map>) context.getBean(VideoCfgService.class).getConfig().get("regions")) {
            if (name.equals(region.get("name"))) {
                return region;
            }
        }
        return null;
    }

    /**
     * Each name is followed by ';', so devices A and B give "A;B;" and an empty list gives "". A
     * region without a devices entry throws NullPointerException.
     */
    private String names(Map region) {
        StringBuilder names = new StringBuilder();
        for (Map device : (List<Map>) region.get("devices")) {
            names.append(device.get("name")).append(';');
        }
        return names.toString();
    }

    @Test
    public void regionsAndDevicesInVideoCfg() {
        VideoCfgService service = context.getBean(VideoCfgService.class);
        // The region JSON carries no id, so the id read back is the one the service assigned.
        String regionId = (String) service.insertRegion("{\"name\":\"开发区\",\"enabled\":1}").get("id");
        String deviceId = (String) service.insertDevice(regionId, "{\"indexCode\":\"3201150001\",\"name\":\"东门\"}").get("id");
        service.insertDevice(regionId, "{\"id\":\"c010\",\"indexCode\":\"3201150002\",\"name\":\"西门\"}");
        // A device for an unknown region id is refused with null rather than an exception.
        assertNull(service.insertDevice("r999", "{\"name\":\"北门\"}"));

        service.updateRegion(regionId, "{\"id\":\"" + regionId + "\",\"name\":\"江宁开发区\"}");
        service.updateDevice("c010", regionId, "{\"id\":\"c010\",\"indexCode\":\"3201150002\",\"name\":\"西门入口\"}");
        assertEquals("江宁开发区", service.getRegion(regionId).get("name"));
        // The renamed device is expected to stay second, after 东门, in the region's list.
        assertEquals("东门;西门入口;", names(service.getRegion(regionId)));
        assertEquals(2, service.getDevicesByRegion(regionId).size());
        assertEquals("东门", service.getDevice(deviceId, regionId).get("name"));
        // The one-argument getDevice is given an indexCode here, with no region.
        assertEquals("西门入口", service.getDevice("3201150002").get("name"));
        // c001 in r001 comes from the sample config, not from this test.
        assertEquals("中山路口", service.getDevice("c001", "r001").get("name"));

        service.deleteDevice(deviceId, regionId);
        assertEquals("西门入口;", names(service.getRegion(regionId)));
        service.deleteRegion(regionId);
        assertNull(service.getRegion(regionId));
        // Once its region is gone, getDevicesByRegion gives null rather than an empty list.
        assertNull(service.getDevicesByRegion(regionId));
        assertEquals(1, ((List) service.getConfig().get("regions")).size());
    }

    @Test
    public void importConfigMergesQueryFeatures() throws Exception {
        VideoCfgService service = context.getBean(VideoCfgService.class);
        byte[] features = Files.readAllBytes(new File(config, "devices.json").toPath());
        // Port 0 lets the system choose a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/arcgis/rest/services/video/MapServer/0/query", exchange -> {
            exchange.sendResponseHeaders(200, features.length);
            exchange.getResponseBody().write(features);
            exchange.close();
        });
        // Length -1 sends the headers with no body. No context matches layer 1, so the server
        // answers it with 404.
        server.createContext("/arcgis/rest/services/video/MapServer/2/query", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort() + "/arcgis/rest/services/video/MapServer/";
        try {
            // an empty reply imports nothing
            service.importConfig(url + "2/query?f=json", "arcgis");
            service.importConfig(url + "0/query?where=1%3D1&f=json", "arcgis");
            try {
                service.importConfig(url + "1/query?f=json", "arcgis");
                // fail() throws AssertionError, which the RuntimeException catch does not take, so
                // the test fails if the import succeeds.
                fail();
            } catch (RuntimeException e) {
                // an unreachable layer leaves video.cfg as it was
            }
        } finally {
            server.stop(0);
        }
        // Expects the features to be merged into regions by name, with 城区 keeping 中山路口, which the
        // sample config also holds as c001, ahead of the new 新街口.
        assertEquals("中山路口;新街口;", names(region("城区")));
        assertEquals("河西大街;", names(region("河西")));
        assertEquals("江边码头;", names(region("No Name")));
        Map device = service.getDevice("c102");
        assertEquals("192.0.2.22", device.get("ip"));
        // A delta of 0 requires the exact coordinate.
        assertEquals(118.7312, ((Number) device.get("x")).doubleValue(), 0);
    }

    @Test
    public void importConfigByFileReplacesRegions() throws Exception {
        VideoCfgService service = context.getBean(VideoCfgService.class);
        MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
        // Uploads the sample spreadsheet under the part name file.
        request.addFile(new MockMultipartFile("file", "devices.xls", null, Files.readAllBytes(new File(config, "devices.xls").toPath())));
        service.importConfigByFile(request);

        // The spreadsheet replaces the regions, leaving exactly its two.
        assertEquals(2, ((List) service.getConfig().get("regions")).size());
        assertEquals("鼓楼广场;珠江路;", names(region("城区")));
        assertEquals("仙林大道;", names(region("仙林")));
        Map device = service.getDevice("32010200001310000011");
        // A row's own id is kept, and the port stays the string "8000".
        assertEquals("c201", device.get("id"));
        assertEquals("8000", device.get("port"));
        // A row given no id gets a generated id 32 characters long.
        assertEquals(32, ((String) service.getDevice("32011300001310000021").get("id")).length());
    }
}
