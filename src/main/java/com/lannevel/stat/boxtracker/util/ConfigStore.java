/*
 * Keeps one lazily created wrapper around the app's private preferences file, named after the
 * package, and reads it under a lock on that preferences object.
 */
package com.lannevel.stat.boxtracker.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigStore {
    private static ConfigStore instance;
    private static SharedPreferences prefs;

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    private ConfigStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        synchronized (prefs) {
           // Missing keys read as an empty string.
           return prefs.getString(key, "");
        }
    }
}
