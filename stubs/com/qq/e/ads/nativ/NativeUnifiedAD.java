/*
 * Stand-in for the Tencent GDT (YLH) ad SDK's self-rendered ad loader, com.qq.e.ads.nativ.NativeUnifiedAD:
 * loadData answers at once with ads built from the unit id, or onNoAD when it is empty.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import standin.AdViews;

import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public interface NativeADUnifiedListener {
        void onADLoaded(List<NativeUnifiedADData> ads);

        void onNoAD(AdError error);
    }

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        AdViews.load(posId, count, NativeUnifiedADData::new, listener::onADLoaded,
                () -> listener.onNoAD(new AdError(-1, "posId is empty")));
    }
}
