/*
 * Handles TT ad interaction events of type 101 only. The event map is copied into a string map and
 * tagged with source "tt" and the current time. It is then recorded for uninstall tracking, stored
 * in SharedPreferences under "tt_download_" plus the package name, and reported. Finally it is
 * forwarded to AdUnionTool's install listener if one is set.
 */
package com.lannevel.union.sdk.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdInteractionListener;
import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.DownloadUtils;

import java.util.HashMap;
import java.util.Map;

public final class DownloadInstallListener implements TTAdInteractionListener {
    final Context context;

    public DownloadInstallListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdEvent(int type, Map map) {
        // All other event types are ignored.
        if (type == 101) {
            try {
                // A non-String package_name throws ClassCastException, which the catch below
                // swallows, so nothing is stored; a missing one gives the key "tt_download_null".
                String name = (String) map.get("package_name");
                String key = "tt_download_" + name;
                HashMap<String, String> dataMap = new HashMap<>();

                for (Object keyObj : map.keySet()) {
                    Object valueObj = map.get(keyObj);
                    // Null keys or values are dropped; everything else is stored via
                    // String.valueOf.
                    if (keyObj != null && valueObj != null) {
                        dataMap.put(String.valueOf(keyObj), String.valueOf(valueObj));
                    }
                }

                // Written after the copy, so these override any same-named entries from the event.
                dataMap.put("download_source", "tt");

                dataMap.put("download_timestamp", String.valueOf(System.currentTimeMillis()));
                DownloadUtils.addUninstallInfo(name, dataMap);
                SharedPreferencesHelper.getInstance(this.context).putHashMap(key, dataMap);
                AdEventReporter.reportDownload(dataMap, "tt", name);
                AdUnionTool adTool = AdUnionTool.getAdTool();
                if (adTool != null) {
                    InstallCallbackListener installListener = adTool.getInstallListener();
                    if (installListener != null) {
                        installListener.onAdEvent(type, "tt", dataMap);
                    }
                }
            } catch (Exception e) {
                // A failure stops the remaining steps, but steps already done, such as the stored
                // uninstall info, stay in effect.
                e.printStackTrace();
            }

        }
    }
}
