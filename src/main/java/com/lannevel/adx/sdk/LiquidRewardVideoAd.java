package com.lannevel.adx.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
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
        List<String> list = new ArrayList<>();
        JSONArray keys = json.optJSONArray("adx_backup_list");
        for (int i = 0; keys != null && i < keys.length(); i++) {
            list.add(keys.optString(i));
        }
        return list;
    }

    public boolean isApp() {
        return json.optBoolean("is_app");
    }

    public interface RewardVideoAdListener extends LoadListener<LiquidRewardVideoAd> {
    }
}
