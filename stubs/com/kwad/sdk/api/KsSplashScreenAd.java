/*
 * Stand-in for the Kuaishou ad SDK's splash ad, com.kwad.sdk.api.KsSplashScreenAd: built from the
 * unit id of its load; its view shows the ad, and clicks on it and its showing reach the listener.
 * It never ends or skips by itself.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.AdViews;

public class KsSplashScreenAd {
    private final String posId;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowStart();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    public KsSplashScreenAd(String posId) {
        this.posId = posId;
    }

    /**
     * Always true in this stub; in Kuaishou it tells whether the loaded ad can still be shown.
     */
    public boolean isAdEnable() {
        return true;
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return AdViews.text(context, "Kuaishou splash ad " + posId, v -> listener.onAdClicked(),
                listener::onAdShowStart);
    }
}
