/*
 * Holds the settings for one ad request: reward and full-screen listeners, a dispatcher, a slot
 * id, an enabled flag, a type and two counters. The static create method fills a Builder with
 * fresh zeroed counters and the given values, and build copies every builder field into a new
 * AdRequest.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.callback2.AdDispatcher;

import java.util.concurrent.atomic.AtomicInteger;

public final class AdRequest {
    public int type;
    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    public boolean enabled;
    /**
     * Counter shared by reference with whoever built the request; it is null if a Builder was used
     * without setting it, as only create guarantees a value.
     */
    public AtomicInteger loadCount;
    public String slotId;
    public AtomicInteger showCount;
    public AdDispatcher dispatcher;

    public AdRequest() {
    }

    public static final class Builder {
        public int type;
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
        public boolean enabled;
        public AtomicInteger loadCount;
        public String slotId;
        public AtomicInteger showCount;
        public AdDispatcher dispatcher;

        public Builder() {
            // Default type; create never overrides it, so every request made through create has
            // type 1.
            this.type = 1;
        }

        /**
         * Copies references only, so the request and the builder share the same AtomicInteger
         * counters and listeners.
         */
        public final AdRequest build() {
            AdRequest adRequest = new AdRequest();
            adRequest.loadCount = this.loadCount;
            adRequest.showCount = this.showCount;
            adRequest.type = this.type;
            adRequest.rewardListener = this.rewardListener;
            adRequest.dispatcher = this.dispatcher;
            adRequest.slotId = this.slotId;
            adRequest.enabled = this.enabled;
            adRequest.fullScreenListener = this.fullScreenListener;
            return adRequest;
        }
    }

    public static AdRequest create(boolean enabled, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener, AdDispatcher dispatcher, String slotId) {
        Builder builder = new Builder();
        // Each call creates new counters starting at zero, so two requests never share load or
        // show counts.
        builder.loadCount = new AtomicInteger(0);
        builder.showCount = new AtomicInteger(0);
        builder.rewardListener = rewardListener;
        builder.fullScreenListener = fullScreenListener;
        builder.enabled = enabled;
        builder.dispatcher = dispatcher;
        builder.slotId = slotId;
        return builder.build();
    }
}
