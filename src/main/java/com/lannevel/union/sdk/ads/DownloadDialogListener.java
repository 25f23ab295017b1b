/*
 * Handles the buttons of the download confirmation dialog opened from the TT title: cancel only
 * notifies the custom listener, while download first clicks ttHolder.layoutAction, a click view
 * registered with the ad SDK, then notifies.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.ui.UnionSDKDialog;

final class DownloadDialogListener implements UnionSDKDialog.OnDownloadDialogBtnClickListener {
    final TitleClickListener listener;

    DownloadDialogListener(TitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        if (listener.impl.customItemClickListener != null) {
            listener.impl.customItemClickListener.onCancel();
        }
    }

    @Override
    public void onDownload() {
        listener.impl.ttHolder.layoutAction.performClick();
        if (listener.impl.customItemClickListener != null) {
            listener.impl.customItemClickListener.onDownload();
        }
    }
}
