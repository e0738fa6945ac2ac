package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities;

import android.os.Looper;
import android.widget.TextView;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.R;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.SampleDevice;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AndroidUtil;

import com.esri.android.map.FeatureLayer;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.tasks.query.QueryParameters;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: OneMapActivity on a device storage holding the sample data. It prints what
 * the map shows; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class OneMapActivityTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void startsOnTheSampleData() throws Exception {
        File root = SampleDevice.install(storage.getRoot());
        File data = new File(root, "SYVATEC/Onemap/data/default");

        OneMapActivity activity = Robolectric.buildActivity(OneMapActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // Config read from default.conf; DLTB.dat unpacked beside its shapefile.
        assertEquals("DLTB", OneMapActivity.config.getMap().getOperationalLayers().get(0).getId());
        assertTrue(new File(data, "DLTB.prj").isFile() && new File(data, "DLTB.shx").isFile());

        // The shapefile layer from storage, then the temporary graphics layers on top.
        MapView mapView = activity.getMapView();
        Layer[] layers = mapView.getLayers();
        System.out.println("OneMapActivity started on " + new File(root, "SYVATEC/Onemap/default.conf") + ", spatial reference "
                + mapView.getSpatialReference().getID() + ":");
        for (Layer layer : layers) {
            System.out.println("  layer " + layer.getName() + " (" + layer.getClass().getSimpleName()
                    + (layer.isVisible() ? ", visible" : ", hidden")
                    + (layer instanceof FeatureLayer ? ", " + features((FeatureLayer) layer) + " features" : "") + ")");
        }
        // Every configured layer loads (the sample's are local shapefiles), the temp layers last.
        int configured = OneMapActivity.config.getMap().getBaseLayers().size() + OneMapActivity.config.getMap().getOperationalLayers().size();
        assertEquals(configured + 2, layers.length);
        assertEquals("shpDLTB", layers[0].getName());
        assertTrue(layers[0].isVisible());
        assertEquals(4, features((FeatureLayer) layers[0]));
        assertEquals(4549, mapView.getSpatialReference().getID());
        assertEquals(AndroidUtil.GraphicNames.DRAW_GRAPHICS.name(), layers[configured].getName());
        assertEquals(AndroidUtil.GraphicNames.TEMP_GRAPHICS.name(), layers[configured + 1].getName());
        assertTrue(layers[configured] instanceof GraphicsLayer && layers[configured + 1] instanceof GraphicsLayer);

        // The scale bar, filled 5 s after the start: the map's scale, and the ground length of the bar.
        String scale = ((TextView) activity.findViewById(R.id.scaletext)).getText().toString();
        String bar = ((TextView) activity.findViewById(R.id.scalelab)).getText().toString();
        System.out.println("  " + scale + ", scale bar " + bar);
        assertEquals("比例尺 1:" + Math.round(mapView.getScale()), scale);
        // The bar's width in inches at 96 dpi, times the scale.
        double barMeters = activity.findViewById(R.id.scalebar).getWidth() / 96.0 * 0.0254 * mapView.getScale();
        assertEquals(barMeters, Double.parseDouble(bar.replace("米", "")), barMeters * 0.01 + 1);
    }

    private static int features(FeatureLayer layer) throws Exception {
        int count = 0;
        for (Object feature : layer.getFeatureTable().queryFeatures(new QueryParameters(), null).get()) {
            count++;
        }
        return count;
    }
}
