package app.core.lib.utils.codec;

import com.torrelix.lib_common.utils.codec.SafeBase64;

/** Ids and names are stored in the preferences Base64-encoded (SafeBase64); this turns them back and forth. */
public class CompanyIdCodec {
    public static String encode(String value) {
        return SafeBase64.encodeSafe(value);
    }

    public static String decode(String value) {
        return SafeBase64.decodeSafe(value);
    }
}
