/*
 * Loads reward video, feed and draw video ads from the ADX manager on behalf of union-level ad
 * slots. Each method copies the UnionAdSlot into a LiquidAdSlot, sends it to AdTool's ADX manager,
 * and lets the callback choose one of three outcomes. The ad is either wrapped and handed to the
 * listener, or a payload and extra info go to the AdDispatcher so it can move to another platform,
 * or an error goes to the listener. When a dispatcher is present it gets failures before the
 * listener does. In the reward path this holds only while the dispatcher is not exhausted.
 */
package com.lannevel.union.sdk.adapter;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.ads.ExpressRewardVideoAd;
import com.lannevel.union.sdk.ads.FeedAdImpl;
import com.lannevel.union.sdk.ads.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.callback2.AdDispatcher;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; each call's listener, dispatcher and slot are captured by its anonymous
 * callbacks, so concurrent calls don't interfere here.
 */
public final class AdxAdLoader {

    //加载激励视频广告
    public static void loadRewardVideoAd2(UnionAdSlot unionAdSlot, String sourceName, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdDispatcher dispatcher, boolean noRecrod) {
        // A null slot never reaches the ADX manager; with a null listener as well, the call does
        // nothing at all.
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
        } else {
            // 请求Liquid广告
            LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                    .setSlotId(unionAdSlot.getSlotId())
                    .setOrientation(unionAdSlot.getOrientation())
                    .setAppInfo(unionAdSlot.getAppInfo())
                    .setWebInfo(unionAdSlot.getWebInfo())
                    .setPlugin(unionAdSlot.isPlugin())
                    .build();
            // Fields the builder lacks are set after build; only the reward path forwards pricing,
            // waterfall, retry and timing data, while feed and draw slots carry just id, app/web
            // info and plugin flag.
            adSlot.setCache_time(unionAdSlot.getCache_time());
            adSlot.setCpm(unionAdSlot.getCpm());
            adSlot.setRpm(unionAdSlot.getRpm());
            // The sort value is passed as text, e.g. 3 becomes "3".
            adSlot.setWf_sort(unionAdSlot.getWf_sort() + "");
            adSlot.setValid_time(unionAdSlot.getValid_time());
            adSlot.setWf_switch(unionAdSlot.getWf_switch());
            // The same sourceName is later handed to dispatcher.onPlatformReady, so the dispatcher
            // knows which platform finished.
            adSlot.setSource(sourceName);
            adSlot.setIs_fs(unionAdSlot.getIs_fs());
            adSlot.setIs_force(unionAdSlot.isIs_force());
            adSlot.setUnitId(unionAdSlot.getUnitId());
            adSlot.setRty_cn(unionAdSlot.getRty_cn());
            adSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
            adSlot.setReq_count(unionAdSlot.getReq_count());
            // noRecrod goes to the ADX manager and also decides below whether a delivered ad is
            // counted by UnionRewardAdCountUtils.
            AdTool.getAdTool().getAdxManager().loadRewardVideoAd(adSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // While the dispatcher still has options, an error only marks this platform
                    // done and the listener hears nothing; once the dispatcher is exhausted or
                    // absent, the listener gets the raw code and message.
                    if (dispatcher != null && !dispatcher.isExhausted()) {
                        dispatcher.onPlatformReady(sourceName);
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                }

                @Override
                public void onLoad(LiquidRewardVideoAd rewardVideoAd) {
                    if (rewardVideoAd == null) {
                        if (dispatcher != null && !dispatcher.isExhausted()) {
                            dispatcher.onPlatformReady(sourceName);
                        } else if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告无返回数据");
                        }
                    } else {
                        // The checks run in a fixed order: a non-empty backup list first, then an
                        // empty or "ownflow" payload (deliver this ad), and any other payload last
                        // (hand it to the dispatcher).
                        List<String> backupList = rewardVideoAd.getAdxBackupList();
                        String payload = rewardVideoAd.getPayload();

                        // A non-empty backup list wins over the payload. The wrapped ad and the
                        // list go to the dispatcher together, then onPlatformError with the extra
                        // info moves the dispatcher on to its next backup.
                        if (backupList != null && backupList.size() != 0) {
                            if (dispatcher != null && !dispatcher.isExhausted()) {
                                // This AdInfo2 carries only slot id and view size, unlike the
                                // fuller one built for a direct delivery.
                                AdInfo2 info = new AdInfo2(unionAdSlot.getSlotId(), "");
                                info.width = unionAdSlot.getExpressViewWidth();
                                info.height = unionAdSlot.getExpressViewHeight();
                                ExpressRewardVideoAd expressRewardVideoAd = new ExpressRewardVideoAd(rewardVideoAd, info);
                                dispatcher.onRewardListReady(backupList, expressRewardVideoAd);
                                dispatcher.onPlatformError(rewardVideoAd.getExtraInfo());
                            } else if (listener != null) {
                                // Without a usable dispatcher the backup list is dropped and the
                                // listener gets code -1.
                                listener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                            }
                        } else if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {
                            AdInfo2 info2 = new AdInfo2(unionAdSlot.getSlotId(), "");
                            info2.width = unionAdSlot.getExpressViewWidth();
                            info2.height = unionAdSlot.getExpressViewHeight();
                            info2.cpm = unionAdSlot.getCpm();
                            info2.rpm = unionAdSlot.getRpm();
                            info2.wfSwitch = unionAdSlot.getWf_switch();
                            info2.wfSort = unionAdSlot.getWf_sort();
                            info2.validMillis = unionAdSlot.getValid_time();
                            info2.source = sourceName;
                            // Measured from the slot's start time, e.g. a fetch started at 1000 ms
                            // and loaded at 1450 ms gives 450.
                            info2.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                            info2.reqCount = unionAdSlot.getReq_count();
                            info2.rtyCn = unionAdSlot.getRty_cn();
                            info2.isForce = unionAdSlot.isIs_force();
                            info2.isApp = rewardVideoAd.isApp();
                            ExpressRewardVideoAd expressRewardVideoAd = new ExpressRewardVideoAd(rewardVideoAd, info2);
                            // The reward counter rises only when a listener exists and noRecrod is
                            // false, so a load with no listener is never counted.
                            if (listener != null) {
                                listener.onLoad(expressRewardVideoAd);
                                if (!noRecrod) {
                                    UnionRewardAdCountUtils.addRewardAdCount();
                                }
                            }
                            // onLoadSuccess is called even when the dispatcher is disabled and even
                            // if a listener was also notified.
                            if (dispatcher != null) {
                                dispatcher.onLoadSuccess();
                            }
                        } else {
                            if (dispatcher != null && !dispatcher.isExhausted()) {
                                // Any other payload is treated as the next platform to load,
                                // together with the ad's extra info.
                                dispatcher.loadPlatform(payload, rewardVideoAd.getExtraInfo());
                            } else if (listener != null) {
                                listener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                            }
                        }
                    }
                }
            }, noRecrod);
        }
    }


    //加载信息流广告
    public static void loadFeedAd2(UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdDispatcher dispatcher) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
        } else {
            // 请求Liquid广告
            LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                    .setSlotId(unionAdSlot.getSlotId())
                    .setAppInfo(unionAdSlot.getAppInfo())
                    .setWebInfo(unionAdSlot.getWebInfo())
                    .setPlugin(unionAdSlot.isPlugin())
                    .build();
            // One ADX request is made per requested ad, all with the same slot, and each callback
            // reports to the listener on its own; adCount 3 can yield three onLoad or onError
            // calls, and 0 or less makes no request and no callback.
            int adCount = unionAdSlot.getAdCount();
            for (int i = 0; i < adCount; i++) {
                AdTool.getAdTool().getAdxManager().loadFeedAd(adSlot, new LiquidFeedAd.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Unlike the reward path, the exhausted state is not checked; any failure
                        // with a dispatcher falls back to loadPlatform("__sdk__tt", "adx").
                        if (dispatcher != null) {
                            dispatcher.loadPlatform("__sdk__tt", "adx");
                        } else if (listener != null) {
                            listener.onError(code, message);
                        }
                    }

                    @Override
                    public void onLoad(List<LiquidFeedAd> list) {
                        if (list == null || list.size() == 0) {
                            if (dispatcher != null) {
                                dispatcher.loadPlatform("__sdk__tt", "adx");
                            } else if (listener != null) {
                                listener.onError(-1, "请求Liquid信息流广告无返回数据");
                            }
                        } else {
                            List<UnionFeedAd> ads = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                LiquidFeedAd liquidFeedAd = list.get(i);
                                // Null entries are skipped without error.
                                if (liquidFeedAd != null) {
                                    String payload = liquidFeedAd.getPayload();
                                    // An empty payload or "ownflow" means the ADX ad itself is
                                    // delivered, as in the reward and draw paths.
                                    if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {
                                        AdInfo2 info = new AdInfo2(unionAdSlot.getSlotId(), "");
                                        info.width = unionAdSlot.getExpressViewWidth();
                                        info.height = unionAdSlot.getExpressViewHeight();
                                        info.templateStyle = unionAdSlot.getTemplate();
                                        info.rtyCn = unionAdSlot.getRty_cn();

                                        FeedAdImpl feedAdImpl = new FeedAdImpl(list.get(i), info);
                                        // Wrapped ads are collected only when there is a listener
                                        // to receive them.
                                        if (listener != null) {
                                            ads.add(feedAdImpl);
                                        }
                                    } else {
                                        if (dispatcher != null) {
                                            dispatcher.loadPlatform(payload, liquidFeedAd.getExtraInfo());
                                        } else if (listener != null) {
                                            listener.onError(-1, "请求Liquid信息流广告返回占位符");
                                        }
                                        // The first redirecting payload ends processing; ads
                                        // collected so far are discarded and onLoad is never
                                        // called, e.g. [direct, "x", direct] yields only
                                        // loadPlatform("x", ...).
                                        return;
                                    }
                                }
                            }
                            // If every entry was null, the listener receives an empty list.
                            if (listener != null) {
                                listener.onLoad(ads);
                            }
                        }
                    }
                });
            }
        }
    }

    //加载Draw广告
    public static void loadDrawVideoAd2(UnionAdSlot unionAdSlot, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final AdDispatcher dispatcher) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
        } else {
            // 请求Liquid广告
            LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                    .setSlotId(unionAdSlot.getSlotId())
                    .setAppInfo(unionAdSlot.getAppInfo())
                    .setWebInfo(unionAdSlot.getWebInfo())
                    .setPlugin(unionAdSlot.isPlugin())
                    .build();
            // As in the feed path, each of adCount requests reports separately, and a count of 0
            // or less sends nothing.
            int adCount = unionAdSlot.getAdCount();
            for (int i = 0; i < adCount; i++) {
                AdTool.getAdTool().getAdxManager().loadDrawVideoAd(adSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // A dispatcher always takes the failure here, whether or not it is
                        // exhausted.
                        if (dispatcher != null) {
                            dispatcher.loadPlatform("__sdk__tt", "adx");
                        } else if (listener != null) {
                            listener.onError(code, message);
                        }
                    }

                    @Override
                    public void onLoad(List<LiquidDrawVideoAd> list) {
                        if (list == null || list.size() == 0) {
                            if (dispatcher != null) {
                                dispatcher.loadPlatform("__sdk__tt", "adx");
                            } else if (listener != null) {
                                listener.onError(-1, "请求Liquid视频流广告无返回数据");
                            }
                        } else {
                            List<UnionDrawVideoAd> ads = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                LiquidDrawVideoAd liquidDrawVideoAd = list.get(i);
                                if (liquidDrawVideoAd != null) {
                                    String payload = liquidDrawVideoAd.getPayload();
                                    // As in the feed path, "ownflow" is accepted as a direct ad.
                                    if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {
                                        AdInfo2 info = new AdInfo2(unionAdSlot.getSlotId(), "");
                                        info.width = unionAdSlot.getExpressViewWidth();
                                        info.height = unionAdSlot.getExpressViewHeight();
                                        // Unlike the feed wrapper, the draw wrapper also receives
                                        // the whole UnionAdSlot.
                                        UnionDrawVideoAdImpl drawVideoAdImpl = new UnionDrawVideoAdImpl(list.get(i), info, unionAdSlot);
                                        if (listener != null) {
                                            ads.add(drawVideoAdImpl);
                                        }
                                    } else {
                                        if (dispatcher != null) {
                                            dispatcher.loadPlatform(payload, liquidDrawVideoAd.getExtraInfo());
                                        } else if (listener != null) {
                                            listener.onError(-1, "请求Liquid视频流广告返回占位符");
                                        }
                                        // As in the feed path, a redirecting entry drops the ads
                                        // gathered so far and skips onLoad.
                                        return;
                                    }
                                }
                            }
                            if (listener != null) {
                                listener.onLoad(ads);
                            }
                        }
                    }
                });
            }
        }
    }

}
