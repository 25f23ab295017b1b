/*
 * Posts each tracked event as a JSON record to the tracker path of a configured server. The record
 * holds a fresh id, the event name, its params and the current time, and is sent asynchronously
 * through one shared OkHttp client. Until setServerUrl is called with a non-empty address, events
 * are built, logged and dropped.
 */
package org.cocos2dx.javascript.box.boxtracker;

import android.util.Log;

import com.lannevel.stat.boxtracker.util.UuidGenerator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Event tracker of the host app. Each event goes, with its own id, its params and its time, to
 * the tracker endpoint ("tracker") of the tracker server; being sent over HTTP, events from any
 * process of the app end up in one place. The server address is a setting (setServerUrl).
 */
public class MultiProcessBoxTracker {
    private static final String TAG = "BoxTracker";
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");
    /**
     * One client for all events, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Volatile, so an address set on one thread is seen by events sent from others.
     */
    private static volatile String serverUrl;

    /**
     * The tracker server's address, e.g. "http://127.0.0.1:8080/"; events before it is set are
     * dropped.
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void onEvent(String event, Map<String, String> params) {
        JSONObject record = new JSONObject();
        try {
            record.put("id", UuidGenerator.newId());
            record.put("event", event);
            // Null params become an empty object, so the record always has a params field.
            record.put("params", params == null ? new JSONObject() : new JSONObject(params));
            record.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            Log.e(TAG, "event " + event, e);
            return;
        }
        // Read once, so a concurrent setServerUrl cannot change the address between the check and
        // its use.
        String url = serverUrl;
        if (url == null || url.isEmpty()) {
            Log.w(TAG, "no tracker server, dropped " + record);
            return;
        }
        Request request = new Request.Builder().url(HttpUrl.get(url).resolve("tracker"))
                .post(RequestBody.create(record.toString(), JSON)).build();
        // Sent in the background; a failed send is only logged, never retried.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "event " + event + " not sent: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response releases its connection back to the client.
                response.close();
            }
        });
    }
}
