/*
 * Stand-in for the Pangle (CSJ) ad SDK's splash ad, com.bytedance.sdk.openadsdk.CSJSplashAd: a plain
 * view showing the ad; its showing and clicks on it reach the listener. It never closes by itself.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.AdViews;

public class CSJSplashAd {
    private final Context context;
    private final String codeId;
    private View splashView;
    private SplashAdListener listener;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public CSJSplashAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public View getSplashView() {
        if (splashView == null) {
            splashView = AdViews.text(context, "Pangle splash ad " + codeId, v -> {
                if (listener != null) {
                    listener.onSplashAdClick(this);
                }
            }, () -> {
                if (listener != null) {
                    listener.onSplashAdShow(this);
                }
            });
        }
        return splashView;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    /**
     * The listener is dropped here; the real ad reports a download-type ad's download progress to
     * it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
