/*
 * Delayed task from the entry animation that marks the action button selected, doing nothing once
 * release() has cleared drawHolder.
 */
package com.lannevel.union.sdk.ads;

final class SelectButtonTask implements Runnable {
    final CardEntryAnimatorListener listener;

    SelectButtonTask(CardEntryAnimatorListener cardEntryAnimatorListener) {
        this.listener = cardEntryAnimatorListener;
    }

    @Override
    public void run() {
        if (listener.impl.drawHolder == null) {
            return;
        }
        listener.impl.drawHolder.btn_video_ad_action.setSelected(true);
    }
}
