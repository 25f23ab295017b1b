package com.lannevel.adx.sdk;

import org.json.JSONObject;

import java.util.List;

/**
 * An ADX feed ad.
 */
public class LiquidFeedAd extends LiquidAd {

    LiquidFeedAd(JSONObject json) {
        super(json);
    }

    public interface FeedAdListener extends LoadListener<List<LiquidFeedAd>> {
    }
}
