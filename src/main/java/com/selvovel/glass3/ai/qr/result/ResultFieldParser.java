package com.selvovel.glass3.ai.qr.result;

/**
 * Superclass for parsers of results that contain semicolon-delimited field sections.
 */
public abstract class ResultFieldParser extends ResultParser
{
    /**
     * Both helpers fix the field delimiter at ';', so callers pass only the prefix and source.
     */
    public static String[] splitFields(String origLine, String source, boolean isBase64)
    {
        return matchPrefixedField(origLine, source, ';', isBase64);
    }
    public static String getField(String prefix, String source, boolean isBase64)
    {
        return matchSinglePrefixedField(prefix, source, ';', isBase64);
    }
}
