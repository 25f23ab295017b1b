/*
 * Tracks one feed ad's reward task from the ad's extra info to a completed or not-completed
 * callback. The constructor turns the task_action_name extra into an action code and display name,
 * and takes a minimum viewing duration from the slot. onAdClicked either starts a browse countdown
 * or marks a download or install task as started. The main-looper handler runs timeoutTask after
 * minViewDurationMs; it rewards at once, or sets pendingFinish when canFinish is false. The
 * rewarded flag makes repeat reportCompleted calls return early and silences reportNotCompleted
 * afterwards.
 */
package com.lannevel.union.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Map;

import org.json.JSONObject;

final class RewardTaskTracker {

    final NativeUnifiedADData nativeAd;
    final UnionAdSlot adSlot;
    private final UnionFeedAd.TaskRewardListener rewardListener;
    private final AdInfo taskInfo;
    final String requestId;

    final boolean taskEnabled;
    final String actionName;
    final long minViewDurationMs;
    final String actionCode;
    final boolean downloadAndInstall;

    boolean rewarded;
    boolean verified;
    long elapsedMs;
    boolean started;
    long startTimeMs;
    long segmentStartMs;
    boolean canFinish = true;
    boolean pendingFinish;
    TextView rewardTextView;
    /**
     * Bound to the main looper, so timeoutTask runs on the UI thread whichever thread calls
     * startTimer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Only a browse task (code "3") finishes by timeout, and a task already rewarded is
            // left alone.
            if (!taskEnabled || rewarded || !"3".equals(actionCode)) {
                return;
            }
            if (canFinish) {
                reportCompleted();
            } else {
                // Instead of rewarding now, this records that the minimum duration was reached
                // while canFinish was false.
                pendingFinish = true;
            }
        }
    };

    RewardTaskTracker(NativeUnifiedADData nativeAd, UnionAdSlot adSlot, UnionFeedAd.TaskRewardListener rewardListener, AdInfo taskInfo) {
        this.nativeAd = nativeAd;
        this.adSlot = adSlot;
        this.rewardListener = rewardListener;
        this.taskInfo = taskInfo;
        // A null taskInfo gives an empty requestId, so the JSON payloads still carry the key.
        this.requestId = taskInfo == null ? "" : taskInfo.requestId;
        Map<String, Object> ext = nativeAd == null ? null : nativeAd.getExtraInfo();
        String taskActionName = getStringOrDefault(ext, "task_action_name", "");
        String navAction = getStringOrDefault(ext, "navigation_action", "");
        int appStatus = nativeAd == null ? 0 : nativeAd.getAppStatus();
        
        String code = "3"; // 默认为浏览任务
        boolean supportsDownloadAndInstall = false;
        String normalizedActionName = TextUtils.isEmpty(taskActionName) ? "浏览" : taskActionName;

        // Keyword classification: a name with both the download and install words gives "1" with
        // downloadAndInstall set; download alone gives "1"; install alone gives "2"; anything else
        // keeps "3". For example "下载并安装" becomes "1" and true.
        if (!TextUtils.isEmpty(taskActionName)) {
            if (taskActionName.contains("下载") && taskActionName.contains("安装")) {
                code = "1";
                supportsDownloadAndInstall = true;
            } else if (taskActionName.contains("下载")) {
                code = "1";
            } else if (taskActionName.contains("安装")) {
                code = "2";
            }
        }
        
        if (TextUtils.isEmpty(normalizedActionName)) {
            if ("1".equals(code)) {
                normalizedActionName = "下载/浏览";
            } else if ("2".equals(code)) {
                normalizedActionName = "安装";
            } else {
                normalizedActionName = "浏览";
            }
        }
        
        TaskInfo result = new TaskInfo(code, normalizedActionName, supportsDownloadAndInstall);
        this.actionCode = result.actionCode;
        this.actionName = result.actionName;
        this.downloadAndInstall = result.downloadAndInstall;
        // A code of "0" disables the task, and both onAdClicked and the timeout then return early.
        this.taskEnabled = !"0".equals(actionCode);
        
        long minDuration = adSlot == null ? 0L : adSlot.getTaskMinRewardViewDurationMs();
        // The slot value is in milliseconds. Zero or a negative value falls back to 10000 ms.
        this.minViewDurationMs = minDuration > 0 ? minDuration : 10000L;
    }

    /**
     * Returns the default for a null map, an empty key or a missing or null value; any other value
     * is stringified, so an Integer 5 becomes "5".
     */
    static String getStringOrDefault(Map<String, Object> map, String key, String defaultValue) {
        if (map == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Object value = map.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    void reportNotCompleted(String reason) {
        if (rewardListener == null || rewarded) {
            return;
        }
        try {
            // Clamped at zero: with a 10000 ms minimum and 12000 ms elapsed, remainingMs is 0, not
            // -2000.
            long remainingMs = Math.max(0L, minViewDurationMs - elapsedMs);
            JSONObject object = new JSONObject();
            object.put("requestId", requestId);
            object.put("taskAction", actionCode);
            object.put("taskActionName", actionName);
            object.put("remainingMs", remainingMs);
            object.put("reason", TextUtils.isEmpty(reason) ? "NOT_COMPLETED" : reason);
            rewardListener.onTaskRewardNotCompleted(object.toString());
        } catch (Exception e) {
            // If building the JSON throws, a minimal payload holding only requestId still reaches
            // the listener.
            rewardListener.onTaskRewardNotCompleted("{\"requestId\":\"" + requestId + "\"}");
        }
    }

    /**
     * Decided from the name, not the code: an empty name, or one without the download or install
     * word, counts as browsing.
     */
    boolean isBrowseTask() {
        if (TextUtils.isEmpty(actionName)) {
            return true;
        }
        return !(actionName.contains("下载") || actionName.contains("安装"));
    }

    static final class TaskInfo {
        final String actionCode;
        final String actionName;
        final boolean downloadAndInstall;

        TaskInfo(String actionCode, String actionName, boolean downloadAndInstall) {
            this.actionCode = actionCode;
            this.actionName = actionName;
            this.downloadAndInstall = downloadAndInstall;
        }
    }

    void startTimer() {
        // Cancelling first means a second click restarts the countdown from the full duration
        // instead of queuing a second run.
        cancelTimer();
        handler.postDelayed(timeoutTask, minViewDurationMs);
    }

    void cancelTimer() {
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Starts the task on the ad's click. A browse task ("3") opens a viewing segment now and arms
     * the timer; a download or install task stamps its start, and a download task counts as
     * verified, so the return to the app settles it.
     */
    void onAdClicked() {
        if (!taskEnabled || rewarded) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if ("3".equals(actionCode)) {
            segmentStartMs = now;
            startTimer();
        } else {
            startTimeMs = now;
            started = true;
            // Only a download task (code "1") is verified on click; an install task (code "2") is
            // started but not verified.
            verified = "1".equals(actionCode);
        }
    }

    /**
     * The ad failed: the timer is cancelled.
     */
    void onAdError() {
        cancelTimer();
    }

    void reportCompleted() {
        if (rewarded) {
            return;
        }
        // Set before the listener check, so with no listener the task is still marked done and its
        // timer stopped, but no report or event goes out.
        rewarded = true;
        cancelTimer();
        if (rewardListener == null) {
            return;
        }
        com.lannevel.union.sdk.report.AdEventReporter.reportTaskReward(taskInfo);
        String eventString;
        try {
            JSONObject object = new JSONObject();
            object.put("requestId", requestId);
            object.put("cpm", taskInfo == null ? "" : taskInfo.cpm);
            object.put("unitId", taskInfo == null ? "" : taskInfo.unitId);
            object.put("taskAction", actionCode);
            object.put("taskActionName", actionName);
            eventString = object.toString();
        } catch (Exception e) {
            eventString = "{\"requestId\":\"" + requestId + "\"}";
        }
        rewardListener.onTaskRewardCompleted(eventString);
    }

    long getMinViewSeconds() {
        // Rounds up to whole seconds: 10000 ms gives 10 and 10500 ms gives 11, with 1 as the
        // floor.
        long seconds = (long) Math.ceil(minViewDurationMs / 1000.0);
        return Math.max(1L, seconds);
    }

    void updateRewardText() {
        if (rewardTextView == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        // For a browse task the verb follows the name: a mini-game trial gives "试玩", a short drama
        // or live stream gives "观看", and anything else gives "浏览". The seconds count follows the
        // verb. Any other task uses the fixed "完成任务最高" prefix, so 10000 ms with a plain name reads
        // "浏览10秒可获取最高".
        String actionDesc = isBrowseTask() ? ((actionName != null && actionName.contains("试玩小游戏") ? "试玩" : actionName != null && (actionName.contains("观看短剧") || actionName.contains("观看直播")) ? "观看" : "浏览") + getMinViewSeconds() + "秒可获取最高")
                : "完成任务最高";
        // An empty or missing slot reward value leaves only the red-packet suffix, with no amount
        // in front.
        String rewardValueStr = adSlot == null ? "" : adSlot.getTaskRewardValue();
        if (!TextUtils.isEmpty(rewardValueStr)) {
            rewardValueStr = rewardValueStr + "红包奖励";
        } else {
            rewardValueStr = "红包奖励";
        }

        sb.append(actionDesc).append(rewardValueStr);

        CharSequence text = sb.toString();
        if (text != null && text.length() > 0) {
            rewardTextView.setText(text);
        }
    }
}
