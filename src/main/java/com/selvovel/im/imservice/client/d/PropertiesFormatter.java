/*
 * Renders a Properties set as a text block: a title banner, one line per property with the key
 * padded to a 28-column field, then a closing rule. Every line ends with the platform line
 * separator. Keys come from propertyNames, in the table's own iteration order rather than sorted.
 */
package com.selvovel.im.imservice.client.d;

import com.selvovel.im.imservice.client.a.Client;
import com.selvovel.im.imservice.client.b.LoggerFactory;
import com.selvovel.im.imservice.client.b.Logger2;

import java.util.Enumeration;
import java.util.Properties;

public final class PropertiesFormatter {
    private static final String className = Client.class.getName();
    private static final Logger2 logger;
    private static final String lineSeparator;

    // Pads keys shorter than 28 characters with trailing spaces.
    private static String padKey(String key) {
        int length = key.length();
        // Keys of 28 characters or more are returned unchanged, so their colon sits further right
        // than in the other lines.
        if (length < 28) {
            int spacesNeeded = 28 - length;
            StringBuffer paddedKey = new StringBuffer(28);
            paddedKey.append(key);
            // Runs spacesNeeded times: a 25-character key gets 3 spaces and comes out 28 wide.
            for (int i = spacesNeeded; i > 0; i--) {
                paddedKey.append(' ');
            }
            return paddedKey.toString();
        } else {
            return key;
        }
    }

    public static String format(Properties properties, String title) {
        Enumeration sortedKeys;
        sortedKeys = properties.propertyNames();
        StringBuffer formattedProperties = new StringBuffer();
        // The banner starts with a separator, so the output opens with an empty line; title
        // "Props" gives "============== Props ==============".
        formattedProperties.append((new StringBuilder()).append(lineSeparator).append("============== ").append(title).append(" ==============").append(lineSeparator).toString());
        while (sortedKeys.hasMoreElements()) {
            String key = (String) sortedKeys.nextElement();
            // Key "port" with value 1883 becomes "port", 24 spaces, then ":  1883" and the
            // separator.
            formattedProperties.append((new StringBuilder()).append(padKey(key)).append(":  ").append(properties.get(key)).append(lineSeparator).toString());
        }

        formattedProperties.append((new StringBuilder()).append("==========================================").append(lineSeparator).toString());
        return formattedProperties.toString();
    }

    static {
        logger = LoggerFactory.getLogger(className);
        // Falls back to "\n" when the line.separator property is unset.
        lineSeparator = System.getProperty("line.separator", "\n");
    }
}
