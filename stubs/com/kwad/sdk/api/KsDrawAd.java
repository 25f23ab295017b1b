/*
 * Stand-in for the Kuaishou ad SDK's draw (full-screen video feed) ad, com.kwad.sdk.api.KsDrawAd:
 * built from the unit id of its load; its view shows the ad's title in place of a video, and clicks
 * on it and its showing reach the listener. No video plays, so the video callbacks are never called.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.AdViews;

public class KsDrawAd {
    private final String posId;
    private View drawView;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    public KsDrawAd(String posId) {
        this.posId = posId;
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = AdViews.text(context, "Kuaishou draw ad " + posId, v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            });
        }
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
