/*
 * Receives click, show and render results from a TT express ad and passes each to
 * impl.interactionListener with the SDK's own view and type. Clicks and shows are also reported,
 * and a show asks PreloadManager to preload for the same adSlot. On the express path the render
 * outcome reaches the app only here, after setInteractionListener calls ttExpressAd.render().
 */
package com.lannevel.union.sdk.ads;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.manager.PreloadManager;

final class TtExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final UnionDrawVideoAdImpl impl;

    TtExpressInteractionListener(UnionDrawVideoAdImpl unionDrawVideoAdImpl) {
        this.impl = unionDrawVideoAdImpl;
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressAdInteractionListener
    public void onAdClicked(View view, int type) {
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdClick(view, type);
        }
        AdEventReporter.reportClick(impl.adInfo);
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressAdInteractionListener
    public void onAdShow(View view, int type) {
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdShow(view, type);
        }
        AdEventReporter.reportShow(impl.adInfo);
        AdEventReporter.reportExpose(impl.adInfo);
        PreloadManager.getInstance().preloadDrawAdWf(impl.adSlot);
    }

    @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressAdInteractionListener
    public void onRenderFail(View view, String msg, int code) {
        if (impl.interactionListener != null) {
            impl.interactionListener.onRenderFail(view, msg, code);
        }
    }

    /**
     * Width and height come from the SDK here, whereas the TT draw and GDT paths report 0, 0.
     */
    @Override // com.bytedance.sdk.openadsdk.TTNativeExpressAd.ExpressAdInteractionListener
    public void onRenderSuccess(View view, float width, float height) {
        if (impl.interactionListener != null) {
            impl.interactionListener.onRenderSuccess(view, width, height);
        }
    }
}
