/*
 * Wraps one reward video ad's server JSON, exposing its list of backup platforms and its "is_app"
 * flag; loading is reported through RewardVideoAdListener.
 */
package com.lannevel.adx.sdk;

import com.lannevel.adx.sdk.entity.AdSetting;

import org.json.JSONObject;

import java.util.List;

/**
 * An ADX reward video ad.
 */
public class LiquidRewardVideoAd extends LiquidAd {

    LiquidRewardVideoAd(JSONObject json) {
        super(json);
    }

    /**
     * "__sdk__" keys of the platforms to load instead, when the server gave them.
     */
    public List<String> getAdxBackupList() {
        // A new list on each call, empty when the key is missing.
        return AdSetting.strings(json.optJSONArray("adx_backup_list"));
    }

    public boolean isApp() {
        return json.optBoolean("is_app");
    }

    public interface RewardVideoAdListener extends LoadListener<LiquidRewardVideoAd> {
    }
}
