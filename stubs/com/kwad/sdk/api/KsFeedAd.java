/*
 * Stand-in for the Kuaishou ad SDK's feed ad, com.kwad.sdk.api.KsFeedAd: built from the unit id of
 * its load; its view shows the ad's title, and clicks on it and its showing reach the listener.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.AdViews;

public class KsFeedAd {
    private final String posId;
    private View feedView;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    public KsFeedAd(String posId) {
        this.posId = posId;
    }

    public View getFeedView(Context context) {
        if (feedView == null) {
            feedView = AdViews.text(context, "Kuaishou ad " + posId, v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            });
        }
        return feedView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
