/*
 * Loads a full-screen video ad by walking an ordered backup list of network names, fetched from
 * the ADX manager for the reward id. onPlatformReady and onPlatformError each take the head of
 * that list and post a load for it to the main thread. There, loadBackupPlatform sets the slot's
 * unit id (and the app id for gdt and ks) and calls the matching loader with the request object.
 * handleLoadError forwards the error to the full-screen listener only once the list is used up.
 * onEvent passes a loaded ad on to the reward listener.
 */
package com.lannevel.union.sdk.callback2;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ads.AdRequest;
import com.lannevel.union.sdk.adapter.AdDownloadTracker;
import com.lannevel.union.sdk.adapter.GdtAdLoader;
import com.lannevel.union.sdk.adapter.KsAdLoader;
import com.lannevel.union.sdk.adapter.SspAdLoader;

import java.util.List;

/**
 * 全屏广告加载器
 */
public final class FullScreenVideoLoader implements AdDispatcher {
    /**
     * Incremented on every backup load started by onPlatformReady or onPlatformError.
     */
    private int attemptCount = 0;
    UnionAdSlot adSlot;
    AdRequest callback;
    /**
     * Backup names such as "__sdk__gdt", consumed from the front: one entry per attempt, or two
     * when the first entry is skipped.
     */
    private List<String> platforms;
    private Handler handler;

    public FullScreenVideoLoader(UnionAdSlot adSlot, AdRequest callback, String rewardId) {
        this.adSlot = adSlot;
        this.callback = callback;
        this.platforms = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(rewardId);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posting to the main looper means each load call runs on the main thread, whichever thread
     * the callback arrived on.
     */
    private void loadBackupPlatform(final String sdkWho) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Names not matched below, including "__sdk__tt" and unknown ones, fall through to
                // the tt branch; only gdt and ks set an app id.
                if ("__sdk__gdt".equals(sdkWho)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Uses the three-argument unit id lookup with "fs", unlike the other loaders.
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "fs"));
                    GdtAdLoader.loadFullScreen(adSlot, callback);
                } else if ("__sdk__ssp".equals(sdkWho)) {
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "fs"));
                    SspAdLoader.loadFullScreen(adSlot, callback);
                } else if ("__sdk__ks".equals(sdkWho)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "fs"));
                    KsAdLoader.loadFullScreen(adSlot, callback);
                } else {
                    //其他渠道默认走穿山甲
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "fs"));
                    AdDownloadTracker.loadFullScreen(adSlot, callback);
                }
            }
        });
    }

    @Override
    public final void onEvent(Object ad) {
        // The ad is cast to UnionRewardVideoAd, so an object of any other type throws
        // ClassCastException here.
        if (null != callback && null != callback.rewardListener) {
            callback.rewardListener.onLoad((UnionRewardVideoAd) ad);
        }
    }

    @Override
    public final void onPlatformReady(String sdk) {
        // Does nothing when the request, slot, full-screen listener or backup list is missing or
        // empty.
        if (null == callback || null == adSlot|| null == callback.fullScreenListener || null == platforms || platforms.size() == 0) {
            return;
        }

        final String next = platforms.get(0);
        platforms.remove(0);

        //第一个渠道与传入渠道相同时需要跳过
        if (("__sdk__gdt".equalsIgnoreCase(next) && "gdt".equals(sdk) && platforms.size() > 0)
                || ("__sdk__tt".equalsIgnoreCase(next) && "tt".equals(sdk) && platforms.size() > 0)) {
            // Example: with the list ["__sdk__gdt", "__sdk__ks"] and sdk "gdt", gdt is removed, ks
            // is loaded and the list is left empty. With the list ["__sdk__gdt"] alone, the skip
            // needs another entry, so gdt itself is loaded. The name test ignores case, but the
            // sdk test does not.
            final String following = platforms.get(0);
            platforms.remove(0);

            attemptCount++;

            adSlot.setAdCount(1);

            // Records the network that reported ready on the request; onPlatformError leaves this
            // value unchanged.
            callback.slotId = sdk;
            loadBackupPlatform(following);
        } else {
            attemptCount++;

            adSlot.setAdCount(1);

            callback.slotId = sdk;
            loadBackupPlatform(next);
        }

    }

    @Override
    public final void loadPlatform(String sdkWho, String data) {

    }

    @Override
    public final void onRewardListReady(List<String> datas, UnionRewardVideoAd ad) {
    }

    @Override
    public final boolean isExhausted() {
        // True when nothing is left to try, which includes a missing slot or listener.
        if (null == adSlot|| null == callback.fullScreenListener || null == platforms || platforms.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean handleLoadError(int code, String msg) {
        // Example: with ["__sdk__ks"] left it returns false; with an empty list it calls
        // onError(code, msg) and returns true.
        if (null != adSlot && null != callback.fullScreenListener && null != platforms && platforms.size() != 0) {
            return false;
        }
        if (null != callback.fullScreenListener) {
            callback.fullScreenListener.onError(code, msg);
        }
        return true;
    }

    @Override
    public final void onLoadSuccess() {
    }

    @Override
    public final void onPlatformError(String sdk) {
        // Performs the same pop as onPlatformReady, but with no skip check and no slotId update.
        if (null == adSlot|| null == callback.fullScreenListener || null == platforms || platforms.size() == 0) {
            return;
        }

        final String next = platforms.get(0);
        platforms.remove(0);

        attemptCount++;

        adSlot.setAdCount(1);

        loadBackupPlatform(next);
    }
}
