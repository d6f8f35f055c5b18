package com.syrovia.common;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the vendor label driver's module registry (not served by any registry): remembers
 * the modules registered.
 */
public class Modules {
    private static final Set<String> modules = new HashSet<>();

    public static synchronized void register(String name) {
        modules.add(name);
    }
}
