package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.ads.AdRequest;
import com.lannevel.union.sdk.callback2.AdDispatcher;

/**
 * What the network adapters do with the outcome of a load: the ad's info from the slot, and an
 * error handed to the dispatcher or the listener.
 */
final class AdapterLoads {

    /**
     * The onError of a load listener.
     */
    interface ErrorListener {
        void onError(int code, String message);
    }

    private AdapterLoads() {
    }

    /**
     * The info of an ad that the network ("ks", "noah", ...) loaded for the slot.
     */
    static AdInfo2 adInfo(UnionAdSlot slot, String source) {
        AdInfo2 info = new AdInfo2(slot.getSlotId(), "");
        info.source = source;
        info.unitId = slot.getUnitId();
        info.cpm = slot.getCpm();
        info.wfSort = slot.getWf_sort();
        info.wfSwitch = slot.getWf_switch();
        info.validMillis = slot.getValid_time();
        info.width = slot.getExpressViewWidth();
        info.height = slot.getExpressViewHeight();
        return info;
    }

    /**
     * A load error: a dispatcher that is not exhausted moves on from that network, otherwise the
     * listener hears the error.
     */
    static void onError(AdDispatcher dispatcher, String network, ErrorListener listener, int code, String message) {
        if (dispatcher != null && !dispatcher.isExhausted()) {
            dispatcher.onPlatformReady(network);
        } else {
            listener.onError(code, message);
        }
    }

    /**
     * A full screen load error: the request's dispatcher ends the chain with it, or tries the next
     * backup.
     */
    static void onFullScreenError(AdRequest request, String network, int code, String message) {
        if (!request.adInfo.handleLoadError(code, message)) {
            request.adInfo.onPlatformError(network);
        }
    }
}
