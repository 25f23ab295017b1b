/*
 * Shows a list of String pairs as one-line rows, joining key and value with a colon.
 */
package com.elravo.sdk.dg.adapter.base;

import android.content.Context;
import android.util.Pair;

import java.util.List;

/**
 * Rows "key: value" of the mediation request fields.
 */
public class SspChangeAdapter extends BaseSpinnerAdapter {

    /**
     * context is not used, and the list is kept as passed rather than copied.
     */
    public SspChangeAdapter(Context context, List<Pair<String, String>> keyValuePairs) {
        setAdapterData(keyValuePairs);
    }

    public void update(List<Pair<String, String>> keyValuePairs) {
        // Swaps in the new list and redraws at once; a null list shows no rows.
        setAdapterData(keyValuePairs);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(int position, Object entry, SpinnerAdapterViewHolder viewHolder) {
        Pair<String, String> pair = (Pair<String, String>) entry;
        // A null first or second shows as the text "null".
        viewHolder.getContentView().setText(pair.first + ": " + pair.second);
    }
}
