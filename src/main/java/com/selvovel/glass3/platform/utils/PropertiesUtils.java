package com.selvovel.glass3.platform.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The firmware each product is meant to run (FirmwareVersion*, FirmwareName*, ProjectName*), from the
 * asset firmware.properties; empty when the asset is missing.
 */
public class PropertiesUtils {

    public static final String FIRMWARE_PROPERTIES = "firmware.properties";

    private PropertiesUtils() {
    }

    public static Properties getProperties(Context context, int productId) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(FIRMWARE_PROPERTIES)) {
            properties.load(in);
        } catch (IOException ignored) {
        }
        return properties;
    }
}
