package com.lannevel.adx.sdk;

import org.json.JSONObject;

import java.util.List;

/**
 * An ADX draw (vertical feed) video ad.
 */
public class LiquidDrawVideoAd extends LiquidAd {

    LiquidDrawVideoAd(JSONObject json) {
        super(json);
    }

    public interface DrawVideoAdListener extends LoadListener<List<LiquidDrawVideoAd>> {
    }
}
