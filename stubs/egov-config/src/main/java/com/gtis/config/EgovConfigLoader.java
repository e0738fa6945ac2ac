// Stand-in for the vendor's config loader (not served), written from its one caller, 001's ConfigLoaderListener.
package com.gtis.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Loads the settings file {@value #DEFAULT_FILE} from the class path into the system properties
 * before the Spring context starts, so that bean definitions can name them as placeholders. A
 * property already set (for example with -D) is kept.
 */
public final class EgovConfigLoader {

    public static final String DEFAULT_FILE = "egov.properties";

    private EgovConfigLoader() {
    }

    public static void load(String[] args) throws IOException {
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(DEFAULT_FILE);
        if (in == null) {
            throw new IOException(DEFAULT_FILE + " not found on the class path");
        }
        Properties props = new Properties();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            props.load(reader);
        }
        for (String key : props.stringPropertyNames()) {
            if (System.getProperty(key) == null) {
                System.setProperty(key, props.getProperty(key));
            }
        }
    }
}
