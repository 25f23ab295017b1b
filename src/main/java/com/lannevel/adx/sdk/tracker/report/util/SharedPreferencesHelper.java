/*
 * Thin writer over one private SharedPreferences file named NAME. Each getInstance call builds a
 * new wrapper around that same file.
 */
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The SDK's own SharedPreferences file; a map is stored as a JSON object string.
 */
public final class SharedPreferencesHelper {
    public static final String NAME = "lannevel_adx_sdk";
    private final SharedPreferences prefs;

    private SharedPreferencesHelper(Context context) {
        // Uses the application context, so a helper never holds an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting errors.
        prefs.edit().putString(key, value).apply();
    }

    public void putHashMap(String key, HashMap<String, String> map) {
        // For example, a map {a=1} is stored as the string {"a":"1"}.
        putString(key, new JSONObject(map).toString());
    }
}
