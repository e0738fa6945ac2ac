package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.services;

import android.content.Context;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.SampleDevice;
import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.util.AndroidUtil;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The storage the start reads: the volume that holds SYVATEC/Onemap/default.conf, a removable one
 * first; none at all gives no config.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigServiceTest {

    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    @Test
    public void theVolumeHoldingTheConfigIsRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File internal = SampleDevice.install(folders.newFolder("internal"));
        File card = folders.newFolder("card");
        SampleDevice.addVolume(card, true);
        // A card without the config: the first volume, which holds it, is read.
        assertEquals(Collections.singletonList(internal.getPath()), AndroidUtil.getExtSDCardPaths(context));
        assertEquals("DLTB", new ConfigService(context).getConfig().getMap().getOperationalLayers().get(0).getId());

        // A card with the config wins.
        SampleDevice.copySample(card);
        assertEquals(Collections.singletonList(card.getPath()), AndroidUtil.getExtSDCardPaths(context));

        // No volume holds one.
        new File(internal, "SYVATEC/Onemap/default.conf").delete();
        new File(card, "SYVATEC/Onemap/default.conf").delete();
        assertEquals(Collections.emptyList(), AndroidUtil.getExtSDCardPaths(context));
        assertNull(new ConfigService(context).getConfig());
    }
}
