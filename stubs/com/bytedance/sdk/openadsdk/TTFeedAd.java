/*
 * Stand-in for the Pangle (CSJ) ad SDK's feed ad, com.bytedance.sdk.openadsdk.TTFeedAd: a native ad
 * with one large image (image mode 3), compliance info, a dislike dialog and a plain view standing
 * for its video. No video plays, so the video listener is never called.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import standin.AdViews;

public class TTFeedAd extends TTNativeAd {
    private View adView;

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    public TTFeedAd(Context context, String codeId) {
        super(context, codeId);
    }

    /**
     * This stub always returns 3; in Pangle the mode follows the loaded ad's creative, such as a
     * video or a group of images.
     */
    public int getImageMode() {
        return 3;
    }

    public View getAdView() {
        if (adView == null) {
            adView = new View(context);
            adView.setBackgroundColor(Color.BLACK);
        }
        return adView;
    }

    public TTImage getVideoCoverImage() {
        return new TTImage(AdViews.url("tt", codeId, "cover.png"));
    }

    /**
     * Fixed at 15 in this stub; in Pangle it is the loaded video's own length.
     */
    public double getVideoDuration() {
        return 15;
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }

    public ComplianceInfo getComplianceInfo() {
        return new ComplianceInfo(codeId);
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike();
    }
}
