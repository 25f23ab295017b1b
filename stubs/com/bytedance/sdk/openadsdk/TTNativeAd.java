/*
 * Stand-in for the Pangle (CSJ) ad SDK's native ad, com.bytedance.sdk.openadsdk.TTNativeAd: built
 * from the code id of its load, with text and images derived from that id. Views registered for
 * interaction call the listener when clicked, and the container when it is shown.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import standin.AdViews;

import java.util.ArrayList;
import java.util.List;

public class TTNativeAd {
    final Context context;
    final String codeId;
    private Bitmap adLogo;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public TTNativeAd(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public String getTitle() {
        return "Pangle ad " + codeId;
    }

    public String getDescription() {
        return "Description of Pangle ad " + codeId;
    }

    public String getButtonText() {
        return "View details";
    }

    public TTImage getIcon() {
        return new TTImage(AdViews.url("tt", codeId, "icon.png"));
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            images.add(new TTImage(AdViews.url("tt", codeId, "image" + i + ".png")));
        }
        return images;
    }

    /** The network's small "ad" mark, a plain grey bitmap here. */
    public Bitmap getAdLogo() {
        if (adLogo == null) {
            adLogo = Bitmap.createBitmap(28, 14, Bitmap.Config.ARGB_8888);
            adLogo.eraseColor(Color.GRAY);
        }
        return adLogo;
    }

    /**
     * Always the landing-page type in this stub; in Pangle it follows the ad, for example the
     * download type for an app-download ad.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    /** Landing-page ads download nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        AdViews.onClick(clickViews, v -> listener.onAdClicked(v, this));
        AdViews.onClick(creativeViews, v -> listener.onAdCreativeClick(v, this));
        AdViews.whenShown(container, () -> listener.onAdShow(this));
    }

    public void destroy() {
    }
}
