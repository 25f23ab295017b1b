/*
 * A null-tolerant emptiness test, so callers need not check for null first.
 */
package com.elravo.baseutil;

import java.util.Collection;

/**
 * Collection checks.
 */
public class CollectionUtil {

    /**
     * True when the collection is null or empty.
     */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
