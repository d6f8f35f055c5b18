/*
 * Recognizes text that starts with the WIFI: scheme and builds a WifiParsedResult from its
 * semicolon-terminated, letter-prefixed fields. Text without that prefix, or without a non-empty
 * S: field, yields null.
 */
package com.selvovel.glass3.ai.qr.result;

import com.selvovel.glass3.ai.qr.Result;

/**
 * Parses Wifi network config codes.
 */
public final class WifiResultParser extends ResultParser
{

    @Override
    public WifiParsedResult parse(Result result)
    {
        String rawText = getMassagedText(result);
        if (!rawText.startsWith("WIFI:"))
        {
            return null;
        }
        // Drops the five-character "WIFI:" prefix so field matching sees only the body, e.g.
        // "WIFI:S:home;T:WPA;;" becomes "S:home;T:WPA;;".
        rawText = rawText.substring(5);
        String ssid = matchSinglePrefixedField("S:", rawText, ';', false);
        if (ssid == null || ssid.isEmpty())
        {
            return null;
        }
        String pass = matchSinglePrefixedField("P:", rawText, ';', false);
        String type = matchSinglePrefixedField("T:", rawText, ';', false);
        if (type == null)
        {
            // A missing T: field defaults the security type to "nopass".
            type = "nopass";
        }
        // Boolean.parseBoolean gives false for null or any text other than "true" (ignoring case),
        // so an absent or malformed H: field means not hidden.
        boolean hidden = Boolean.parseBoolean(matchSinglePrefixedField("H:", rawText, ';', false));
        String identity = matchSinglePrefixedField("I:", rawText, ';', false);
        String anonymousIdentity = matchSinglePrefixedField("A:", rawText, ';', false);
        String eapMethod = matchSinglePrefixedField("E:", rawText, ';', false);
        String phase2Method = matchSinglePrefixedField("PH2:", rawText, ';', false);
        return new WifiParsedResult(type, ssid, pass, hidden, identity, anonymousIdentity, eapMethod,
                phase2Method);
    }

}
