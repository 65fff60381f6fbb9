package com.ibm.websphere.personalization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The library's settings, read once from the class-path file PersConfig.properties next to this
 * class. A setting that the file does not hold is null, or the caller's default.
 */
public class PersConfig {

    private static final String SETTINGS_FILE = "PersConfig.properties";

    private static final Properties SETTINGS = load();

    private PersConfig() {
    }

    private static Properties load() {
        Properties props = new Properties();
        InputStream in = PersConfig.class.getResourceAsStream(SETTINGS_FILE);
        if (in != null) {
            try {
                props.load(in);
            } catch (IOException e) {
                // An unreadable file leaves the settings that were read before the failure.
                e.printStackTrace(System.err);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
        return props;
    }

    /**
     * @return the setting, or null if it is not set
     */
    public static String getString(String key) {
        return SETTINGS.getProperty(key);
    }

    /**
     * @return the setting, or defaultValue if it is not set
     */
    public static String getString(String key, String defaultValue) {
        return SETTINGS.getProperty(key, defaultValue);
    }
}
