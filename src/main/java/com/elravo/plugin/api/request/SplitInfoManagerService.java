/*
 * Keeps one process-wide SplitInfoManager in a volatile static. obtain creates it lazily under the
 * class lock, setSplitInfoManager can replace it, and getInstance returns null until either has
 * run.
 */
package com.elravo.plugin.api.request;

import android.content.Context;

/**
 * Holds the process's SplitInfoManager.
 */
public class SplitInfoManagerService {
    private static volatile SplitInfoManager sManager;

    public static SplitInfoManager getInstance() {
        return sManager;
    }

    public static SplitInfoManager createSplitInfoManager(Context context, boolean isMainProcess) {
        // isMainProcess is not used; each call builds a new manager and does not store it.
        return new SplitInfoManager(context);
    }

    public static void setSplitInfoManager(SplitInfoManager manager) {
        sManager = manager;
    }

    /**
     * The held manager, created and set first when there is none.
     */
    public static synchronized SplitInfoManager obtain(Context context) {
        if (sManager == null) {
            sManager = createSplitInfoManager(context, true);
        }
        return sManager;
    }
}
