/*
 * Holds one process-wide SplitUpdateReporter in a volatile static; getReporter returns null until
 * install runs.
 */
package com.elravo.plugin.api.request;

public class SplitUpdateReporterManager {
    private static volatile SplitUpdateReporter sReporter;

    public static void install(SplitUpdateReporter reporter) {
        sReporter = reporter;
    }

    public static SplitUpdateReporter getReporter() {
        return sReporter;
    }
}
