/*
 * Loads ADX ads and answers slot settings. Each load method posts the slot with an ad type to
 * "adx/ad" and turns each object of the answered list into an ad through a constructor reference.
 * The unit id and flag queries read the AdSetting that fetchSettings swaps in when the server
 * answers. All loads share request, so JSON building errors, a non-list answer, item parse errors
 * and transport errors all reach the same listener's onError.
 */
package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.base.DataCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.entity.AdSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ADX side of the SDK: loads ads of a slot from the server and answers from the ad settings
 * the server gave at init (defaults until they are in).
 */
public final class AdxManager {
    /**
     * volatile, so load and query threads see the setting that the network callback swaps in.
     */
    private volatile AdSetting setting = new AdSetting(null);

    /**
     * Asks the server for the ad settings; the defaults answer until they are in.
     */
    void fetchSettings() {
        HttpHelper.getInstance().post("adx/settings", new JSONObject()).enqueue(new DataCallback() {
            @Override
            public void onData(Object data) {
                // A non-object answer still replaces the setting, with one built from null.
                setting = new AdSetting(data instanceof JSONObject ? (JSONObject) data : null);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public void loadRewardVideoAd(LiquidAdSlot slot, final LiquidRewardVideoAd.RewardVideoAdListener listener, boolean noRecord) {
        // noRecord is sent as "no_record"; only reward loads pass it through, and the other types
        // send false.
        request(slot, "reward", noRecord, LiquidRewardVideoAd::new, new LiquidAd.LoadListener<List<LiquidRewardVideoAd>>() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onLoad(List<LiquidRewardVideoAd> ads) {
                // The listener gets only the first ad, or null for an empty list, rather than an
                // error.
                listener.onLoad(ads.isEmpty() ? null : ads.get(0));
            }
        });
    }

    public void loadFeedAd(LiquidAdSlot slot, LiquidFeedAd.FeedAdListener listener) {
        request(slot, "feed", false, LiquidFeedAd::new, listener);
    }

    public void loadDrawVideoAd(LiquidAdSlot slot, LiquidDrawVideoAd.DrawVideoAdListener listener) {
        request(slot, "draw", false, LiquidDrawVideoAd::new, listener);
    }

    public void loadSplashAd(LiquidAdSlot slot, LiquidAd.LoadListener<List<LiquidSplashAd>> listener) {
        request(slot, "splash", false, LiquidSplashAd::new, listener);
    }

    private interface AdFactory<A> {
        A create(JSONObject json);
    }

    /**
     * Posts the slot with the ad type to the server; code 1 with a "data" list gives the ads,
     * anything else the server's code and "msg".
     */
    private <A> void request(LiquidAdSlot slot, String type, boolean noRecord, final AdFactory<A> factory, final LiquidAd.LoadListener<List<A>> listener) {
        JSONObject body;
        try {
            // The slot's JSON is copied through its text, so ad_type and no_record are not written
            // into the slot, which may be reused for later loads.
            body = new JSONObject(slot.toJson().toString()).put("ad_type", type).put("no_record", noRecord);
        } catch (JSONException e) {
            // JSON building errors are reported as code -1, synchronously, before any request is
            // sent.
            listener.onError(-1, String.valueOf(e.getMessage()));
            return;
        }
        HttpHelper.getInstance().post("adx/ad", body).enqueue(new DataCallback() {
            @Override
            public void onData(Object data) {
                // Anything but a list, null included, is reported as code 1.
                if (!(data instanceof JSONArray)) {
                    listener.onError(1, "no ad list");
                    return;
                }
                List<A> ads = new ArrayList<>();
                try {
                    // One malformed item fails the whole load with -1, and the ads parsed before
                    // it are dropped.
                    for (int i = 0; i < ((JSONArray) data).length(); i++) {
                        ads.add(factory.create(((JSONArray) data).getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    listener.onError(-1, String.valueOf(e.getMessage()));
                    return;
                }
                listener.onLoad(ads);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }
        });
    }

    public String getAdUnitId(long slotId, String platform) {
        // The slot id is matched as decimal text, e.g. 123 looks up "123".
        AdSetting.Data.As as = setting.data.find(String.valueOf(slotId));
        // A missing slot entry gives "", and optString also gives "" when the units lack that
        // platform key.
        return as == null ? "" : as.units.optString(platform);
    }

    /**
     * The unit id of a variant of the slot, e.g. "fs" for full screen: units key "tt_fs".
     */
    public String getAdUnitId(long slotId, String platform, String variant) {
        return getAdUnitId(slotId, platform + "_" + variant);
    }

    /**
     * A new list of the "__sdk__" keys to try for a full screen ad of that reward slot.
     */
    public List<String> getFullScreenBackupSdkList(String rewardId) {
        AdSetting.Data.As as = setting.data.find(rewardId);
        return as == null ? new ArrayList<>() : new ArrayList<>(as.fsBackup);
    }

    /**
     * A new list of the splash waterfall sources of that slot, in order.
     */
    public List<AdSetting.Data.As.Wf.So> getWfSoList(String slotId) {
        AdSetting.Data.As as = setting.data.find(slotId);
        return as == null ? new ArrayList<>() : new ArrayList<>(as.wf.so);
    }

    public boolean isForbidPerm() {
        // These flags read the current setting, so they answer from the defaults until
        // fetchSettings's answer arrives.
        return setting.data.forbidPerm;
    }

    public boolean isIs_kw_rty_rwd() {
        return setting.data.isKwRtyRwd;
    }

    public boolean isLogoEnable() {
        return setting.data.logoEnable;
    }

    public boolean isTaskFeed() {
        return setting.data.taskFeed;
    }
}
