package com.syrovia.view;

/**
 * Stand-in for the vendor label driver's view set-up (not served by any registry); nothing to set up.
 */
public class ViewInitializer {
    public static void init() {
    }
}
