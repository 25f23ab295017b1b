/*
 * Null-tolerant string checks; only length counts, so a string of spaces is not empty.
 */
package com.elravo.baseutil;

/**
 * String checks.
 */
public class StringUtil {

    /**
     * True when the string is null or empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True when the string holds at least one character.
     */
    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
