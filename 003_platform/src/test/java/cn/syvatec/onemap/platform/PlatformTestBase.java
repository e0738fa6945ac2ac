/*
 * Base for the platform tests. Once per test class it points the platform.config system property
 * at a JUnit temporary folder, starts the Spring context from platform.xml, and closes that
 * context after the class. Before each test it copies the files of the working directory's config
 * folder into the temporary folder, overwriting whatever the previous test changed.
 */
package cn.syvatec.onemap.platform;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The platform's own context (platform.xml) over a copy of the sample config folder, reset before each test.
 */
public abstract class PlatformTestBase {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    protected static File config;

    protected static ClassPathXmlApplicationContext context;

    @BeforeClass
    public static void startContext() {
        // The class rule creates the folder before @BeforeClass runs, so its root already exists
        // here.
        config = folder.getRoot();
        System.setProperty("platform.config", config.getPath());
        // The constructor refreshes the context at once, so the property must be set first.
        context = new ClassPathXmlApplicationContext("platform.xml");
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    @Before
    public void resetConfig() throws Exception {
        // Only files found in config are reset; files a test added that config lacks stay in the
        // folder.
        for (File file : new File("config").listFiles()) {
            Files.copy(file.toPath(), new File(config, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
