// Replacement for the patrol server (the mobile API behind LeasActivity's leasUrl), which can't be had:
// a small working server on localhost. Its users, map config, patrol types and lands with their shapes
// come from patrol.json; it answers JSON, or GZIP-compressed Java-serialized objects where the app's
// ApiUtil reads them, and it keeps what is uploaded (forms in memory, photos in a folder). The map
// services that its config names (under /oms/) answer only their description, for their spatial reference.
package cn.syvatec.leas.mobile;

import cn.syvatec.busi.model.MobileGeoModel;
import cn.syvatec.busi.model.MobileLandModel;
import cn.syvatec.busi.model.MobileLandPageModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class PatrolServer {
    public static final String CONTEXT = "/leas/mobile/";

    private final HttpServer server;
    private final JSONObject data;
    private final int maxPageSize;
    private final File uploadDir;
    private final Set<String> devices = ConcurrentHashMap.newKeySet();
    /** The lands don't change once loaded; landPageDownload sends them while lastDownTime is before this. */
    private final long loadedAt = System.currentTimeMillis();
    /** Each request received: its path under "path", then its parameters. */
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    /** Uploaded land forms by land id. */
    private final Map<String, Map<String, String>> uploadedLands = new ConcurrentHashMap<>();
    private final List<File> uploadedPhotos = new CopyOnWriteArrayList<>();

    public PatrolServer(int port, int maxPageSize, File uploadDir) throws IOException {
        try (InputStream in = PatrolServer.class.getResourceAsStream("/patrol.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        this.maxPageSize = maxPageSize;
        this.uploadDir = uploadDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(CONTEXT, this::handle);
        server.createContext("/oms/", exchange -> {
            if (serviceUrls().contains(exchange.getRequestURI().getPath().substring("/oms/".length()))) {
                sendJson(exchange, new JSONObject().fluentPut("spatialReference", data.getJSONObject("serviceSpatialReference")));
            } else {
                send(exchange, 404, "text/plain", "no such service".getBytes(StandardCharsets.UTF_8));
            }
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        PatrolServer patrolServer = new PatrolServer(port, 100, new File(args.length > 1 ? args[1] : "patrol-uploads"));
        patrolServer.start();
        System.out.println("Patrol server: leasUrl=" + patrolServer.getBaseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
    }

    public List<Map<String, String>> getRequests() {
        return requests;
    }

    public Map<String, Map<String, String>> getUploadedLands() {
        return uploadedLands;
    }

    public List<File> getUploadedPhotos() {
        return uploadedPhotos;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            List<String[]> files = new ArrayList<>();
            if (contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
            } else {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
            }
            Map<String, String> request = new HashMap<>(params);
            request.put("path", path);
            requests.add(request);
            switch (path) {
                case "registerAndLogin":
                    sendJson(exchange, registerAndLogin(params));
                    break;
                case "config/":
                    sendJson(exchange, config(params, exchange.getRequestHeaders().getFirst("Host")));
                    break;
                case "getXcTypeList":
                    sendJson(exchange, result(true, null).fluentPut("xcTypeList", data.getJSONArray("types")));
                    break;
                case "landPageDownload":
                    send(exchange, 200, "application/octet-stream", compress(JSON.toJSONString(landPage(params))));
                    break;
                case "getGeoStringByDkid":
                    send(exchange, 200, "application/octet-stream", compress(geoModel(params.get("colXcdkid"))));
                    break;
                case "tianbao":
                    tianbao(exchange, land(params.get("colXcdkid")));
                    break;
                case "upload/singleLand":
                    sendJson(exchange, uploadLand(params));
                    break;
                case "multi_upload.f":
                    sendJson(exchange, uploadPhotos(params.get("colXcdkid"), files));
                    break;
                default:
                    send(exchange, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, result(false, e.toString()));
        } finally {
            exchange.close();
        }
    }

    private JSONObject registerAndLogin(Map<String, String> params) {
        for (Object item : data.getJSONArray("users")) {
            JSONObject user = (JSONObject) item;
            if (user.getString("userId").equals(params.get("userId")) && params.get("deviceId") != null) {
                devices.add(params.get("deviceId"));
                return result(true, "登录成功").fluentPutAll(user);
            }
        }
        return result(false, "用户不存在！");
    }

    /** The map template, for registered devices only; relative layer URLs start at omsUrl. */
    private JSONObject config(Map<String, String> params, String host) {
        if (!devices.contains(params.get("deviceId"))) {
            return result(false, "设备未注册！");
        }
        JSONObject tpl = data.getJSONObject("config").clone();
        tpl.put("omsUrl", "http://" + host + "/oms/");
        return result(true, null).fluentPut("result", tpl);
    }

    /** The lands of a dept changed after lastDownTime, one page of them; the page size is capped. */
    private MobileLandPageModel landPage(Map<String, String> params) {
        long now = System.currentTimeMillis();
        long lastDownTime = Long.parseLong(params.getOrDefault("lastDownTime", "0"));
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int pageSize = Math.min(Integer.parseInt(params.getOrDefault("pageSize", "100")), maxPageSize);
        List<MobileLandModel> changed = new ArrayList<>();
        for (JSONObject land : lands()) {
            if (land.getString("deptId").equals(params.get("deptId")) && loadedAt > lastDownTime) {
                changed.add(land.toJavaObject(MobileLandModel.class));
            }
        }
        MobileLandPageModel.Results<MobileLandModel> results = new MobileLandPageModel.Results<>();
        results.setTotalPage((changed.size() + pageSize - 1) / pageSize);
        int from = Math.min((page - 1) * pageSize, changed.size());
        results.setRows(new ArrayList<>(changed.subList(from, Math.min(from + pageSize, changed.size()))));
        MobileLandPageModel model = new MobileLandPageModel();
        model.setSuccess(true);
        model.setLastDownTime(now);
        model.setMobileLandPage(results);
        return model;
    }

    /** The land's shape as a GeoJSON FeatureCollection in WGS84; no geoString for an unknown land. */
    private MobileGeoModel geoModel(String landId) {
        MobileGeoModel model = new MobileGeoModel();
        JSONObject land = land(landId);
        if (land != null) {
            JSONObject feature = new JSONObject().fluentPut("type", "Feature")
                    .fluentPut("properties", new JSONObject().fluentPut("colXcdkid", landId))
                    .fluentPut("geometry", land.getJSONObject("shape"));
            model.setGeoString(new JSONObject().fluentPut("type", "FeatureCollection")
                    .fluentPut("crs", JSON.parseObject("{\"type\":\"name\",\"properties\":{\"name\":\"EPSG:4326\"}}"))
                    .fluentPut("features", new JSONArray().fluentAdd(feature)).toJSONString());
        }
        return model;
    }

    /** The patrol form page: it fills itself from the app (getJctbJsonInfo) and saves through alert. */
    private void tianbao(HttpExchange exchange, JSONObject land) throws IOException {
        if (land == null) {
            send(exchange, 404, "text/html; charset=utf-8", "<html><body>地块不存在</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>巡查填报</title></head><body>"
                + "<h3>" + land.getString("colZpDkmc") + "（" + land.getString("colZpDkbh") + "）</h3>"
                + "<p>巡查情况 <textarea id=\"xcqk\"></textarea></p>"
                + "<p>是否违法 <select id=\"sfwf\"><option>否</option><option>是</option></select></p>"
                + "<button onclick=\"save()\">保存</button><script>"
                + "var info = JSON.parse(syvatecOneMap.getJctbJsonInfo());"
                + "document.getElementById('xcqk').value = info.xcqk || '';"
                + "document.getElementById('sfwf').value = info.sfwf || '否';"
                + "function save() { info.xcqk = document.getElementById('xcqk').value;"
                + " info.sfwf = document.getElementById('sfwf').value;"
                + " alert(JSON.stringify(info)); syvatecOneMap.jsRefreshMapLayer(); }"
                + "</script></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject uploadLand(Map<String, String> params) {
        if (land(params.get("colXcdkid")) == null) {
            return result(false, "地块不存在！");
        }
        uploadedLands.put(params.get("colXcdkid"), params);
        return result(true, "上传成功");
    }

    private JSONObject uploadPhotos(String landId, List<String[]> files) throws IOException {
        if (land(landId) == null) {
            return result(false, "地块不存在！");
        }
        File dir = new File(uploadDir, landId);
        dir.mkdirs();
        for (String[] file : files) {
            File photo = new File(dir, file[0] + "_" + new File(file[1]).getName());
            Files.write(photo.toPath(), file[2].getBytes(StandardCharsets.ISO_8859_1));
            uploadedPhotos.add(photo);
        }
        return result(true, "上传成功").fluentPut("count", files.size());
    }

    private List<JSONObject> lands() {
        return data.getJSONArray("lands").toJavaList(JSONObject.class);
    }

    /** The service URLs (relative to omsUrl) of the config's layers. */
    private List<String> serviceUrls() {
        List<String> urls = new ArrayList<>();
        JSONObject map = data.getJSONObject("config").getJSONObject("map");
        for (String group : new String[]{"baseLayers", "operationalLayers"}) {
            for (JSONObject layer : map.getJSONArray(group).toJavaList(JSONObject.class)) {
                urls.add(layer.getString("url"));
            }
        }
        return urls;
    }

    private JSONObject land(String landId) {
        for (JSONObject land : lands()) {
            if (land.getString("colXcdkid").equals(landId)) {
                return land;
            }
        }
        return null;
    }

    private static JSONObject result(boolean success, String msg) {
        return new JSONObject().fluentPut("success", success).fluentPut("msg", msg);
    }

    /** An object as the app's ZipUtils reads it: Java-serialized, then GZIP-compressed. */
    private static byte[] compress(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
            out.writeObject(object);
        }
        return bytes.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Fields go to params; each file to files as {field name, file name, content as ISO-8859-1 text}. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<String[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = headerValue(headers, "; name=\"");
            String fileName = headerValue(headers, "filename=\"");
            if (fileName != null) {
                files.add(new String[]{name, fileName, content});
            } else if (name != null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String headerValue(String headers, String key) {
        int start = headers.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
