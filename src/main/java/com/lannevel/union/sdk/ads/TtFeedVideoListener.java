/*
 * Video listener for TT draw ads built outside scenes 1 to 3. It forwards load, error, start,
 * pause, continue, progress and completion to impl.videoListener, reports errors, pauses and
 * completions, and times the play in impl.playStartMillis. No countdown runs here, while the same
 * ad in scenes 1 to 3 gets one through TtDrawVideoListener.
 */
package com.lannevel.union.sdk.ads;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.report.AdEventReporter;

final class TtFeedVideoListener implements TTFeedAd.VideoAdListener {
    final UnionDrawVideoAdImpl impl;

    TtFeedVideoListener(UnionDrawVideoAdImpl unionDrawVideoAdImpl) {
        this.impl = unionDrawVideoAdImpl;
    }

    @Override // com.bytedance.sdk.openadsdk.TTFeedAd.VideoAdListener
    public void onVideoLoad(TTFeedAd ad) {
        if (impl.videoListener != null) {
            impl.videoListener.onVideoLoad();
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTFeedAd.VideoAdListener
    public void onVideoError(int errorCode, int extraCode) {
        if (impl.videoListener != null) {
            impl.videoListener.onVideoError(errorCode, extraCode);
        }
        // The error report uses the tt tag and joins both codes with a colon, so 3 and 0 give 3:0.
        AdEventReporter.reportError(impl.adInfo.unitId, "tt", 60009, errorCode + ":" + extraCode);
    }

    @Override // com.bytedance.sdk.openadsdk.TTFeedAd.VideoAdListener
    public void onVideoAdStartPlay(TTFeedAd ad) {
        impl.playStartMillis = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdStartPlay();
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTFeedAd.VideoAdListener
    public void onVideoAdComplete(TTFeedAd ad) {
        AdEventReporter.reportVideoComplete(impl.adInfo);
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdComplete();
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTFeedAd.VideoAdListener
    public void onVideoAdPaused(TTFeedAd ad) {
        // For example, a start at 1000 and a pause at 9000 report 8000 ms of play.
        AdEventReporter.reportVideoPause(impl.adInfo, System.currentTimeMillis() - impl.playStartMillis);
        impl.playStartMillis = 0;
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdPaused();
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTFeedAd.VideoAdListener
    public void onVideoAdContinuePlay(TTFeedAd ad) {
        // Restarting the clock on continue keeps the next pause from counting the time spent
        // paused.
        impl.playStartMillis = System.currentTimeMillis();
        if (impl.videoListener != null) {
            impl.videoListener.onVideoAdContinuePlay();
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTFeedAd.VideoAdListener
    public void onProgressUpdate(long current, long duration) {
        if (impl.videoListener != null) {
            impl.videoListener.onProgressUpdate(current, duration);
        }
    }
}
