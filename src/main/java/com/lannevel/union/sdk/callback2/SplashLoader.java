/*
 * Loads one splash ad from a fallback network within the given timeout. onPlatformReady maps "tt"
 * to gdt and any other name to tt, sets the exhausted flag, and calls loadPlatform. loadPlatform
 * sets the slot's ids and calls the chosen loader with caching turned off. Unlike the list loader,
 * it passes null instead of itself to the loaders and keeps no waterfall list.
 */
package com.lannevel.union.sdk.callback2;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.AdDownloadTracker;
import com.lannevel.union.sdk.adapter.GdtAdLoader;

import java.util.List;

/**
 * 开屏广告实现类
 */
public final class SplashLoader implements AdDispatcher {
    /**
     * Set by onPlatformReady, so isExhausted reports true from the first fallback on.
     */
    private boolean loaded;
    private UnionAdSlot adSlot;
    private UnionSplashAd.UnionSplashAdListener listener;
    private long timeout;

    public SplashLoader(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public final void onEvent(Object ad) {
    }

    @Override
    public final void onPlatformReady(String sdk) {
        loaded = true;
        String sdkTmp = null;
        if ("tt".equalsIgnoreCase(sdk)) {
            sdkTmp = "__sdk__gdt";
        } else {
            sdkTmp = "__sdk__tt";
        }
        loadPlatform(sdkTmp, sdk);
    }

    @Override
    public final void loadPlatform(String sdkWho, String data) {
        if (adSlot != null && listener != null) {
            // Overwrites the slot's ad count so that one ad is requested.
            adSlot.setAdCount(1);

            if ("__sdk__gdt".equals(sdkWho)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
                // Both branches pass the stored timeout and false for the cache flag; only gdt
                // sets an app id.
                GdtAdLoader.load(adSlot, listener, null, data, timeout, false);
            } else {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
                AdDownloadTracker.load(adSlot, listener, null, data, timeout, false);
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
