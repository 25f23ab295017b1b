/*
 * A BaseAdapter over a plain list; subclasses give the layout, create the holder and fill it.
 * getView inflates the layout and makes the holder only for a new row and keeps the holder in the
 * view's tag. A recycled row reuses that tag, so binding must reset every view the holder shows.
 */
package com.elravo.sdk.dg.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elravo.sdk.util.LayoutInflaterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List-backed adapter: a row inflates getContentViewId once, getViewHolder binds its views, and
 * onBindViewHolder writes each item into the kept holder.
 */
public abstract class SupperBaseAdapter<VH extends SupperListHolder> extends BaseAdapter {
    private List mAdapterData = new ArrayList();

    /**
     * A null list empties the adapter.
     */
    public void setAdapterData(List<?> data) {
        // Keeps the caller's list itself, so the caller's later changes show on the next redraw.
        mAdapterData = data == null ? new ArrayList() : data;
    }

    public List getAdapterData() {
        return mAdapterData;
    }

    public void addItem(Object item) {
        // Does not redraw; callers must call notifyDataSetChanged.
        mAdapterData.add(item);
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
        // The position serves as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (convertView == null) {
            Context context = parent.getContext();
            // The layout is chosen from the item a new row first shows. With a single view type, a
            // recycled row keeps that layout even if another item would pick a different one.
            convertView = LayoutInflaterUtil.from(context).inflate(getContentViewId(context, item), parent, false);
            convertView.setTag(getViewHolder(convertView));
        }
        onBindViewHolder(position, item, (VH) convertView.getTag());
        return convertView;
    }

    public abstract int getContentViewId(Context context, Object item);

    /**
     * Must return an instance of VH, because getView casts the stored tag to it.
     */
    public abstract SupperListHolder getViewHolder(View view);

    public abstract void onBindViewHolder(int position, Object dataItem, VH viewHolder);
}
