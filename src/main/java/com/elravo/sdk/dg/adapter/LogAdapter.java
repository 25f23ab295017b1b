/*
 * Binds LogBean rows into the console's TextViews. The whole line takes a colour picked from its
 * level letter, and each occurrence of the search word gets a highlight background with black
 * text. The search word is read only at bind time, so visible rows change only after the list is
 * redrawn.
 */
package com.elravo.sdk.dg.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.elravo.baseutil.StringUtil;
import com.elravo.sdk.dg.adapter.base.BaseSpinnerAdapter;
import com.elravo.sdk.dg.bean.LogBean;

/**
 * Rows of the log console, coloured by level, with the search word highlighted.
 */
public class LogAdapter extends BaseSpinnerAdapter {
    private String mSearchKeyWord;

    /**
     * The word that the rows mark at each occurrence; an empty or null word marks nothing.
     */
    public void setSearchKeyWord(String searchKeyWord) {
        mSearchKeyWord = searchKeyWord;
    }

    public void clear() {
        getAdapterData().clear();
        // Empties the adapter's own list in place, then redraws.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(int position, Object entry, SpinnerAdapterViewHolder viewHolder) {
        LogBean logBean = (LogBean) entry;
        SpannableString text = new SpannableString(logBean.text);
        if (StringUtil.isNotEmpty(mSearchKeyWord)) {
            // The search restarts at i + 1, so overlapping matches are all marked, and it is
            // case-sensitive: in "aaa" the word "aa" is marked at 0 and at 1.
            for (int i = logBean.text.indexOf(mSearchKeyWord); i != -1; i = logBean.text.indexOf(mSearchKeyWord, i + 1)) {
                int end = i + mSearchKeyWord.length();
                text.setSpan(new BackgroundColorSpan(0xffffeb3b), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new ForegroundColorSpan(Color.BLACK), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        TextView textView = viewHolder.getContentView();
        textView.setTextColor(getLevelColor(logBean.level));
        textView.setText(text);
    }

    /**
     * Light colours for the console's dark background.
     */
    private static int getLevelColor(String level) {
        // level must be non-null, since a string switch calls hashCode on it; "V" and unknown
        // letters take the default colour.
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
