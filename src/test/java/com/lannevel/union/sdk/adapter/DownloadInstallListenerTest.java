/*
 * Checks that DownloadInstallListener, given a download event map, stores the event in shared
 * preferences, reports it to the server and passes the install on to the host's install listener.
 * Events 100 and 101 are sent with the same map, and only 101 reaches the host listener, with
 * type, platform and data. The stored JSON is keyed by tt_download_ followed by the package name.
 */
package com.lannevel.union.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import localserver.ServerTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadInstallListenerTest extends ServerTestBase {

    @Test
    public void downloadStoredReportedAndHandedToHost() throws Exception {
        List<String> installs = new ArrayList<>();
        // The host listener turns each callback into one string. The single expected entry
        // therefore shows type 101, platform tt, the app name and a download_source of tt that the
        // event map did not hold.
        init(config().setInstallListener((type, platform, data) ->
                installs.add(type + " " + platform + " " + data.get("app_name") + " " + data.get("download_source"))));
        Map<String, Object> event = new HashMap<>();
        event.put("package_name", "com.example.game");
        event.put("app_name", "Game");

        DownloadInstallListener listener = new DownloadInstallListener(context);
        listener.onAdEvent(100, event);
        listener.onAdEvent(101, event);

        assertEquals(List.of("101 tt Game tt"), installs);
        String stored = context.getSharedPreferences(SharedPreferencesHelper.NAME, 0).getString("tt_download_com.example.game", "{}");
        assertEquals("Game", new JSONObject(stored).getString("app_name"));
        // The report is sent asynchronously, so the test polls until one arrives before reading
        // its fields.
        assertTrue(waitFor(() -> !server.received("/report").isEmpty(), 5000));
        JSONObject report = server.received("/report").get(0);
        assertEquals("download", report.getString("event"));
        assertEquals("com.example.game", report.getString("pkg"));
        assertEquals("Game", report.getJSONObject("data").getString("app_name"));
    }
}
