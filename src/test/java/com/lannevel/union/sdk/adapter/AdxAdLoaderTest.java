package com.lannevel.union.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.ads.ExpressRewardVideoAd;
import com.lannevel.union.sdk.callback2.AdDispatcher;

import localserver.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class AdxAdLoaderTest extends ServerTestBase {

    private static UnionAdSlot slot(long slotId) {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(slotId);
        slot.setCpm("12.5");
        slot.setValid_time(600000);
        slot.setExpressViewWidth(360);
        return slot;
    }

    private void loadReward(long slotId, AdDispatcher dispatcher) {
        calls.clear();
        AdxAdLoader.loadRewardVideoAd2(slot(slotId), "adx", recorder(UnionRewardVideoAd.UnionRewardVideoAdListener.class), dispatcher, true);
        assertTrue(waitFor(() -> !calls.isEmpty(), 5000));
    }

    @Test
    public void rewardVideoLoadsWithItsAdInfo() {
        loadReward(1001, null);
        assertEquals("[onLoad]", calls.toString());
        AdInfo2 info = ((ExpressRewardVideoAd) loaded).getAdInfo();
        assertEquals(1001, info.slotId);
        assertEquals("adx", info.source);
        assertEquals("12.5", info.cpm);
        assertEquals(600000, info.validMillis);
        assertEquals(360, info.width, 0);

        loadReward(9999, null);
        assertEquals("[onError 0]", calls.toString());
    }

    @Test
    public void rewardOutcomesGoToTheDispatcher() {
        AdDispatcher dispatcher = recorder(AdDispatcher.class);
        loadReward(1001, dispatcher);
        assertEquals("[onLoad, onLoadSuccess]", calls.toString());
        loadReward(9999, dispatcher);
        assertEquals("[isExhausted, onPlatformReady adx]", calls.toString());
        loadReward(1004, dispatcher);
        assertEquals("[isExhausted, loadPlatform __sdk__gdt]", calls.toString());
        loadReward(1005, dispatcher);
        assertEquals("[isExhausted, onRewardListReady, onPlatformError {\"backup\":\"1\"}]", calls.toString());
        assertEquals(1005, ((ExpressRewardVideoAd) loaded).getAdInfo().slotId);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedAdRendersAndReportsShowAndClick() {
        AdxAdLoader.loadFeedAd2(slot(1002), recorder(UnionFeedAd.UnionFeedAdListener.class), null);
        assertTrue(waitFor(() -> loaded != null, 5000));
        List<UnionFeedAd> ads = (List<UnionFeedAd>) loaded;
        assertEquals(2, ads.size());
        UnionFeedAd ad = ads.get(0);
        ad.setInteractionListener(recorder(UnionFeedAd.InteractionListener.class));
        View view = ad.getFeedAdView();
        ad.render();
        assertEquals("[onLoad, onAdRender]", calls.toString());
        assertEquals("Everything half price this week", ((TextView) view.findViewById(com.lannevel.union.sdk.R.id.ad_title)).getText().toString());
        assertEquals("Summer sale", ((TextView) view.findViewById(com.lannevel.union.sdk.R.id.ad_desc)).getText().toString());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        view.performClick();
        assertEquals("[onLoad, onAdRender, onAdShow, onAdClick]", calls.toString());
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://shop.example.com/sale", landing.getDataString());
        assertTrue(waitFor(() -> server.received("/report").stream().anyMatch(r -> "click".equals(r.optString("event")) && "feed-2001".equals(r.optString("id"))), 5000));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void drawVideoRendersItsView() {
        AdxAdLoader.loadDrawVideoAd2(slot(1003), recorder(UnionDrawVideoAd.UnionDrawVideoAdListener.class), null);
        assertTrue(waitFor(() -> loaded != null, 5000));
        UnionDrawVideoAd ad = ((List<UnionDrawVideoAd>) loaded).get(0);
        ad.setInteractionListener(recorder(UnionDrawVideoAd.InteractionListener.class));
        assertEquals("[onLoad, onRenderSuccess]", calls.toString());
        assertNotNull(ad.getDrawView());
        assertSame(loaded, ad.getDrawView());
    }
}
