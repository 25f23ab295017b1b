/*
 * Loads draw video ads by rotating through three networks. The network named in onPlatformReady
 * selects the next one: tt → gdt → ks → tt, and unknown names → tt. loadPlatform then fills the
 * slot's unit id, plus the app id for gdt, and calls that network's loader with both this object
 * and the listener. A call counter makes isExhausted report true once two fallbacks have been
 * started.
 */
package com.lannevel.union.sdk.callback2;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdDownloadTracker;
import com.lannevel.union.sdk.adapter.GdtAdLoader;
import com.lannevel.union.sdk.adapter.KsAdLoader;

import java.util.List;

public final class DrawVideoLoader implements AdDispatcher {
    /**
     * Counts onPlatformReady calls: the first call gives 1 (not exhausted), and the second gives 2
     * and sets ready.
     */
    private int loadCount;
    private boolean ready;
    private UnionAdSlot adSlot;
    private UnionDrawVideoAd.UnionDrawVideoAdListener listener;

    public DrawVideoLoader(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }


    @Override
    public final void onEvent(Object ad) {
    }

    @Override
    public final void onPlatformReady(String sdk) {
        loadCount = loadCount + 1;
        if (loadCount >= 2) {
            ready = true;
        }
        String sdkTmp = null;
        // Name checks ignore case, so for example "GDT" gives the ks path and "KS" gives the tt
        // path.
        if ("tt".equalsIgnoreCase(sdk)) {
            sdkTmp = "__sdk__gdt";
        } else if ("gdt".equalsIgnoreCase(sdk)) {
            sdkTmp = "__sdk__ks";
        } else if ("ks".equalsIgnoreCase(sdk)) {
            sdkTmp = "__sdk__tt";
        } else {
            sdkTmp = "__sdk__tt";
        }
        loadPlatform(sdkTmp, sdk);
    }

    @Override
    public final void loadPlatform(String sdkWho, String data) {
        // Unlike the banner and feed loaders, this loader leaves the ad count as the slot already
        // holds it.
        if (adSlot != null && listener != null) {
            if ("__sdk__gdt".equals(sdkWho)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
                // Passes this object and the listener; when called from onPlatformReady, data
                // holds the name of the network that reported.
                GdtAdLoader.load(adSlot, this, listener, data, false);
            } else if ("__sdk__ks".equals(sdkWho)) {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
                KsAdLoader.load(adSlot, this, listener, data, false);
            } else {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
                AdDownloadTracker.load(adSlot, this, listener, data, false);
            }
        }
    }

    @Override
    public final void onRewardListReady(List<String> datas, UnionRewardVideoAd ad) {
    }

    @Override
    public final boolean isExhausted() {
        return ready;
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
