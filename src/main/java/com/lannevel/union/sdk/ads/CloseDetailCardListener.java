/*
 * Close-button handler: slides the detail card 1000 px left over 300 ms, back to where render
 * parks it, and hands the end to DetailCardAnimatorListener.
 */
package com.lannevel.union.sdk.ads;

import android.view.View;

final class CloseDetailCardListener implements View.OnClickListener {
    final UnionDrawVideoAdImpl impl;

    CloseDetailCardListener(UnionDrawVideoAdImpl unionDrawVideoAdImpl) {
        this.impl = unionDrawVideoAdImpl;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        impl.drawHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300L).setListener(new DetailCardAnimatorListener(this)).start();
    }
}
