/*
 * Loads one banner ad from a fallback network, chosen from the network named in onPlatformReady:
 * "tt" leads to the gdt loader, and any other name leads to the tt loader (AdDownloadTracker).
 * onPlatformReady sets the exhausted flag and then delegates to loadPlatform. loadPlatform writes
 * the app and unit ids onto the shared slot and calls the chosen loader with the stored listener.
 * The other dispatcher callbacks do nothing.
 */
package com.lannevel.union.sdk.callback2;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdDownloadTracker;
import com.lannevel.union.sdk.adapter.GdtAdLoader;

import java.util.List;

public final class BannerLoader implements AdDispatcher {
    /**
     * Set by onPlatformReady, so isExhausted reports true from the first fallback on.
     */
    private boolean loaded;
    private UnionAdSlot adSlot;
    private UnionBannerAd.UnionBannerAdListener listener;

    public BannerLoader(UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public final void onEvent(Object ad) {
    }

    @Override
    public final void onPlatformReady(String sdk) {
        loaded = true;
        String sdkTmp = null;
        // The match ignores case: "TT" gives the gdt path, while "gdt", "ks" or null give the tt
        // path.
        if ("tt".equalsIgnoreCase(sdk)) {
            sdkTmp = "__sdk__gdt";
        } else {
            sdkTmp = "__sdk__tt";
        }
        loadPlatform(sdkTmp, sdk);
    }

    @Override
    public final void loadPlatform(String sdkWho, String data) {
        // Without a slot or a listener the call silently does nothing.
        if (adSlot != null && listener != null) {
            // Each fallback asks for exactly one ad, overwriting the slot's count.
            adSlot.setAdCount(1);

            if ("__sdk__gdt".equals(sdkWho)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
                // An empty string is passed here as data, while the tt branch forwards data, which
                // from onPlatformReady is the reporting network's name.
                GdtAdLoader.load(adSlot, listener, null, "", false);
            } else {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
                AdDownloadTracker.load(adSlot, listener, null, data, false);
            }
        }
    }

    @Override
    public final void onRewardListReady(List<String> datas, UnionRewardVideoAd ad) {
    }

    @Override
    public final boolean isExhausted() {
        return loaded;
    }

    @Override
    public final boolean handleLoadError(int code, String msg) {
        // Never claims an error as handled.
        return false;
    }

    @Override
    public final void onLoadSuccess() {
    }

    @Override
    public final void onPlatformError(String sdkWho) {

    }
}
