/*
 * Each row shows a map's first key and lets its value be edited in an EditText; typing stores the
 * new text into that same map and tells the listener the key. Rows are recycled, so the text
 * watcher, attached once in getViewHolder, reads the key and map from the holder. onBindViewHolder
 * clears the holder's map while it sets the text, so the watcher ignores that change.
 */
package com.elravo.sdk.dg.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elravo.sdk.dg.adapter.base.SupperBaseAdapter;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;
import com.elravo.sdk.util.ResourceUtil;

import java.util.Map;

/**
 * Key/value rows, one single-entry map each, whose values can be edited: an edit is written back
 * into the row's map and handed to the TextEditListener.
 */
public class ParamAdapter extends SupperBaseAdapter<ParamAdapter.ParamViewHolder> {
    private TextEditListener mTextEditListener;

    public void setTextEditListener(TextEditListener textEditListener) {
        mTextEditListener = textEditListener;
    }

    @Override
    public int getContentViewId(Context context, Object item) {
        return ResourceUtil.getLayout(context, "noah_adapter_param");
    }

    @Override
    public SupperListHolder getViewHolder(View view) {
        final ParamViewHolder holder = new ParamViewHolder(view);
        holder.mTvKey = view.findViewById(ResourceUtil.getId(view.getContext(), "noah_tvParamKey"));
        holder.mEtValue = view.findViewById(ResourceUtil.getId(view.getContext(), "noah_etParamValue"));
        // Attached once per row view, not on each bind, so recycled rows do not pile up watchers.
        holder.mEtValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No item while a row is being bound: that text is not an edit.
                if (holder.mItem == null) {
                    return;
                }
                String value = s.toString();
                // Writes into the caller's map object, so the adapter's data already holds the
                // edit when the listener runs.
                holder.mItem.put(holder.mKey, value);
                if (mTextEditListener != null) {
                    mTextEditListener.afterTextChanged(holder.mKey, value);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(int position, Object dataItem, ParamViewHolder viewHolder) {
        Map<String, String> item = (Map<String, String>) dataItem;
        // Must come before setText, which fires afterTextChanged; otherwise the shown value would
        // be written, under the new key, into the map of the row this view showed before.
        viewHolder.mItem = null;
        // Only the first key is used, and an empty map throws NoSuchElementException here.
        viewHolder.mKey = item.keySet().iterator().next();
        viewHolder.mTvKey.setText(viewHolder.mKey);
        viewHolder.mEtValue.setText(item.get(viewHolder.mKey));
        // Set after the text is shown, so only later typing counts as an edit of this map.
        viewHolder.mItem = item;
    }

    public static class ParamViewHolder extends SupperListHolder {
        private TextView mTvKey;
        private EditText mEtValue;
        private Map<String, String> mItem;
        private String mKey;

        public ParamViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Gets the row's key and its whole new value after each user edit.
     */
    public interface TextEditListener {
        void afterTextChanged(String key, String value);
    }
}
