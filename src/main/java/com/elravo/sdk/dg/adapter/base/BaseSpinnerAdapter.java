package com.elravo.sdk.dg.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elravo.sdk.util.LayoutInflaterUtil;
import com.elravo.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List-backed spinner adapter. Each item is the TextView of layout noah_spinner_item; subclasses
 * write the item into it in onBindViewHolder.
 */
public abstract class BaseSpinnerAdapter extends BaseAdapter {
    private List mAdapterData = new ArrayList();

    /**
     * A null list empties the adapter.
     */
    public void setAdapterData(List<?> data) {
        mAdapterData = data == null ? new ArrayList() : data;
    }

    public List getAdapterData() {
        return mAdapterData;
    }

    @Override
    public int getCount() {
        return mAdapterData.size();
    }

    @Override
    public Object getItem(int position) {
        return mAdapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpinnerAdapterViewHolder holder;
        if (convertView == null) {
            Context context = parent.getContext();
            convertView = LayoutInflaterUtil.from(context).inflate(
                    ResourceUtil.getLayout(context, "noah_spinner_item"), parent, false);
            holder = new SpinnerAdapterViewHolder((TextView) convertView);
            convertView.setTag(holder);
        } else {
            holder = (SpinnerAdapterViewHolder) convertView.getTag();
        }
        onBindViewHolder(position, getItem(position), holder);
        return convertView;
    }

    public abstract void onBindViewHolder(int position, Object entry, SpinnerAdapterViewHolder viewHolder);

    public static class SpinnerAdapterViewHolder {
        private final TextView mContentView;

        public SpinnerAdapterViewHolder(TextView contentView) {
            mContentView = contentView;
        }

        public TextView getContentView() {
            return mContentView;
        }
    }
}
