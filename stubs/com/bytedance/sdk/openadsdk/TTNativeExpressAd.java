/*
 * Stand-in for the Pangle (CSJ) ad SDK's express (SDK-rendered) ad, com.bytedance.sdk.openadsdk.TTNativeExpressAd:
 * built from the code id and the view size of its load. render() answers onRenderSuccess with a
 * plain view showing the ad's title; clicks on that view and its showing reach the listener. No
 * video plays and nothing downloads, so those listeners are never called.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.AdViews;

public class TTNativeExpressAd {
    private final Context context;
    private final String codeId;
    private final float width;
    private final float height;
    private View expressView;
    private ExpressAdInteractionListener interactionListener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    public TTNativeExpressAd(Context context, String codeId, float width, float height) {
        this.context = context;
        this.codeId = codeId;
        this.width = width;
        this.height = height;
    }

    public View getExpressAdView() {
        if (expressView == null) {
            expressView = AdViews.text(context, "Pangle ad " + codeId, v -> {
                if (interactionListener != null) {
                    interactionListener.onAdClicked(v, getInteractionType());
                }
            }, () -> {
                if (interactionListener != null) {
                    interactionListener.onAdShow(expressView, getInteractionType());
                }
            });
        }
        return expressView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    /** The stand-in's view has no dislike button, so the callback is never called. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * This stub renders at once, returns the width and height given at load, and never calls
     * onRenderFail; Pangle renders asynchronously, and its render can fail and call onRenderFail
     * instead.
     */
    public void render() {
        View view = getExpressAdView();
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(view, width, height);
        }
    }

    public void destroy() {
        interactionListener = null;
    }
}
