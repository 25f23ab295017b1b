package com.lannevel.union.sdk.ads;

import android.view.View;

final class ShowButtonsTask implements Runnable {
    final CardEntryAnimatorListener listener;

    ShowButtonsTask(CardEntryAnimatorListener cardEntryAnimatorListener) {
        this.listener = cardEntryAnimatorListener;
    }

    @Override
    public void run() {
        // Reads drawHolder when it runs, 3 s after the entry animation starts; a released ad has
        // none left.
        if (listener.impl.drawHolder == null) {
            return;
        }
        listener.impl.drawHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
    }
}
