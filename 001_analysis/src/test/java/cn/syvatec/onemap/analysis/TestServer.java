/*
 * Starts the web app in an embedded Jetty server the first time any request helper runs, and gives
 * tests GET, form POST and multipart POST helpers that share one HttpClient. Every helper builds
 * its URI from base(), so the server, its port and the temporary config copy are created lazily
 * and then reused for the rest of the JVM. shippedSet reads the shipped YAML directly, and save
 * sends a set as JSON to the save route. A test can therefore start from the shipped set, change
 * it and put the changed set in force.
 */
package cn.syvatec.onemap.analysis;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Map;
import java.util.StringJoiner;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.yaml.snakeyaml.Yaml;

/**
 * The web app as the README starts it (web.xml, Spring XML, JSP views), on a free port, once per
 * test run; the analysis set is a temporary copy of the shipped one.
 */
public final class TestServer {

    /**
     * A relative path, so it resolves against the working directory; tests must run from the
     * module directory for this file and src/main/webapp to be found.
     */
    public static final File SHIPPED = new File("src/main/resources/analysis.yml");
    /**
     * Null until the first base() call, then the temporary copy whose file: URI is stored in the
     * analysis.config property.
     */
    public static File config;
    private static String base;
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    /**
     * Synchronized so that parallel tests start only one server; if any step throws, base stays
     * null and the next call runs the whole setup again.
     */
    static synchronized String base() throws Exception {
        if (base == null) {
            config = File.createTempFile("analysis", ".yml");
            config.deleteOnExit();
            // createTempFile has already made an empty file, so without REPLACE_EXISTING the copy
            // would fail with FileAlreadyExistsException.
            Files.copy(SHIPPED.toPath(), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // Set before start(), so anything that reads this property while the web app starts
            // gets the copy's URI rather than the shipped file.
            System.setProperty("analysis.config", config.toURI().toString());
            // Port 0 lets the operating system pick a free port; the real port is read back from
            // the connector after start().
            Server server = new Server(0);
            WebAppContext context = new WebAppContext("src/main/webapp", "/");
            // Classes on the surrounding test classpath are loaded before the web app's own.
            context.setParentLoaderPriority(true);
            // Jetty scans only container jars that match this pattern, which brings in the JSTL
            // implementation jar's tag libraries for the JSP views.
            context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/taglibs-standard-impl-[^/]*\\.jar$");
            // The Jasper initializer, the InstanceManager and the starter bean together give the
            // context JSP support; the starter runs the initializers when the context starts.
            context.setAttribute("org.eclipse.jetty.containerInitializers",
                    Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
            context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
            context.addBean(new ServletContainerInitializersStarter(context), true);
            server.setHandler(context);
            server.start();
            // getConnectors()[0] is the connector that new Server(0) made; its getLocalPort holds
            // the real port only after start() has returned.
            base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        }
        return base;
    }

    /**
     * Reads the shipped file, not the temporary copy, so it returns the original set even after
     * tests have saved other sets.
     */
    static Map shippedSet() throws Exception {
        try (Reader reader = new InputStreamReader(new FileInputStream(SHIPPED), StandardCharsets.UTF_8)) {
            return new Yaml().load(reader);
        }
    }

    /**
     * Puts the set in force through the save route.
     */
    static void save(Map set) throws Exception {
        // The set is sent as JSON in the single form field analyzeSet.
        post("/admin/rest/save", "analyzeSet", JSON.toJSONString(set));
    }

    static HttpResponse<String> get(String path) throws Exception {
        // Each helper goes through base(), so the first request of a run starts the server.
        return CLIENT.send(HttpRequest.newBuilder(URI.create(base() + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * A form POST of name/value pairs.
     */
    static HttpResponse<String> post(String path, String... pairs) throws Exception {
        // The pairs alternate name and value, so their count must be even. Names are sent as given
        // and only values are URL-encoded, e.g. ("a", "x y") gives a=x+y.
        StringJoiner form = new StringJoiner("&");
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i] + "=" + URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return CLIENT.send(HttpRequest.newBuilder(URI.create(base() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * A multipart POST of one file as the part "file".
     */
    static HttpResponse<String> upload(String path, String fileName, byte[] content) throws Exception {
        // Head, content and tail are joined byte for byte, so binary content goes into the part
        // unchanged.
        String boundary = "onemapBoundary";
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[head.length + content.length + tail.length];
        System.arraycopy(head, 0, body, 0, head.length);
        System.arraycopy(content, 0, body, head.length, content.length);
        System.arraycopy(tail, 0, body, head.length + content.length, tail.length);
        return CLIENT.send(HttpRequest.newBuilder(URI.create(base() + path))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
