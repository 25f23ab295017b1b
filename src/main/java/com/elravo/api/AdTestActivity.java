/*
 * An Activity with no screen logic of its own: it forwards its creation and destruction to the
 * object that AdTestActivityImpl.getInstance() returns, which does the work.
 */
package com.elravo.api;

import android.app.Activity;
import android.os.Bundle;

import com.elravo.api.delegate.IExternalDeveloperDebug;
import com.elravo.sdk.dg.external.AdTestActivityImpl;

/**
 * Host of the ad test screen: hands onCreate and onDestroy to the SDK's implementation.
 */
public class AdTestActivity extends Activity {
    /**
     * Fetched once for each activity instance, when the field is set up.
     */
    private final IExternalDeveloperDebug mDebug = AdTestActivityImpl.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatched after super.onCreate, so the activity is fully set up before the
        // implementation uses it.
        mDebug.dispatchCreate(this);
    }

    @Override
    protected void onDestroy() {
        // Dispatched before super.onDestroy, while the activity is still whole.
        mDebug.dispatchDestroy(this);
        super.onDestroy();
    }
}
