/*
 * Base of a floating debug page: FloatController sets mContext to its activity right before
 * onCreate, so subclasses can rely on mContext from onCreate on.
 */
package com.elravo.sdk.dg.floating.core;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A floating debug page. {@link FloatController} inflates its layout, sets mContext and calls
 * onCreate; onDestroy follows when the page is dismissed.
 */
public abstract class FloatBusiness {
    protected Context mContext;

    public abstract void onCreate(ViewGroup contentView, FloatController controller);

    public void onDestroy() {
    }
}
