/*
 * Stand-in for the Tencent GDT (YLH) ad SDK's express ad loader, com.qq.e.ads.nativ.NativeExpressAD:
 * loadAD answers at once with views built from the unit id, or onNoAD when it is empty. The views
 * tell this loader's listener of their rendering, showing and clicks.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import standin.AdViews;

import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onNoAD(AdError error);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);
    }

    public NativeExpressAD(Context context, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        AdViews.load(posId, count, id -> new NativeExpressADView(context, id, listener), listener::onADLoaded,
                () -> listener.onNoAD(new AdError(-1, "posId is empty")));
    }
}
