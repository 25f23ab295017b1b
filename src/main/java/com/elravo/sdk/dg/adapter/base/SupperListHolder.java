/*
 * Base holder that keeps a row's root view, so subclasses can reach its child views and its
 * context.
 */
package com.elravo.sdk.dg.adapter.base;

import android.content.Context;
import android.view.View;

/**
 * Holds the views of one list row; {@link SupperBaseAdapter} keeps it in the row's tag.
 */
public class SupperListHolder {
    protected final View itemView;

    public SupperListHolder(View itemView) {
        this.itemView = itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
