/*
 * Video listener for TT express ads: each playback event is passed to impl.videoListener,
 * completions and errors are reported, and pauses are reported with the time played since the last
 * start or continue. Unlike the TT draw listener it runs no countdown and leaves
 * impl.remainingMillis alone, and progress updates are passed on unchanged. Retry clicks are
 * ignored.
 */
package com.lannevel.union.sdk.ads;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.report.AdEventReporter;

final class TtExpressVideoListener implements TTNativeExpressAd.ExpressVideoAdListener {
    final UnionDrawVideoAdImpl impl;

    TtExpressVideoListener(UnionDrawVideoAdImpl unionDrawVideoAdImpl) {
        this.impl = unionDrawVideoAdImpl;
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressVideoAdListener
    public void onVideoLoad() {
        if (impl.videoListener != null) {
            impl.videoListener.onVideoLoad();
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressVideoAdListener
    public void onVideoError(int errCode, int extraCode) {
        if (impl.videoListener != null) {
            impl.videoListener.onVideoError(errCode, extraCode);
        }
        // The report uses the tt tag, impl.adInfo.unitId as the unit and both codes joined with a
        // colon, so 7 and 1 give 7:1.
        AdEventReporter.reportError(impl.adInfo.unitId, "tt", 60009, errCode + ":" + extraCode);
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressVideoAdListener
    public void onVideoAdStartPlay() {
        // Start time for the pause report; cleared to 0 after each pause, set again on continue.
        impl.playStartMillis = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdStartPlay();
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressVideoAdListener
    public void onVideoAdPaused() {
        // For example, a start at 5000 and a pause at 8200 report 3200 ms.
        AdEventReporter.reportVideoPause(impl.adInfo, System.currentTimeMillis() - impl.playStartMillis);
        impl.playStartMillis = 0;
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdPaused();
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressVideoAdListener
    public void onVideoAdContinuePlay() {
        impl.playStartMillis = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdContinuePlay();
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressVideoAdListener
    public void onProgressUpdate(long current, long duration) {
        if (impl.videoListener != null) {
            impl.videoListener.onProgressUpdate(current, duration);
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressVideoAdListener
    public void onVideoAdComplete() {
        // Completion is reported before the app listener is told.
        AdEventReporter.reportVideoComplete(impl.adInfo);
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdComplete();
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressVideoAdListener
    public void onClickRetry() {
    }
}
