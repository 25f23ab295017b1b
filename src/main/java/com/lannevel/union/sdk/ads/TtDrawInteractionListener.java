/*
 * Handles clicks and shows for TT draw ads in scenes 1 to 3, passing them to
 * impl.interactionListener and AdEventReporter. Only the creative-click callback forwards a click;
 * onAdClicked is empty. A show also asks PreloadManager to preload for the same adSlot and, in
 * scene 3, starts the delayed slide-in of the info container that was hidden when the view was
 * built.
 */
package com.lannevel.union.sdk.ads;

import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.manager.PreloadManager;

final class TtDrawInteractionListener implements TTNativeAd.AdInteractionListener {
    final UnionDrawVideoAdImpl impl;

    TtDrawInteractionListener(UnionDrawVideoAdImpl unionDrawVideoAdImpl) {
        this.impl = unionDrawVideoAdImpl;
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeAd.AdInteractionListener
    public void onAdClicked(View view, TTNativeAd ad) {
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeAd.AdInteractionListener
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        AdEventReporter.reportClick(impl.adInfo);
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdClick(view, 0);
        }
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeAd.AdInteractionListener
    public void onAdShow(TTNativeAd ad) {
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdShow(null, 0);
        }
        AdEventReporter.reportShow(impl.adInfo);
        AdEventReporter.reportExpose(impl.adInfo);
        PreloadManager.getInstance().preloadDrawAdWf(impl.adSlot);
        RelativeLayout relativeLayout = impl.ttHolder != null ? impl.ttHolder.adInfoContainer : null;
        if (relativeLayout != null) {
            try {
                // Scene 3 built the container hidden; it slides in 3000 ms after the show, plus
                // the runnable's own 500 ms delay.
                if (impl.scene == 3) {
                    relativeLayout.postDelayed(new SlideInRunnable(impl, relativeLayout), 3000);
                }
            } catch (Exception ex) {
            }
        }
    }
}
