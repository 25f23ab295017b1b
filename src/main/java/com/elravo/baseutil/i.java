package com.elravo.baseutil;

import java.util.Collection;

/**
 * Collection checks.
 */
public class i {

    /**
     * True when the collection is null or empty.
     */
    public static boolean a(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
