/*
 * Hides the soft keyboard of the window that owns the given token, and does nothing when the input
 * method service is unavailable.
 */
package com.elravo.sdk.dg.util;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helper.
 */
public class KeyboardUtil {

    public static void hideKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard even when the user opened it explicitly.
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
