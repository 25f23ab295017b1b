/*
 * Keeps a persistent count of reward video ads in the "union_sdk" preferences file, raised by one
 * on each addRewardAdCount call.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.union.sdk.AdUnionTool;

/**
 * Counts the reward video ads handed to the host, kept across restarts.
 */
public final class UnionRewardAdCountUtils {
    static final String PREFS = "union_sdk";
    private static final String KEY = "reward_ad_count";

    public static synchronized void addRewardAdCount() {
        AdUnionTool tool = AdUnionTool.getAdTool();
        if (tool == null) {
            // Before AdUnionTool exists the count is not raised.
            return;
        }
        SharedPreferences prefs = tool.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Read and write happen under the class lock, so two concurrent calls add 2 rather than 1;
        // a missing count starts at 0.
        prefs.edit().putInt(KEY, prefs.getInt(KEY, 0) + 1).apply();
    }
}
