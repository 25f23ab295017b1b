/*
 * Stand-in for the Baidu Mobads SDK's feed view, com.baidu.mobads.sdk.api.FeedNativeView: shows the
 * ad's title and text; its showing records the impression and a click on it handles the click.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdViews;

public class FeedNativeView extends FrameLayout {

    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse ad) {
        removeAllViews();
        addView(AdViews.text(getContext(), ad.getTitle() + "\n" + ad.getDesc(), ad::handleClick,
                () -> ad.recordImpression(this)));
    }
}
