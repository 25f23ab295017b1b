/*
 * Supplies the shared row layout and holder for the simple text adapters. The layout's root must
 * itself be a TextView, because getViewHolder casts the inflated view to one.
 */
package com.elravo.sdk.dg.adapter.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elravo.sdk.util.ResourceUtil;

/**
 * Adapter whose rows are the TextView of layout noah_spinner_item; subclasses write the item into
 * it in onBindViewHolder.
 */
public abstract class BaseSpinnerAdapter extends SupperBaseAdapter<BaseSpinnerAdapter.SpinnerAdapterViewHolder> {

    @Override
    public int getContentViewId(Context context, Object item) {
        return ResourceUtil.getLayout(context, "noah_spinner_item");
    }

    @Override
    public SupperListHolder getViewHolder(View view) {
        return new SpinnerAdapterViewHolder((TextView) view);
    }

    public static class SpinnerAdapterViewHolder extends SupperListHolder {

        public SpinnerAdapterViewHolder(TextView contentView) {
            super(contentView);
        }

        public TextView getContentView() {
            // itemView is the TextView passed to the constructor, so this cast cannot fail.
            return (TextView) itemView;
        }
    }
}
