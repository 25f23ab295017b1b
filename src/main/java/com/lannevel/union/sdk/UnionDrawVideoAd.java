/*
 * Describes a loaded draw video ad to the host. Pangle, GDT and Kuaishou loads each wrap their
 * network's ad in UnionDrawVideoAdImpl and hand the list to UnionDrawVideoAdListener.onLoad.
 * Render results and show or click events reach the InteractionListener, and playback state
 * reaches the VideoListener. A failed load reaches onError with the network's code, or with -1
 * when Pangle has not initialized and no dispatcher moves on.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ads.AdInfo2;

import java.util.List;

/**
 * A draw (vertical feed) video ad: setInteractionListener renders it, getDrawView() gives its view.
 */
public interface UnionDrawVideoAd {

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        /**
         * Each ad in the list carries its own AdInfo2, made from the slot and holding the
         * network's title.
         */
        void onLoad(List<UnionDrawVideoAd> ads);
    }

    interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdShow(View view, int type);

        void onAdClick(View view, int type);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onVideoError(int errorCode, int extraCode);

        void onProgressUpdate(long current, long duration);
    }

    /**
     * The download confirmation that a tap on an app ad's title opens.
     */
    interface CustomItemClickListener {
        void onTitleClick(int type);

        void onDownload();

        void onCancel();
    }

    void destroy();

    AdInfo2 getAdInfo();

    String getCacheTime();

    String getCpm();

    View getDrawView();

    String getId();

    int getProType();

    String getSource();

    String getTitle();

    /**
     * In seconds.
     */
    double getVideoDuration();

    String getWfSort();

    boolean isValid();

    void release();

    void render();

    void resume();

    void setAdInfo(AdInfo2 adInfo);

    void setCustomItemClickListener(CustomItemClickListener listener);

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    String source();
}
