/*
 * Persists debug overrides as strings in a private SharedPreferences file and serves them back
 * through a process-wide cache. Each apply method turns its value into text (plain, JSON object,
 * JSON array or decimal) and calls put, which updates both the cache and the file. The getters
 * call get, which fills the cache from the file on first read. Because a cached null counts as
 * read, an absent key is looked up in the file only once until resetCache.
 */
package com.elravo.sdk.dg.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elravo.sdk.dg.bean.AdFilter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the HC debug ad overrides that the ad requests read, one SharedPreferences value each.
 * Values read or written are cached until resetCache.
 */
public class HCDebugUtil {
    private static final String SP_NAME = "noah_hc_debug";

    private static final String KEY_API_CONFIG = "hc_debug_api_config";
    private static final String KEY_API_TYPE = "hc_debug_api_type";
    private static final String KEY_SELECT_OPTION = "hc_debug_select_option";
    private static final String KEY_SCENE_TYPE = "hc_debug_scene_type";
    private static final String KEY_QUERY_PARAMS = "hc_debug_api_initially_query_params";
    private static final String KEY_LOOP_DATA = "hc_debug_loop_data";
    private static final String KEY_LOOP_POSITION = "hc_debug_loop_position";
    private static final String KEY_ACTION_FIRST_STYLE_LIST = "hc_debug_action_first_style_list";

    /**
     * Maps preference key to value. A key present with a null value means the file holds nothing
     * for it, and get caches that too.
     */
    private static final Map<String, String> sCache = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Drops the cached values, so the next reads come from the stored preferences.
     */
    public static void resetCache() {
        sCache.clear();
    }

    public static void applyHCDebugApiConfig(Context context, String config) {
        put(context, KEY_API_CONFIG, config);
    }

    public static String getHCDebugApiConfig(Context context) {
        return get(context, KEY_API_CONFIG);
    }

    public static void applyHCDebugApiType(Context context, String apiType) {
        put(context, KEY_API_TYPE, apiType);
    }

    public static String getHCDebugApiType(Context context) {
        return get(context, KEY_API_TYPE);
    }

    public static void applyHCDebugSelectOption(Context context, String option) {
        put(context, KEY_SELECT_OPTION, option);
    }

    public static String getHCDebugSelectOption(Context context) {
        return get(context, KEY_SELECT_OPTION);
    }

    public static void applyHCDebugSceneType(Context context, String sceneType) {
        put(context, KEY_SCENE_TYPE, sceneType);
    }

    /**
     * Stored as a JSON object; null removes them.
     */
    public static void applyHCDebugApiInitiallyQueryParams(Context context, Map<String, String> params) {
        // e.g. the map {a=1} is stored as {"a":"1"}.
        put(context, KEY_QUERY_PARAMS, params == null ? null : new JSONObject(params).toString());
    }

    /**
     * Stored as a JSON array of {"style","action"} objects.
     */
    public static void applyHCDebugLoopData(Context context, List<AdFilter> loopData) {
        // List.toString gives "[x, y]", which is a JSON array when each AdFilter's toString is a
        // JSON object.
        put(context, KEY_LOOP_DATA, loopData.toString());
    }

    public static void applyHCDebugLoopPosition(Context context, int position) {
        // Stored as decimal text, e.g. 3 becomes "3".
        put(context, KEY_LOOP_POSITION, String.valueOf(position));
    }

    public static void applyHCDebugActionFirstStyleList(Context context, List<String> styles) {
        put(context, KEY_ACTION_FIRST_STYLE_LIST, new JSONArray(styles).toString());
    }

    /**
     * The incentive rule id that the mapping data gives for an action, or the action itself when
     * it has none.
     */
    public static String getMappingAction(JSONObject mappingData, String action) {
        // optString returns the fallback when the key is missing. e.g. with mapping
        // {"watch":"r7"}, "watch" gives "r7" and "share" gives "share".
        return mappingData == null ? action : mappingData.optString(action, action);
    }

    private static void put(Context context, String key, String value) {
        // The cache is updated first, so reads on any thread see the new value at once, while
        // apply writes the file asynchronously.
        sCache.put(key, value);
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        // A null value removes the key from the file, and the cache keeps null for it, which
        // matches what get would read from the file.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    private static String get(Context context, String key) {
        // Locking the synchronized map's own monitor makes the check and the fill one step, so two
        // first reads don't both go to the file.
        synchronized (sCache) {
            if (!sCache.containsKey(key)) {
                // getString with default null caches null for an absent key, so later reads skip
                // the file.
                sCache.put(key, context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, null));
            }
            return sCache.get(key);
        }
    }
}
