package com.torrelix.common.utils;

/** The account rules of the login and register screens: a mainland mobile number; a password of 8-20 characters with letters and digits. */
public class Validator {
    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** A name in digits only is a phone number, not a company account: refused unless it is a mainland mobile number. */
    public static boolean isInvalidPhone(String s) {
        return s != null && s.matches("\\d+") && !isPhoneNumber(s);
    }

    public static boolean isPasswordValid(String s) {
        return s != null && s.matches("(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{8,20}");
    }
}
