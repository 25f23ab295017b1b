/*
 * Supplies the LayoutInflater for a context in one place by forwarding to LayoutInflater.from.
 */
package com.elravo.sdk.util;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * The inflater for layouts found through {@link ResourceUtil}.
 */
public class LayoutInflaterUtil {

    public static LayoutInflater from(Context context) {
        return LayoutInflater.from(context);
    }
}
