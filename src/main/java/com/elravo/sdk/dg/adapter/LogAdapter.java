package com.elravo.sdk.dg.adapter;

import android.widget.TextView;

import com.elravo.sdk.dg.adapter.base.BaseSpinnerAdapter;
import com.elravo.sdk.dg.bean.LogBean;

/**
 * Rows of the log console, coloured by level.
 */
public class LogAdapter extends BaseSpinnerAdapter {
    /**
     * The console filters its rows by the search word; the rows show it plain.
     */
    public void setSearchKeyWord(String searchKeyWord) {
    }

    public void clear() {
        getAdapterData().clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(int position, Object entry, SpinnerAdapterViewHolder viewHolder) {
        LogBean logBean = (LogBean) entry;
        TextView textView = viewHolder.getContentView();
        textView.setTextColor(getLevelColor(logBean.level));
        textView.setText(logBean.text);
    }

    /**
     * Light colours for the console's dark background.
     */
    private static int getLevelColor(String level) {
        switch (level) {
            case "D":
                return 0xff64b5f6;
            case "I":
                return 0xff81c784;
            case "W":
                return 0xffffb74d;
            case "E":
                return 0xffe57373;
            default:
                return 0xffbdbdbd;
        }
    }
}
