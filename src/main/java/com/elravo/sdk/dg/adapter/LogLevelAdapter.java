/*
 * Shows each item, which must be a String level name, as the text of a spinner row; any other item
 * type fails the cast.
 */
package com.elravo.sdk.dg.adapter;

import com.elravo.sdk.dg.adapter.base.BaseSpinnerAdapter;

/**
 * The level names of the log console's spinner.
 */
public class LogLevelAdapter extends BaseSpinnerAdapter {

    @Override
    public void onBindViewHolder(int position, Object entry, SpinnerAdapterViewHolder viewHolder) {
        viewHolder.getContentView().setText((String) entry);
    }
}
