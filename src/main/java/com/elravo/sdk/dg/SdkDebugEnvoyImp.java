/*
 * A process-wide debug key/value store over a private SharedPreferences file, in which pending
 * values shadow stored ones until apply writes them. Any read the pending map cannot answer, and
 * every apply, reaches the preferences through EngineContextHolder's context, so
 * EngineContextHolder.init must have run first.
 */
package com.elravo.sdk.dg;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravo.sdk.business.engine.EngineContextHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's debug key/value store. set keeps a value pending (get already sees it); apply writes
 * the pending values to SharedPreferences.
 */
public class SdkDebugEnvoyImp {
    private static final String SP_NAME = "noah_sdk_debug";

    private static final SdkDebugEnvoyImp sInstance = new SdkDebugEnvoyImp();

    private final Map<String, String> mPending = new LinkedHashMap<>();

    private SdkDebugEnvoyImp() {
    }

    public static SdkDebugEnvoyImp getInstance() {
        return sInstance;
    }

    public String get(String key) {
        return get(key, null);
    }

    public synchronized String get(String key, String def) {
        // containsKey rather than a null check: a pending null hides a stored value, and get then
        // returns null, not def.
        if (mPending.containsKey(key)) {
            return mPending.get(key);
        }
        return getPreferences().getString(key, def);
    }

    public synchronized void set(String key, String value) {
        mPending.put(key, value);
    }

    public synchronized void apply() {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (Map.Entry<String, String> entry : mPending.entrySet()) {
            // putString with a null value removes the key from SharedPreferences.
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
        // Cleared after queuing the write; apply saves to disk in the background, but the
        // in-memory preferences already hold the values, so later gets still see them.
        mPending.clear();
    }

    /**
     * Reads a map stored in its toString form, "{k=v, k2=v2}". Never null; empty when nothing is
     * stored.
     */
    public LinkedHashMap<String, String> getChangeMap(String key) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String value = get(key);
        // "{}" passes this check and gives an empty map, because its inner text is empty and the
        // one empty entry has no '='.
        if (value == null || value.length() < 2 || !value.startsWith("{") || !value.endsWith("}")) {
            return map;
        }
        // Example: "{a=1, b=x=y}" gives a→1 and b→x=y, since only the first '=' of an entry splits
        // it.
        for (String entry : value.substring(1, value.length() - 1).split(", ")) {
            int eq = entry.indexOf('=');
            // Entries without '=' are skipped.
            if (eq >= 0) {
                map.put(entry.substring(0, eq), entry.substring(eq + 1));
            }
        }
        return map;
    }

    private SharedPreferences getPreferences() {
        return EngineContextHolder.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
