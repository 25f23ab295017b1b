/*
 * Stand-in for the Baidu Mobads SDK's bidding result listener, com.baidu.mobads.sdk.api.BiddingListener.
 */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean success, String eventId, HashMap<String, Object> extra);
}
