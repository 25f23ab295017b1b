/*
 * Declares a splash ad that can report whether it is valid and show itself inside a given
 * container.
 */
package com.elravo.api;

import android.view.ViewGroup;

/**
 * A splash ad of the noah SDK.
 */
public interface SplashAd {

    boolean isValid();

    void showSplashAd(ViewGroup container);
}
