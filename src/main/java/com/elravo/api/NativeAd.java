/*
 * Declares what a native ad offers the host: a view to show and a validity check.
 */
package com.elravo.api;

import android.app.Activity;
import android.view.View;

/**
 * A native ad of the noah SDK.
 */
public interface NativeAd {

    /**
     * The ad's view, built on the activity.
     */
    View getView(Activity activity);

    boolean isValid();
}
