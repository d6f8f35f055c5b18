package app.core.common.util;

import java.util.regex.Pattern;

/**
 * Phone number formats: type 1 a mobile number (11 digits starting 13-19), type 0 a landline with
 * its area code ("010-12345678").
 */
public class PhoneValidator {
    public static final int TYPE_LANDLINE = 0;
    public static final int TYPE_MOBILE = 1;
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern LANDLINE = Pattern.compile("^0\\d{2,3}-\\d{7,8}$");

    public static boolean isValidPhoneNumber(String number, int type) {
        if (number == null) {
            return false;
        }
        return (type == TYPE_MOBILE ? MOBILE : LANDLINE).matcher(number).matches();
    }
}
