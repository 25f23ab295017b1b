/*
 * A Baidu bidding listener that ignores every bidding result.
 */
package com.lannevel.union.sdk.adapter;

import com.baidu.mobads.sdk.api.BiddingListener;

import java.util.HashMap;

final class BiddingNoopListener implements BiddingListener {
    @Override
    public void onBiddingResult(boolean success, String eventId, HashMap<String, Object> extra) {
        // No-op
    }
}
