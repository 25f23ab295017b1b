/*
 * A stateless singleton that lists the split names of the current split-info config, for callers
 * that need to know which dynamic plugins exist.
 */
package com.elravo.plugin;

import android.content.Context;

import com.elravo.plugin.api.request.SplitDetails;
import com.elravo.plugin.api.request.SplitInfoManagerService;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class SdkVersionManager {
    private static final SdkVersionManager sInstance = new SdkVersionManager();

    private SdkVersionManager() {
    }

    public static SdkVersionManager getInstance() {
        return sInstance;
    }

    /**
     * The names of the splits in the current split-info config; empty when there is none.
     */
    public Set<String> getDynamicPluginNames(Context context) {
        if (context == null) {
            // A null context gives an empty immutable set instead of an exception.
            return Collections.emptySet();
        }
        SplitDetails details = SplitInfoManagerService.obtain(context).getCurrentSplitDetails();
        if (details == null) {
            return Collections.emptySet();
        }
        // A LinkedHashSet copy keeps the map's iteration order and stays independent of the
        // config's map, so callers may change it.
        return new LinkedHashSet<>(details.getSplitInfoListing().getSplitInfoMap().keySet());
    }
}
