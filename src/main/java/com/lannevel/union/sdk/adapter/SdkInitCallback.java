/*
 * Receives the TT SDK init result: a failure is only reported with its code and message, while
 * success sets InitStatus.initialized, notifies the controller with "tt", then reports code 1.
 */
package com.lannevel.union.sdk.adapter;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.union.sdk.report.AdEventReporter;

public final class SdkInitCallback implements TTAdSdk.Callback {
    final UnionCustomController controller;

    public SdkInitCallback(UnionCustomController controller) {
        this.controller = controller;
    }

    @Override
    public void fail(int code, String msg) {
        AdEventReporter.reportInit("tt", code, msg);
    }

    @Override
    public void success() {
        // Set before onInitEnd runs, so code triggered by the controller already sees the SDK as
        // initialized.
        InitStatus.initialized = true;
        if (this.controller != null) {
            this.controller.onInitEnd("tt");
        }

        AdEventReporter.reportInit("tt", 1, "");
    }
}
