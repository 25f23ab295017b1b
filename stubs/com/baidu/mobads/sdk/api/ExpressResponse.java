/*
 * Stand-in for the Baidu Mobads SDK's express (SDK-rendered) ad, com.baidu.mobads.sdk.api.ExpressResponse:
 * built from the ad place id and view size of its load. render() answers onAdRenderSuccess with a
 * plain view showing the ad's title; clicks on that view and its showing reach the interaction
 * listener. The view has no close, privacy or dislike controls, so those listeners are never called.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import standin.AdViews;

public class ExpressResponse {
    private final Context context;
    private final String adPlaceId;
    private final float width;
    private final float height;
    private View expressView;
    private ExpressInteractionListener interactionListener;

    public interface AdCloseListener {
        void onAdClose();
    }

    public interface AdPrivacyStatuListener {
        void onAdExposure();

        void onAdClicked();
    }

    public interface AdDislikeListener {
        void onAdDislike(int reason, String adId, boolean isFilterWord);
    }

    public interface ExpressInteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdRenderSuccess(View view, float width, float height, boolean fullVideo);
    }

    public ExpressResponse(Context context, String adPlaceId, float width, float height) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.width = width;
        this.height = height;
    }

    public View getExpressAdView() {
        if (expressView == null) {
            expressView = AdViews.text(context, "Baidu ad " + adPlaceId, v -> {
                if (interactionListener != null) {
                    interactionListener.onAdClick(v);
                }
            }, () -> {
                if (interactionListener != null) {
                    interactionListener.onAdShow(expressView);
                }
            });
        }
        return expressView;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setAdCloseListener(AdCloseListener listener) {
    }

    public void setAdPrivacyListener(AdPrivacyStatuListener listener) {
    }

    public void setAdDislikeListener(AdDislikeListener listener) {
    }

    public void render() {
        View view = getExpressAdView();
        if (interactionListener != null) {
            interactionListener.onAdRenderSuccess(view, width, height, false);
        }
    }

    /**
     * Always true here; the real ad answers false once it can no longer be shown.
     */
    public boolean isAdAvailable() {
        return true;
    }
}
