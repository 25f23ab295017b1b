/*
 * Reports the download of a TT draw app ad built outside scenes 1 to 3 at most once per stage:
 * only the first active callback and the first finished callback send a report, and the finish
 * also passes impl.adInfo.trackUrls to AdDownloadTracker when adInfo is set. Idle, paused, failed
 * and installed callbacks do nothing.
 */
package com.lannevel.union.sdk.ads;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.adapter.AdDownloadTracker;
import com.lannevel.union.sdk.report.AdEventReporter;

final class TtFeedDownloadListener implements TTAppDownloadListener {
    /**
     * These flags are per listener; setInteractionListener creates a fresh listener, and so fresh
     * flags, each time it wires a download-type ad.
     */
    private boolean hasReportActive = false;
    private boolean hasReportFinished = false;
    final UnionDrawVideoAdImpl impl;

    TtFeedDownloadListener(UnionDrawVideoAdImpl unionDrawVideoAdImpl) {
        this.impl = unionDrawVideoAdImpl;
    }

    @Override // com.bytedance.sdk.openadsdk.TTAppDownloadListener
    public void onIdle() {
    }

    @Override // com.bytedance.sdk.openadsdk.TTAppDownloadListener
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!hasReportActive) {
            AdEventReporter.reportDownloadActive(impl.adInfo);
            hasReportActive = true;
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTAppDownloadListener
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override // com.bytedance.sdk.openadsdk.TTAppDownloadListener
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override // com.bytedance.sdk.openadsdk.TTAppDownloadListener
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!hasReportFinished) {
            AdEventReporter.reportDownloadFinished(impl.adInfo);
            // Without adInfo the finished report still goes out but there are no trackUrls to
            // track, and the flag is set all the same.
            if (impl.adInfo != null) {
                AdDownloadTracker.track(impl.adInfo.trackUrls, impl.adInfo);
            }
            hasReportFinished = true;
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTAppDownloadListener
    public void onInstalled(String fileName, String appName) {
    }
}
