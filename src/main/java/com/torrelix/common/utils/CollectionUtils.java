/*
 * True only for a non-null collection with at least one element, so null counts as empty.
 */
package com.torrelix.common.utils;

import java.util.Collection;

public class CollectionUtils {
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
