/*
 * Describes a loaded feed ad to the host, keeping whichever network's ad made it behind
 * per-network getters. Adapters wrap each network ad with its own AdInfo2 and pass the list to
 * UnionFeedAdListener.onLoad. A banner load is an express feed load whose first ad becomes the
 * banner. For GDT express ads, the adapter finds the wrapper by its view and passes render, show
 * and click events to that wrapper's InteractionListener.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elravo.api.NativeAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * A feed ad that a host renders in its own list: getFeedAdView() gives the view, render() binds the
 * ad to it and its events go to the InteractionListener.
 */
public interface UnionFeedAd {

    interface UnionFeedAdListener {
        void onError(int code, String message);

        /**
         * An error reaches onError only when no dispatcher can move on from the platform.
         */
        void onLoad(List<UnionFeedAd> ads);
    }

    interface InteractionListener {
        void onAdRender(View view);

        void onAdShow(View view);

        /**
         * view may be null where the network gives none.
         */
        void onAdClick(View view);

        void onAdError(View view, String msg);

        void onAdDownload(int progress);

        void onAdVideoStart();

        void onAdVideoPause();

        void onAdVideoResume();

        void onAdVideoComplete();

        void onAdClose();

        void onAdDislike(int position, String reason);

        void onWatchVideoClick(View view);
    }

    interface DislikeCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    /**
     * Outcome of a task feed ad's reward task, as JSON.
     */
    interface TaskRewardListener {
        void onTaskRewardCompleted(String json);

        void onTaskRewardNotCompleted(String json);
    }

    View getFeedAdView();

    /**
     * LoadOutcome.banner calls this on every getBannerView, after it has taken the view from
     * getFeedAdView.
     */
    void render();

    /**
     * GdtAdLoader compares this by identity with the view in each express callback, to find which
     * wrapper's listener to tell.
     */
    NativeExpressADView getGdtExpressFeedAd();

    NativeUnifiedADData getGdtFeedAd();

    NativeResponse getSspFeedAd();

    ExpressResponse getSspExpressFeedAd();

    String getTitle();

    TTFeedAd getTTFeedAd();

    TTNativeExpressAd getTtNativeExpressAd();

    AdInfo2 getAdInfo();

    String getCpm();

    KsFeedAd getKsFeedAd();

    NativeAd getNoahFeedAd();

    /**
     * Read by GdtAdLoader on each express event; while it is null, the event is dropped.
     */
    InteractionListener getInteractionListener();

    DislikeCallback getDislikeCallback();

    String getSource();

    String getWfSort();

    TaskRewardListener getTaskRewardListener();

    String getCacheTime();

    boolean isValid();

    void resume();

    void pause();

    void release();

    void setInteractionListener(InteractionListener listener);

    void setDislikeCallback(DislikeCallback callback);

    void setSspFeedAd(NativeResponse ad);

    void setTtNativeExpressAd(TTNativeExpressAd ad);

    void setKsFeedAd(KsFeedAd ad);

    void setGdtExpressFeedAd(NativeExpressADView ad);

    void setTaskRewardListener(TaskRewardListener listener);

    void setClickViews(List<View> clickViews);

    void setAdInfo(AdInfo2 adInfo);

    int getType();

    String source();
}
