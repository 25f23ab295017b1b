/*
 * Builds the confirmation dialog shown before an app ad starts a download. The dialog has a row
 * with the app's icon and name under a fixed title, plus cancel and download buttons that forward
 * to the caller's listener. It is returned unshown, so the caller decides when to call show().
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * Dialogs of the union SDK.
 */
public final class UnionSDKDialog {

    /**
     * Receives the dialog's button presses; one method runs per press, and the AlertDialog closes
     * itself after either button.
     */
    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }

    private UnionSDKDialog() {
    }

    /**
     * Builds, without showing it, the dialog that asks before an app ad downloads, with the app's
     * icon and name. It is made on the current activity when there is one, since the context given
     * may be the application's, which cannot show a dialog.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo2 adInfo) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        Context ctx = activity != null ? activity : context;
        LinearLayout content = new LinearLayout(ctx);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp in pixels, reused as the row padding, the name's left gap and, times three, the
        // icon side; e.g. density 2.0 gives 32px padding and a 96px (48dp) icon.
        int padding = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(ctx);
        content.addView(icon, new LinearLayout.LayoutParams(padding * 3, padding * 3));
        TextView name = new TextView(ctx);
        name.setPadding(padding, 0, 0, 0);
        content.addView(name);
        // With no ad info the row stays empty; the icon is fetched through Glide only when a URL
        // is given, otherwise the ImageView stays blank.
        if (adInfo != null) {
            name.setText(adInfo.appName);
            if (!TextUtils.isEmpty(adInfo.iconUrl)) {
                Glide.with(ctx).load(adInfo.iconUrl).into(icon);
            }
        }
        return new AlertDialog.Builder(ctx)
                .setTitle("确认下载该应用？")
                .setView(content)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener must not be null, or a button press throws here.
                        listener.onCancel();
                    }
                })
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDownload();
                    }
                })
                .create();
    }
}
