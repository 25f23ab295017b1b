/*
 * Lays a page's layout over the activity's content view and drives the page's lifecycle.
 * showFloatView inflates and attaches the layout and then hands it to the page's onCreate.
 * dismissFloatView detaches it and then calls onDestroy.
 */
package com.elravo.sdk.dg.floating.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.elravo.sdk.util.LayoutInflaterUtil;
import com.elravo.sdk.util.ResourceUtil;

/**
 * Shows a {@link FloatBusiness} page in a view floating over the activity's content.
 */
public class FloatController {
    private final Activity mActivity;
    private final FloatBusiness mBusiness;
    private ViewGroup mFloatView;

    public FloatController(Activity activity, FloatBusiness business) {
        mActivity = activity;
        mBusiness = business;
    }

    /**
     * Inflates the layout named layoutName over the activity's content and creates the page in it.
     */
    public void showFloatView(String layoutName) {
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        // Passing the content view as parent with attachToRoot false gives the root layout params
        // from that parent; addView then attaches it.
        mFloatView = (ViewGroup) LayoutInflaterUtil.from(mActivity).inflate(ResourceUtil.getLayout(mActivity, layoutName), content, false);
        content.addView(mFloatView);
        mBusiness.mContext = mActivity;
        mBusiness.onCreate(mFloatView, this);
    }

    /**
     * Removes the page's view and destroys the page.
     */
    public void dismissFloatView() {
        // A dismiss before any show, or a second dismiss, does nothing, because mFloatView is
        // cleared after removal.
        if (mFloatView == null) {
            return;
        }
        ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        mFloatView = null;
        mBusiness.onDestroy();
    }
}
