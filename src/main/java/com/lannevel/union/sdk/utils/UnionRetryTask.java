/*
 * Keeps the retry tasks as one JSON array string in the "union_sdk" preferences file and talks to
 * the server about them. Local reads and rewrites are synchronized on the class, so cleanup and
 * removal each read the whole list, build a new one and write it back without losing a concurrent
 * change. The two server calls are not synchronized and touch no local state. A status query turns
 * each given task into an AdInfo holding the task and its server status, and a conversion report
 * posts the same JSON form that is stored.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.adx.sdk.base.DataCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.ads.AdInfo;
import com.lannevel.union.sdk.callback.ListLoadCallback;
import com.lannevel.union.sdk.callback.LoadCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored Kuaishou retry-reward tasks (one JSON list in SharedPreferences) and their status on
 * the server: "union/retry/status" gives each task's conversion status, "union/retry/convert" marks
 * a task converted. Server answers are {"code":1,"data":...} or {"code":...,"msg":...}; callbacks
 * run on the main thread.
 */
public final class UnionRetryTask {
    private static final String KEY = "retry_tasks";

    public static synchronized List<UnionRetryTaskInfo> getAllTaskInfo(Context context) {
        List<UnionRetryTaskInfo> tasks = new ArrayList<>();
        JSONArray array;
        try {
            // A missing key reads as an empty array; malformed stored text gives an empty list
            // rather than an error.
            array = new JSONArray(prefs(context).getString(KEY, "[]"));
        } catch (JSONException e) {
            return tasks;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject stored = array.optJSONObject(i);
            // Entries that are not objects are skipped; missing fields come back as "" or 0, so a
            // damaged entry still yields a task, with an expire time of 0.
            if (stored != null) {
                tasks.add(new UnionRetryTaskInfo(stored.optString("platform"), stored.optString("llsid"),
                        stored.optString("product_name"), stored.optInt("convert_type"), stored.optLong("expire_time")));
            }
        }
        return tasks;
    }

    /**
     * Drops the tasks whose expire time has passed.
     */
    public static synchronized void cleanupTasks(Context context) {
        List<UnionRetryTaskInfo> tasks = getAllTaskInfo(context);
        List<UnionRetryTaskInfo> kept = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (UnionRetryTaskInfo task : tasks) {
            // The expire time must be strictly later than now: a task expiring exactly now is
            // dropped, as is one read back with expire time 0.
            if (task.getExpireTime() > now) {
                kept.add(task);
            }
        }
        // Writes only when something was dropped, so the common case costs no rewrite.
        if (kept.size() != tasks.size()) {
            save(context, kept);
        }
    }

    public static synchronized void removeTaskInfo(Context context, UnionRetryTaskInfo task) {
        List<UnionRetryTaskInfo> kept = new ArrayList<>();
        for (UnionRetryTaskInfo stored : getAllTaskInfo(context)) {
            // A task is identified by platform plus llsid; every stored copy matching both is
            // removed, and the list is rewritten even when none matched.
            if (!stored.getLlsid().equals(task.getLlsid()) || !stored.getPlatform().equals(task.getPlatform())) {
                kept.add(stored);
            }
        }
        save(context, kept);
    }

    /**
     * Asks the server for the status of each task; answers one AdInfo per task with the task and
     * its status (0 when the server names none).
     */
    public static void getTaskStatus(Context context, final List<UnionRetryTaskInfo> tasks, final ListLoadCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("tasks", toJson(tasks));
        } catch (JSONException e) {
            // On a JSON error the callback gets code -1 and no request is sent.
            callback.onError(-1, String.valueOf(e.getMessage()));
            return;
        }
        HttpHelper.getInstance().post("union/retry/status", body).enqueue(new DataCallback() {
            @Override
            public void onData(Object data) {
                Map<String, Integer> status = new HashMap<>();
                // An answer that is not an array is treated as empty, so every task then gets
                // status 0.
                JSONArray list = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject entry = list.optJSONObject(i);
                    if (entry != null) {
                        // Keyed as platform + "/" + llsid; if the server lists a task twice the
                        // later entry wins, and a missing status field reads as 0.
                        status.put(entry.optString("platform") + "/" + entry.optString("llsid"), entry.optInt("status"));
                    }
                }
                List<AdInfo> adInfos = new ArrayList<>();
                // Results follow the order of the tasks passed in, one per task, including tasks
                // the server did not mention.
                for (UnionRetryTaskInfo task : tasks) {
                    AdInfo adInfo = new AdInfo();
                    adInfo.retryTaskInfo = task;
                    Integer value = status.get(task.getPlatform() + "/" + task.getLlsid());
                    adInfo.status = value == null ? 0 : value;
                    adInfos.add(adInfo);
                }
                callback.onSuccess(adInfos);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Tells the server that the task converted.
     */
    public static void updateTaskStatus(Context context, UnionRetryTaskInfo task, final LoadCallback callback) {
        // Whatever data comes back counts as success; only the helper's onError reaches the
        // callback as a failure.
        HttpHelper.getInstance().post("union/retry/convert", toJson(task)).enqueue(new DataCallback() {
            @Override
            public void onData(Object data) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * The task as stored and sent.
     */
    private static JSONObject toJson(UnionRetryTaskInfo task) {
        // Uses the same field names getAllTaskInfo reads, so a task saved and reloaded keeps all
        // five values.
        JSONObject json = new JSONObject();
        try {
            json.put("platform", task.getPlatform()).put("llsid", task.getLlsid())
                    .put("product_name", task.getProductName()).put("convert_type", task.getConvertType())
                    .put("expire_time", task.getExpireTime());
        } catch (JSONException e) {
            // Only non-finite numbers are refused, and none are put.
        }
        return json;
    }

    private static JSONArray toJson(List<UnionRetryTaskInfo> tasks) {
        JSONArray array = new JSONArray();
        for (UnionRetryTaskInfo task : tasks) {
            array.put(toJson(task));
        }
        return array;
    }

    private static void save(Context context, List<UnionRetryTaskInfo> tasks) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs(context).edit().putString(KEY, toJson(tasks).toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Shares this file with UnionRewardAdCountUtils, which uses a different key.
        return context.getApplicationContext().getSharedPreferences(UnionRewardAdCountUtils.PREFS, Context.MODE_PRIVATE);
    }
}
