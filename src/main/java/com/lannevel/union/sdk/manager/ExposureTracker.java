/*
 * Fires a tracking URL once on a ThreadManager worker and logs the HTTP status or the failure;
 * nothing is retried and no result goes back to the caller.
 */
package com.lannevel.union.sdk.manager;

import android.text.TextUtils;

import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fires the tracking URLs that ads carry (exposure, download) with a GET in the background.
 */
public final class ExposureTracker {
    private static final String TAG = "ExposureTracker";

    private ExposureTracker() {
    }

    public static void track(final String url) {
        // A null or empty URL is dropped here, so callers may pass an ad's optional URL as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getResponseCode sends the GET and waits for the status line; a slow host can
                    // hold the worker for up to 10 s to connect plus 10 s per read.
                    RunLog.d(TAG, "%s -> %d", url, connection.getResponseCode());
                } catch (IOException e) {
                    RunLog.w(TAG, "%s failed: %s", url, e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
