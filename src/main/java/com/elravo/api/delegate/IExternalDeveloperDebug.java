/*
 * AdTestActivity calls dispatchCreate after its own onCreate and dispatchDestroy before its own
 * onDestroy.
 */
package com.elravo.api.delegate;

import android.app.Activity;

/**
 * Lets a host Activity hand its lifecycle to the SDK's external developer debug screen.
 */
public interface IExternalDeveloperDebug {

    void dispatchCreate(Activity activity);

    void dispatchDestroy(Activity activity);
}
