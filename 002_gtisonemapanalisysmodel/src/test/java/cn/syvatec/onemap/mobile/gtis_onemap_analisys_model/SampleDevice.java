package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model;

import android.os.Process;
import android.os.storage.StorageManager;

import cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.activities.OneMapActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the device's storage volumes. install puts a copy of the app's sample data
 * (sample/SYVATEC/Onemap/...) on a volume, as on a device prepared for the app, and forgets the
 * config an earlier start loaded.
 */
public final class SampleDevice {

    private SampleDevice() {
    }

    /** A volume at root holding a copy of the sample; the only volume unless more are added. */
    public static File install(File root) throws IOException {
        copySample(root);
        shadowOf(storageManager()).resetStorageVolumeList();
        addVolume(root, false);
        OneMapActivity.config = null;
        return root;
    }

    public static void copySample(File root) throws IOException {
        Path sample = new File("sample").toPath();
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path from : (Iterable<Path>) files::iterator) {
                Path to = root.toPath().resolve(sample.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    public static void addVolume(File root, boolean removable) {
        shadowOf(storageManager()).addStorageVolume(new StorageVolumeBuilder(root.getName(), root, root.getName(),
                Process.myUserHandle(), "mounted").setIsRemovable(removable).build());
    }

    private static StorageManager storageManager() {
        return RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
    }
}
