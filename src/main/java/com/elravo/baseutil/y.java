package com.elravo.baseutil;

/**
 * String checks.
 */
public class y {

    /**
     * True when the string is null or empty.
     */
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True when the string holds at least one character.
     */
    public static boolean b(String s) {
        return !a(s);
    }
}
