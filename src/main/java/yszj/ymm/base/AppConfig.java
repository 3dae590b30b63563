/*
 * Holds settings read once at class initialisation. A missing file or a failed load leaves the
 * table empty, and lookups then return only system-property values or null.
 */
package yszj.ymm.base;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads ymm.properties once; a JVM system property "ymm.<key>" overrides each key.
 */
public class AppConfig {
    private static final Properties PROPS = new Properties();

    static {
        try {
            InputStream in = AppConfig.class.getClassLoader().getResourceAsStream("ymm.properties");
            if (in != null) {
                PROPS.load(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String get(String key) {
        // For key host this reads ymm.host first, then host from the file, and returns null if
        // neither defines it.
        return System.getProperty("ymm." + key, PROPS.getProperty(key));
    }
}
