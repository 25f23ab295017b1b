/*
 * Stand-in for the Tencent GDT (YLH) ad SDK's express (SDK-rendered) ad view,
 * com.qq.e.ads.nativ.NativeExpressADView: built from the unit id of its load; render() fills it
 * with the ad's title and tells the loader's listener onRenderSuccess; the title's showing and
 * clicks on it reach that listener too.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdViews;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
    }

    public void render() {
        if (getChildCount() == 0) {
            addView(AdViews.text(getContext(), "Tencent ad " + posId, v -> listener.onADClicked(this),
                    () -> listener.onADExposure(this)));
        }
        listener.onRenderSuccess(this);
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
