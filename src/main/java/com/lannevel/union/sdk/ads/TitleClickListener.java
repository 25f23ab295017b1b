/*
 * Click handler for the TT title on download ads: it builds the download confirmation dialog with
 * a DownloadDialogListener, tells the custom listener of the title click with the ad's interaction
 * type, and shows the dialog.
 */
package com.lannevel.union.sdk.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class TitleClickListener implements View.OnClickListener {
    final Context context;
    final TTDrawFeedAd ad;
    final UnionDrawVideoAdImpl impl;

    TitleClickListener(UnionDrawVideoAdImpl unionDrawVideoAdImpl, Context context, TTDrawFeedAd ad) {
        this.impl = unionDrawVideoAdImpl;
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void onClick(View view) {
        Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context,
                new DownloadDialogListener(this), impl.adInfo);
        if (impl.customItemClickListener != null) {
            impl.customItemClickListener.onTitleClick(ad.getInteractionType());
        }
        // The dialog is built either way but shown only while a current activity exists and is
        // neither finishing nor destroyed.
        if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
            dialog.show();
        }
    }
}
