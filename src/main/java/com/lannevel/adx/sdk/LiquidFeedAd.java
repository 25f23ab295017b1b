package com.lannevel.adx.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.union.sdk.R;

import org.json.JSONObject;

import java.util.List;

/**
 * An ADX feed ad: its text and pictures for the host's layout, and the interaction of that layout.
 */
public class LiquidFeedAd extends LiquidAd {
    LiquidFeedAd(JSONObject json) {
        super(json);
    }

    public String getDescreption() {
        return json.optString("desc");
    }

    public String getImageUrl() {
        return json.optString("image_url");
    }

    public String getimageUrl2() {
        return json.optString("image_url2");
    }

    public String getImageUrl3() {
        return json.optString("image_url3");
    }

    /**
     * Picture layout: 1 one large picture, 5 three pictures, anything else one small picture.
     */
    public int getMode() {
        return json.optInt("mode");
    }

    /**
     * The ADX ad mark shown on the ad's picture.
     */
    public Bitmap getLogo() {
        return BitmapFactory.decodeResource(AdTool.getAdTool().getContext().getResources(), R.drawable.adx_ad_logo);
    }

    /**
     * The ad downloads nothing itself, so the listener is never told anything and is not kept.
     */
    public void setDownloadListener(DownloadListener downloadListener) {
    }

    /**
     * Binds the ad to the host's view: tells the listener the view is rendered, makes clickView
     * clickable (a click is reported and opens the landing page) and tells the listener when the
     * container is shown.
     */
    public void registerInteraction(final ViewGroup container, View clickView, final InteractionListener listener) {
        bindInteraction(clickView, new ViewEvents() {
            @Override
            public void onShow(View view) {
                listener.onAdShow(container);
            }

            @Override
            public void onClick(View view) {
                listener.onAdClick(view);
            }

            @Override
            public void onError(View view, String msg) {
                listener.onAdError(view, msg);
            }
        });
        listener.onAdRender(container);
    }

    public interface FeedAdListener extends LoadListener<List<LiquidFeedAd>> {
    }

    public interface InteractionListener {
        void onAdRender(View view);

        void onAdClick(View view);

        void onAdShow(View view);

        void onAdError(View view, String msg);
    }

    public interface DownloadListener {
        void onStart();

        void onPause();

        void onCancel();

        void onStartInstall();

        void onInstalled();

        void onProgress(int progress);
    }
}
