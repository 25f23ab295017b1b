/*
 * Stand-in for the Tencent GDT (YLH) ad SDK's express (SDK-rendered) ad view,
 * com.qq.e.ads.nativ.NativeExpressADView: built from the unit id of its load; render() fills it
 * with the ad's title.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private boolean destroyed;

    public NativeExpressADView(Context context, String posId) {
        super(context);
        this.posId = posId;
    }

    public void render() {
        if (getChildCount() == 0) {
            TextView title = new TextView(getContext());
            title.setText("Tencent ad " + posId);
            addView(title);
        }
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
