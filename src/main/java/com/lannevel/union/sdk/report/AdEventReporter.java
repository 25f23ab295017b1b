/*
 * Builds one JSON report per ad event and posts it to the "report" endpoint through HttpHelper.
 * Every public method is a thin wrapper over send that names the event and adds its fields. Ad
 * events pass an AdInfo2, so its slot, id, source and waterfall sort go along; init, download and
 * error events pass no info.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.union.sdk.ads.AdInfo;
import com.lannevel.union.sdk.ads.AdInfo2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends ad events to the server's report endpoint, one JSON object each: "event", the ad's ids
 * and price when an ad is given (it may be null), and the event's own fields. Nothing is sent
 * before init; the answer is not read.
 */
public final class AdEventReporter {

    public static void reportInit(String platform, int code, String msg) {
        send("init", null, "platform", platform, "code", code, "msg", msg);
    }

    public static void reportDownload(HashMap<String, String> data, String platform, String pkg) {
        send("download", null, "platform", platform, "pkg", pkg, "data", new JSONObject(data));
    }

    /**
     * json: the event's fields as a JSON object string.
     */
    public static void report(String tag, String event, String json) {
        try {
            // A json string that does not parse sends nothing; the exception is only printed.
            send(event, null, "tag", tag, "data", new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportRender(AdInfo2 info) {
        send("render", info);
    }

    public static void reportShow(AdInfo2 info) {
        send("show", info);
    }

    public static void reportExpose(AdInfo2 info) {
        send("expose", info);
    }

    public static void reportClick(AdInfo2 info) {
        send("click", info);
    }

    public static void reportVideoPause(AdInfo2 info, long position) {
        send("video_pause", info, "position", position);
    }

    public static void reportVideoComplete(AdInfo2 info) {
        send("video_complete", info);
    }

    public static void reportTimeOver(AdInfo2 info) {
        send("time_over", info);
    }

    public static void reportSkip(AdInfo2 info) {
        send("skip", info);
    }

    public static void reportDownloadActive(AdInfo2 info) {
        send("download_active", info);
    }

    public static void reportDownloadFinished(AdInfo2 info) {
        send("download_finished", info);
    }

    public static void reportError(Object id, String platform, int code, String detail) {
        send("error", null, "id", id, "platform", platform, "code", code, "detail", detail);
    }

    public static void reportTaskReward(AdInfo info) {
        send("task_reward", info);
    }

    /**
     * fields: name, value, name, value, ...
     */
    public static void send(String event, AdInfo info, Object... fields) {
        // Until AdTool is set up, every report is dropped without a trace, init reports included.
        if (AdTool.getAdTool() == null) {
            return;
        }
        try {
            JSONObject report = new JSONObject().put("event", event);
            // A null info adds no ids. An info that is not an AdInfo2 adds request_id, cpm and
            // unit_id only, and reportTaskReward accepts such a plain AdInfo.
            if (info != null) {
                report.put("request_id", info.requestId).put("cpm", info.cpm).put("unit_id", info.unitId);
            }
            if (info instanceof AdInfo2) {
                AdInfo2 info2 = (AdInfo2) info;
                report.put("slot_id", info2.slotId).put("id", info2.id).put("source", info2.source).put("wf_sort", info2.wfSort);
            }
            // Fields are read as name-value pairs, and an odd count drops the last name: ("code",
            // 3, "msg") puts only code=3. A field overrides an info value of the same name, and on
            // Android a null value removes that name.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                report.put((String) fields[i], fields[i + 1]);
            }
            HttpHelper.getInstance().post("report", report).enqueue(HttpCallback.IGNORE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
