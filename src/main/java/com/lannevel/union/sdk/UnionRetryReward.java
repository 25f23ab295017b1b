/*
 * Drives a retry-reward task flow gated by a remote switch. loadAllTasks prunes the locally stored
 * tasks, asks for their status and returns those whose status qualifies. convertTask updates one
 * task's status and drops it from storage, and cleanupTasks prunes with before and after counts.
 * Each step sends an analytics event through AdEventReporter, and every report sits in a try block
 * whose exceptions are discarded, so reporting never stops the listener call that follows.
 */
package com.lannevel.union.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ads.AdInfo;
import com.lannevel.union.sdk.callback.ListLoadCallback;
import com.lannevel.union.sdk.callback.LoadCallback;
import com.lannevel.union.sdk.utils.UnionRetryTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnionRetryReward {
    /**
     * 判断是否开启了快手重试奖励
     *
     * @return -
     */
    public static boolean is_kw_rty_rwd() {

        // Returns false when the SDK object or its manager is not yet available, so the feature
        // reads as off rather than throwing.
        if (AdTool.getAdTool() != null && AdTool.getAdTool().getAdxManager() != null

        ) {
            return AdTool.getAdTool().getAdxManager().isIs_kw_rty_rwd();
        }

        return false;
    }

    /**
     * 加载所有的任务
     * @param context 上下文
     */
    public static void loadAllTasks(Context context, OnRetryTaskLoadListener callback) {
        // When the switch is off the method returns without calling either listener method, so
        // callers must not wait on a callback in that case.
        if (!is_kw_rty_rwd()) {
            return;
        }
        // 清理任务
        UnionRetryTask.cleanupTasks(context);
        List<UnionRetryTaskInfo> allTasks = UnionRetryTask.getAllTaskInfo(context);
        if (allTasks.isEmpty()) {
            try {
                AdEventReporter.report("kuaishou", "load_all_tasks_empty", "{}");
            } catch (Exception e) {
            }
            // An empty store answers with an empty list rather than an error.
            callback.onTasksLoaded(new ArrayList<>());
            return;
        }
        UnionRetryTask.getTaskStatus(context, allTasks, new ListLoadCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                try {
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("errorCode", errorCode);
                    dataMap.put("errorMsg", errorMsg);
                    dataMap.put("total_tasks", allTasks.size());
                    AdEventReporter.report("kuaishou", "load_all_tasks_error", new org.json.JSONObject(dataMap).toString());
                } catch (Exception e) {
                }
                callback.onError(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(List<AdInfo> adInfos) {
                List<UnionRetryTaskInfo> ret = new ArrayList<>();
                for (AdInfo adInfo : adInfos) {
                    // Entries without task info are dropped from the result.
                    if (adInfo == null || adInfo.retryTaskInfo == null) {
                        continue;
                    }

                    // Convert type 180 needs status 2 and every other type needs status 1; for
                    // example, a type-180 task with status 1 is left out.
                    if (adInfo.retryTaskInfo.getConvertType() == 180 ? (adInfo.status == 2) : (adInfo.status == 1)) {
                        ret.add(adInfo.retryTaskInfo);
                    }
                }
                try {
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("total_tasks", allTasks.size());
                    dataMap.put("valid_tasks", ret.size());
                    AdEventReporter.report("kuaishou", "load_all_tasks_success", new org.json.JSONObject(dataMap).toString());
                } catch (Exception e) {
                }
                callback.onTasksLoaded(ret);
            }
        });
    }

    /**
     * Unlike the other entry points, this method is not gated by the switch. A null taskInfo still
     * sends the event with an empty data map and is passed on to updateTaskStatus.
     */
    public static void convertTask(Context context, UnionRetryTaskInfo taskInfo, OnRetryTaskConvertListener callback) {
        try {
            Map<String, Object> dataMap = new HashMap<>();
            if (taskInfo != null) {
                dataMap.put("platform", taskInfo.getPlatform());
                dataMap.put("llsid", taskInfo.getLlsid());
                dataMap.put("productName", taskInfo.getProductName());
            }
            AdEventReporter.report("kuaishou", "convert_task", new org.json.JSONObject(dataMap).toString());
        } catch (Exception e) {
        }
        UnionRetryTask.updateTaskStatus(context, taskInfo, new LoadCallback() {
            @Override
            public void onSuccess() {
                // The task leaves local storage before the listener hears of success, so a reload
                // after onConvertSuccess no longer returns it.
                UnionRetryTask.removeTaskInfo(context, taskInfo);
                try {
                    Map<String, Object> dataMap = new HashMap<>();
                    if (taskInfo != null) {
                        dataMap.put("platform", taskInfo.getPlatform());
                        dataMap.put("llsid", taskInfo.getLlsid());
                    }
                    AdEventReporter.report("kuaishou", "convert_task_success", new org.json.JSONObject(dataMap).toString());
                } catch (Exception e) {
                }
                callback.onConvertSuccess();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                try {
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("errorCode", errorCode);
                    dataMap.put("errorMsg", errorMsg);
                    if (taskInfo != null) {
                        dataMap.put("platform", taskInfo.getPlatform());
                        dataMap.put("llsid", taskInfo.getLlsid());
                    }
                    AdEventReporter.report("kuaishou", "convert_task_error", new org.json.JSONObject(dataMap).toString());
                } catch (Exception e) {
                }
                // On failure the task stays stored, so a later loadAllTasks can return it again if
                // its status still qualifies.
                callback.onConvertFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * 清理任务
     *
     * @param context 上下文
     */
    public static void cleanupTasks(Context context) {
        if (!is_kw_rty_rwd()) {
            return;
        }
        try {
            Map<String, Object> dataMap = new HashMap<>();
            // Counts are taken by reading every stored task, once before and once after pruning,
            // so the two events show how many entries the pruning removed.
            dataMap.put("before_count", UnionRetryTask.getAllTaskInfo(context).size());
            AdEventReporter.report("kuaishou", "cleanup_tasks_start", new org.json.JSONObject(dataMap).toString());
        } catch (Exception e) {
        }
        UnionRetryTask.cleanupTasks(context);
        try {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("after_count", UnionRetryTask.getAllTaskInfo(context).size());
            AdEventReporter.report("kuaishou", "cleanup_tasks_complete", new org.json.JSONObject(dataMap).toString());
        } catch (Exception e) {
        }
    }

    public interface OnRetryTaskConvertListener {
        void onConvertSuccess();

        void onConvertFailed(int errorCode, String errorMsg);
    }

    public interface OnRetryTaskLoadListener {
        void onTasksLoaded(List<UnionRetryTaskInfo> tasks);

        void onError(int errorCode, String errorMsg);
    }
}
