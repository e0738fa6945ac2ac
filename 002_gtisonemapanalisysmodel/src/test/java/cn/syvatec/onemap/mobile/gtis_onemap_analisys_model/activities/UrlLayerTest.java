/*
 * Starts an HTTP server on a free local port that answers the identify and query paths of one map
 * service and records each request's path and where clause. The test then adds that URL as a layer
 * to the installed sample config before the activity starts. It long-presses the map inside the
 * served feature and checks that the service answers next to the local layer. It then searches the
 * service's sublayer and checks both the recorded where clause and the listed result.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.SampleDevice;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets.IdentifyCalloutView2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.MapTouch.longPress;
import static cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.MapTouch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Identify and search on a layer with a URL: a map service on this machine, whose one feature
 * (规划用途 城镇建设用地 over x 385000-385400, y 3546000-3546400) answers identify at points inside it.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlLayerTest {

    /**
     * One polygon in the service's JSON form: it is the identify result for points inside it and
     * the one feature of every query answer.
     */
    private static final String FEATURE = "{\"attributes\": {\"YTMC\": \"城镇建设用地\"}, \"geometry\": {\"rings\": [[[385000, 3546000], [385000, 3546400], [385400, 3546400], [385400, 3546000], [385000, 3546000]]]}}";

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Each entry is a request path, followed by a space and the decoded where clause when there is
     * one; the asserts pass the list as their failure message.
     */
    private final List<String> requests = new ArrayList<>();

    private HttpServer server;

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, freeing its port after each test.
        server.stop(0);
    }

    @Test
    public void identifiesAndSearchesThroughTheMapService() throws Exception {
        // Port 0 lets the system pick a free port, which the URL below reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/arcgis/rest/services/GH/MapServer", exchange -> {
            // The query is decoded so the regexes see plain text. Without where=, the second
            // alternative of the replaceAll below matches and its unset group yields nothing, so
            // trim leaves only the path.
            String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
            // The path, with the where clause of a query.
            requests.add((exchange.getRequestURI().getPath() + " " + query.replaceAll("(?s).*(where=[^&]*).*|(?s).*", "$1")).trim());
            Matcher x = Pattern.compile("\"x\":([-0-9.]+)").matcher(query);
            // Only the first "x" value is checked, strictly between 385000 and 385400: the long
            // press at x 385050 is inside, while a point outside gets an empty results array.
            boolean inside = x.find() && Double.parseDouble(x.group(1)) > 385000 && Double.parseDouble(x.group(1)) < 385400;
            // Paths ending in /identify get a results array; any other path, such as the
            // sublayer's /0/query, gets FEATURE whatever the where clause says.
            String body = exchange.getRequestURI().getPath().endsWith("/identify")
                    ? "{\"results\": [" + (inside ? FEATURE : "") + "]}" : "{\"features\": [" + FEATURE + "]}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, because each Chinese
            // character takes several bytes.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/arcgis/rest/services/GH/MapServer";
        File conf = new File(SampleDevice.install(storage.getRoot()), "SYVATEC/Onemap/default.conf");
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8));
        // fastjson's lenient parser accepts the unquoted keys and single quotes; GHYT is the
        // layerName the module entries below refer to.
        config.getJSONObject("map").getJSONArray("operationalLayers").add(JSON.parseObject("{id: 'GHYT', name: '规划', type: 'url_dynamic', visible: true, url: '" + url + "'}"));
        String layer = "{layerName: 'GHYT', layerAlias: '规划', layerIndex: 0, titleField: 'YTMC', returnFields: [{name: 'YTMC', alias: '规划用途'}],"
                + " queryFields: [{alias: '用途', name: 'YTMC', type: 'string', operator: 'like'}]}";
        // Entry 1 of the layers list in each of the first two modules becomes the service layer,
        // so the spinner later selects position 1; layerIndex 0 sends the search to /0/query.
        config.getJSONArray("modules").getJSONObject(0).getJSONObject("config").getJSONArray("layers").set(1, JSON.parseObject(layer));
        config.getJSONArray("modules").getJSONObject(1).getJSONObject("config").getJSONArray("layers").set(1, JSON.parseObject(layer));
        // The file must be written before buildActivity, which reads it during setup.
        Files.write(conf.toPath(), config.toJSONString().getBytes(StandardCharsets.UTF_8));
        OneMapActivity activity = Robolectric.buildActivity(OneMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Identify over 水田 of DLTB and the service's feature: both layers answer.
        activity.findViewById(R.id.map_sxsb).performClick();
        longPress(activity.getMapView(), 385050, 3546100);
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.identify_result_content_panel);
        // waitFor polls until the first callout view has been added to the panel.
        IdentifyCalloutView2 view = waitFor(() -> (IdentifyCalloutView2) panel.getChildAt(0));
        assertEquals(2, view.getIdentifyResult().size());
        // Result 1 is the service's: the returnFields alias and the YTMC value joined by the
        // @operaone@ and @operatwo@ separators.
        assertEquals("规划用途@operaone@城镇建设用地@operatwo@", view.getIdentifyResult().get(1).get("content"));
        assertTrue(requests.toString(), requests.contains("/arcgis/rest/services/GH/MapServer/identify"));

        // Search on the service's sublayer 0 with the where clause the conditions make.
        activity.findViewById(R.id.analysis_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View search = activity.getSearchFragment().getView();
        ((Spinner) search.findViewById(R.id.layersSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) ((ViewGroup) search.findViewById(R.id.conditionsContentLayout)).getChildAt(0).findViewById(R.id.queryFieldValue)).setText("城镇");
        search.findViewById(R.id.searchBtn).performClick();
        TextView resultTitle = (TextView) search.findViewById(R.id.resultTitle);
        waitFor(() -> "共查询到1条记录！".equals(resultTitle.getText().toString()));
        assertTrue(requests.toString(), requests.contains("/arcgis/rest/services/GH/MapServer/0/query where=YTMC like '%城镇%'"));
        ListView page = (ListView) ((ViewPager) search.findViewById(R.id.resultPager)).getChildAt(0);
        // Items are numbered from 1 and headed by the titleField value.
        assertEquals("1、城镇建设用地", ((TextView) page.getAdapter().getView(0, null, page).findViewById(R.id.itemHeader)).getText().toString());
    }
}
