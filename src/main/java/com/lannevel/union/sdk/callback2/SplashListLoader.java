/*
 * Runs a splash waterfall over the sources list, whose entries carry a network id, a unit id, a
 * position, a valid time and a cpm. Each onPlatformReady call removes the head entry and copies
 * its metadata onto the shared slot. It then posts a main-thread task that sets the unit id and
 * calls that network's loader with the listener and this object. The next source is tried only
 * when onPlatformReady is called again, and isExhausted reports true once the list is empty.
 * loadPlatform is a separate path using ADX unit ids for gdt, ks or tt, and it passes null instead
 * of this.
 */
package com.lannevel.union.sdk.callback2;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.AdDownloadTracker;
import com.lannevel.union.sdk.adapter.GdtAdLoader;
import com.lannevel.union.sdk.adapter.KsAdLoader;
import com.lannevel.union.sdk.adapter.NoahAdLoader;
import com.lannevel.union.sdk.adapter.SigmobSplashRenderer;
import com.lannevel.union.sdk.adapter.SspAdLoader;

import java.util.List;

/**
 * 开屏广告实现类
 */
public final class SplashListLoader implements AdDispatcher {
    UnionAdSlot adSlot;
    UnionSplashAd.UnionSplashAdListener listener;
    /**
     * Consumed from index 0, one entry per onPlatformReady call; the list object passed to the
     * constructor is itself shrunk.
     */
    private List<AdSetting.Data.As.Wf.So> sources;
    /**
     * Set to true in the constructor and passed to every loader call in this class.
     */
    boolean cacheEnabled;
    long timeout;
    private Handler handler;

    public SplashListLoader(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> sources, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.sources = sources;
        this.cacheEnabled = true;
        this.timeout = timeout;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onEvent(Object ad) {
    }

    @Override
    public final void onPlatformReady(final String data) {
        if (adSlot == null || listener == null || sources == null || sources.size() == 0) {
            return;
        }

        // The head's id and unit id are read into finals before removal, so the posted task uses
        // these copies.
        final String sdkWho = sources.get(0).getId();
        final String unitId = sources.get(0).getSi();
        adSlot.setAdCount(1);
        // The position becomes a string, for example pos 3 gives "3".
        adSlot.setWf_sort(sources.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(sources.get(0).getVt());
        adSlot.setCpm(sources.get(0).getCpm());

        //执行后移除
        sources.remove(0);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The slot metadata above is set at once on the calling thread, while the unit id and app
        // id are set later in the posted task, just before the load.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adSlot.setUnitId(unitId);
                // Ids are compared case-sensitively; an id that matches none of the branches loads
                // nothing, yet its entry has already been removed.
                if ("gdt".equals(sdkWho)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdLoader.load(adSlot, listener, SplashListLoader.this, data, timeout, cacheEnabled);
                } else if ("tt".equals(sdkWho)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    AdDownloadTracker.load(adSlot, listener, SplashListLoader.this, data, timeout, cacheEnabled);
                } else if ("ks".equals(sdkWho)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    // The ks loader takes no timeout.
                    KsAdLoader.load(adSlot, listener, SplashListLoader.this, data, cacheEnabled);
                } else if ("noah".equals(sdkWho)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdLoader.load(adSlot, listener, SplashListLoader.this, data, timeout, cacheEnabled);
                } else if ("ssp".equals(sdkWho)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    SspAdLoader.load(adSlot, listener, SplashListLoader.this, data,timeout, cacheEnabled);
                } else if ("smb".equals(sdkWho)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SigmobSplashRenderer.load(adSlot, listener, SplashListLoader.this, data, timeout, cacheEnabled);
                }
            }
        });
    }

    @Override
    public final void loadPlatform(String sdkWho, String data) {
        // Uses unit ids looked up from the ADX manager rather than the sources list, and passes
        // null where onPlatformReady passes this; names other than gdt and ks go to tt.
        if (adSlot != null && listener != null) {
            adSlot.setAdCount(1);

            if ("__sdk__gdt".equals(sdkWho)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
                GdtAdLoader.load(adSlot, listener, null, data, timeout, cacheEnabled);
            } else if ("__sdk__ks".equals(sdkWho)) {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
                KsAdLoader.load(adSlot, listener, null, data, cacheEnabled);
            } else {
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
                AdDownloadTracker.load(adSlot, listener, null, data, timeout, cacheEnabled);
            }
        }
    }

    @Override
    public final void onRewardListReady(List<String> datas, UnionRewardVideoAd ad) {
    }

    @Override
    public final boolean isExhausted() {
        // Example: after two onPlatformReady calls on a two-entry list, the list is empty and this
        // returns true.
        if (adSlot == null || listener == null || sources == null || sources.size() == 0) {
            return true;
        }
        return false;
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
