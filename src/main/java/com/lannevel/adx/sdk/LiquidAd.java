package com.lannevel.adx.sdk;

import org.json.JSONObject;

/**
 * One ad as the ADX server answered it. A payload other than empty or "ownflow" names another
 * platform to load instead, with the extra info.
 */
public class LiquidAd {
    protected final JSONObject json;

    LiquidAd(JSONObject json) {
        this.json = json;
    }

    public String getPayload() {
        return json.optString("payload");
    }

    public String getExtraInfo() {
        return json.optString("extra_info");
    }

    /**
     * Answer of one ADX load.
     */
    public interface LoadListener<T> {
        void onError(int code, String message);

        void onLoad(T ad);
    }
}
