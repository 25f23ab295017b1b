package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.manager.ExposureTracker;

import java.util.List;

/**
 * The Pangle (tt) adapter. Here: the download tracking of its ads.
 */
public final class AdDownloadTracker {

    /**
     * Fires each download tracking URL of the ad once its download has finished.
     */
    public static void track(List<String> trackUrls, AdInfo2 adInfo) {
        if (trackUrls == null) {
            return;
        }
        for (String url : trackUrls) {
            ExposureTracker.track(url);
        }
    }
}
