/*
 * A placeholder View whose width callers can set in dp after inflation.
 */
package com.lannevel.union.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lottery block of the template-d feed layouts: a plain placeholder (its colour and height
 * come from the layout) as wide as the ad's express width.
 */
public class LotteryView extends View {

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The width the ad is shown at, in dp; 0 or less keeps the width the layout gives.
     */
    public void setExpressViewWidth(int widthDp) {
        if (widthDp > 0) {
            // Converts dp to px and rounds to the nearest pixel: 101 dp at density 2.75 is 277.75,
            // plus 0.5 gives 278.25, which truncates to 278. This needs layout params, which a
            // view inflated into a parent has.
            getLayoutParams().width = (int) (widthDp * getResources().getDisplayMetrics().density + 0.5f);
            requestLayout();
        }
    }
}
