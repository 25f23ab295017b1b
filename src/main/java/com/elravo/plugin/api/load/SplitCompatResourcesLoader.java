/*
 * Records split APK paths once each, in first-added order, under the class lock, and hands out a
 * list copy so readers never see later additions.
 */
package com.elravo.plugin.api.load;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The split APKs whose resources the host must add to its own.
 */
public class SplitCompatResourcesLoader {
    private static final Set<String> sLoadedSplitPaths = new LinkedHashSet<>();

    public static synchronized void addLoadedSplitPath(String splitApkPath) {
        sLoadedSplitPaths.add(splitApkPath);
    }

    public static synchronized Collection<String> getLoadedSplitPaths() {
        // A snapshot: callers can iterate it without the lock while other threads keep adding
        // paths.
        return new ArrayList<>(sLoadedSplitPaths);
    }
}
