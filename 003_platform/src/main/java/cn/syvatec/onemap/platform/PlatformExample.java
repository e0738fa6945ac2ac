/*
 * Builds the Spring context from platform.xml and calls the platform services in turn, printing
 * each result as JSON. The order is thematic map CRUD, video region and device CRUD, importing
 * devices from a local query URL and then from an uploaded spreadsheet, and registration queries
 * after loading a sample SQL script. Input files come from the folder named by the platform.config
 * system property. Later calls depend on earlier ones: the ids returned by the inserts drive the
 * updates and lookups, and the project and unit ids found by djh feed the unit queries.
 */
package cn.syvatec.onemap.platform;

import cn.syvatec.onemap.platform.bdc.service.BdcQueryService;
import cn.syvatec.onemap.platform.entity.MultipleMap;
import cn.syvatec.onemap.platform.service.MultipleMapService;
import cn.syvatec.onemap.platform.service.VideoCfgService;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockMultipartHttpServletRequest;

/**
 * 平台服务示例：platform.xml 的 Spring 上下文，配置文件夹 platform.config（模板与示例输入），
 * 本机 PostgreSQL；依次调用各服务并打印结果。
 */
public class PlatformExample {

    public static void main(String[] args) throws Exception {
        // When the property is unset, a folder named config under the working directory is used.
        File config = new File(System.getProperty("platform.config", "config"));
        // try-with-resources closes the context when the walk ends or throws.
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("platform.xml")) {
            // 专题图（multiple.json）；insert/update/delete 带 @AspectLog，切面打印调用
            MultipleMapService multipleMapService = context.getBean(MultipleMapService.class);
            MultipleMap map = new MultipleMap();
            map.setId("zt03");
            map.setName("土地利用现状");
            multipleMapService.insert(map);
            // Calling update with the same object changes the stored zt03 entry's name.
            map.setName("土地利用现状（2026）");
            multipleMapService.update(map);
            multipleMapService.delete("zt01");
            print("专题图 zt03", multipleMapService.findById("zt03"));
            print("专题图", multipleMapService.findAll());

            // 视频配置（video.cfg）
            VideoCfgService videoCfgService = context.getBean(VideoCfgService.class);
            // insertRegion returns a map holding the generated id, which ties the device, the
            // updates and the final delete to this region.
            String regionId = (String) videoCfgService.insertRegion("{\"name\":\"开发区\",\"enabled\":1}").get("id");
            Map device = videoCfgService.insertDevice(regionId, "{\"indexCode\":\"32011500001310000031\",\"name\":\"东门\",\"x\":118.8502,\"y\":31.9501,\"enabled\":1}");
            String deviceId = (String) device.get("id");
            // The update body repeats the device id next to the region id passed as an argument.
            videoCfgService.updateDevice(deviceId, regionId, "{\"id\":\"" + deviceId + "\",\"indexCode\":\"32011500001310000031\",\"name\":\"东门入口\",\"x\":118.8502,\"y\":31.9501,\"enabled\":1}");
            videoCfgService.updateRegion(regionId, "{\"id\":\"" + regionId + "\",\"name\":\"江宁开发区\",\"enabled\":1}");
            print("区域", videoCfgService.getRegion(regionId));
            print("区域中的摄像头", videoCfgService.getDevicesByRegion(regionId));
            print("摄像头（id）", videoCfgService.getDevice(deviceId, regionId));
            print("摄像头（indexCode）", videoCfgService.getDevice("32010200001310000001"));
            // Uses the fixed ids c001 and r001, not the ones created above.
            videoCfgService.deleteDevice("c001", "r001");
            videoCfgService.deleteRegion(regionId);
            print("视频配置", videoCfgService.getConfig());

            // 从 ArcGIS 风格的查询地址导入（本机 HTTP 服务提供 devices.json）
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            // The file is read once, and the same bytes answer every request to the query path.
            byte[] features = Files.readAllBytes(new File(config, "devices.json").toPath());
            server.createContext("/arcgis/rest/services/video/MapServer/0/query", exchange -> {
                exchange.sendResponseHeaders(200, features.length);
                exchange.getResponseBody().write(features);
                // The length sent in the header must equal the bytes written; close then ends the
                // exchange.
                exchange.close();
            });
            server.start();
            try {
                // where=1%3D1 is the URL-encoded 1=1, asking for every feature; the second
                // argument names the response format to parse.
                videoCfgService.importConfig("http://localhost:" + server.getAddress().getPort()
                        + "/arcgis/rest/services/video/MapServer/0/query?where=1%3D1&outFields=*&f=json", "arcgis");
            } finally {
                // Stopping in finally frees the port even when the import throws.
                server.stop(0);
            }
            print("导入查询地址后的视频配置", videoCfgService.getConfig());

            // 从 Excel 导入（替换全部区域）
            MockMultipartHttpServletRequest request = new MockMultipartHttpServletRequest();
            // The request carries the part name file and the file name devices.xls; the content
            // type is left null.
            request.addFile(new MockMultipartFile("file", "devices.xls", null, Files.readAllBytes(new File(config, "devices.xls").toPath())));
            videoCfgService.importConfigByFile(request);
            print("导入 Excel 后的视频配置", videoCfgService.getConfig());

            // 不动产登记查询（PostgreSQL，示例数据 bdc-sample.sql）
            new ResourceDatabasePopulator(false, false, "UTF-8", new FileSystemResource(new File(config, "bdc-sample.sql")))
                    .execute(context.getBean(DataSource.class));
            BdcQueryService bdc = context.getBean(BdcQueryService.class);
            String djh = "320102001001GB00001";
            print("findBdcRel", bdc.findBdcRel(djh));
            print("findBdcReltdsyq", bdc.findBdcReltdsyq(djh));
            // These are the project ids found by djh; the ByProid calls below use the fixed ids
            // P0001 and P0002 instead.
            List<String> proids = bdc.findProids(djh);
            print("findProids", proids);
            print("findGdDy", bdc.findGdDy(djh));
            print("findGdCf", bdc.findGdCf(djh));
            print("findGdYy", bdc.findGdYy(djh));
            print("findGdYg", bdc.findGdYg(djh));
            print("findGdDyByProid", bdc.findGdDyByProid("P0001"));
            print("findGdCfByProid", bdc.findGdCfByProid("P0001"));
            print("findGdYyByProid", bdc.findGdYyByProid("P0002"));
            print("findGdYgByProid", bdc.findGdYgByProid("P0001"));
            // The unit ids found by djh are passed as one list to each unit-level query.
            List<String> bdcdyids = bdc.findBdcdyids(djh);
            print("findBdcdyids", bdcdyids);
            print("findBdcFdcq", bdc.findBdcFdcq(bdcdyids));
            print("findBdcJsydzjdsyq", bdc.findBdcJsydzjdsyq(bdcdyids));
            print("findBdcFdcqDz", bdc.findBdcFdcqDz(bdcdyids));
            print("findBdcYg", bdc.findBdcYg(bdcdyids));
            print("findBdcDyaq", bdc.findBdcDyaq(bdcdyids));
            print("findBdcDyq", bdc.findBdcDyq(bdcdyids));
            print("findBdcYy", bdc.findBdcYy(bdcdyids));
            print("findBdcCf", bdc.findBdcCf(bdcdyids));
            print("findBdcXmzsRel", bdc.findBdcXmzsRel("P0001"));
            print("findBdcZs", bdc.findBdcZs("P0001"));
            print("findBdcQlr", bdc.findBdcQlr("P0001"));
            // findBdcZt takes a longer unit number that begins with the djh.
            print("findBdcZt", bdc.findBdcZt("320102001001GB00001F00010001"));
        }
    }

    private static void print(String title, Object result) {
        // fastjson serializes maps, lists and beans alike, so one helper prints every result.
        System.out.println(title + "：" + JSON.toJSONString(result));
    }
}
