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

import java.util.ArrayList;
import java.util.List;

public class AdxAdLoaderTest extends ServerTestBase {
    /** What reached the listener or the dispatcher, one line each. */
    private final List<String> calls = new ArrayList<>();
    private UnionRewardVideoAd rewardAd;

    private static UnionAdSlot slot(long slotId) {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(slotId);
        slot.setCpm("12.5");
        slot.setValid_time(600000);
        slot.setExpressViewWidth(360);
        return slot;
    }

    private final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            calls.add("onError " + code);
        }

        @Override
        public void onLoad(UnionRewardVideoAd ad) {
            rewardAd = ad;
            calls.add("onLoad");
        }
    };

    private final AdDispatcher dispatcher = new AdDispatcher() {
        @Override
        public void onEvent(Object ad) {
            calls.add("onEvent");
        }

        @Override
        public void onPlatformReady(String sdk) {
            calls.add("onPlatformReady " + sdk);
        }

        @Override
        public void loadPlatform(String sdkWho, String data) {
            calls.add("loadPlatform " + sdkWho + " " + data);
        }

        @Override
        public void onRewardListReady(List<String> datas, UnionRewardVideoAd ad) {
            rewardAd = ad;
            calls.add("onRewardListReady " + datas);
        }

        @Override
        public boolean isExhausted() {
            return false;
        }

        @Override
        public boolean handleLoadError(int code, String msg) {
            return false;
        }

        @Override
        public void onLoadSuccess() {
            calls.add("onLoadSuccess");
        }

        @Override
        public void onPlatformError(String sdkWho) {
            calls.add("onPlatformError " + sdkWho);
        }
    };

    private void loadReward(long slotId, AdDispatcher dispatcher) {
        calls.clear();
        AdxAdLoader.loadRewardVideoAd2(slot(slotId), "adx", rewardListener, dispatcher, true);
        assertTrue(waitFor(() -> !calls.isEmpty(), 5000));
    }

    @Test
    public void rewardVideoLoadsWithItsAdInfo() {
        loadReward(1001, null);
        assertEquals("[onLoad]", calls.toString());
        AdInfo2 info = ((ExpressRewardVideoAd) rewardAd).getAdInfo();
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
        loadReward(1001, dispatcher);
        assertEquals("[onLoad, onLoadSuccess]", calls.toString());
        loadReward(9999, dispatcher);
        assertEquals("[onPlatformReady adx]", calls.toString());
        loadReward(1004, dispatcher);
        assertEquals("[loadPlatform __sdk__gdt {\"bid\":\"8.5\"}]", calls.toString());
        loadReward(1005, dispatcher);
        assertEquals("[onRewardListReady [__sdk__gdt, __sdk__tt], onPlatformError {\"backup\":\"1\"}]", calls.toString());
        assertEquals(1005, ((ExpressRewardVideoAd) rewardAd).getAdInfo().slotId);
    }

    @Test
    public void feedAdRendersAndReportsShowAndClick() {
        List<UnionFeedAd> ads = new ArrayList<>();
        AdxAdLoader.loadFeedAd2(slot(1002), new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                calls.add("onError " + message);
            }

            @Override
            public void onLoad(List<UnionFeedAd> list) {
                ads.addAll(list);
            }
        }, null);
        assertTrue(waitFor(() -> !ads.isEmpty(), 5000));
        assertEquals(2, ads.size());
        UnionFeedAd ad = ads.get(0);
        ad.setInteractionListener(new RecordingFeedListener());
        View view = ad.getFeedAdView();
        ad.render();
        assertEquals("[onAdRender]", calls.toString());
        assertEquals("Everything half price this week", ((TextView) view.findViewById(com.lannevel.union.sdk.R.id.ad_title)).getText().toString());
        assertEquals("Summer sale", ((TextView) view.findViewById(com.lannevel.union.sdk.R.id.ad_desc)).getText().toString());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        view.performClick();
        assertEquals("[onAdRender, onAdShow, onAdClick]", calls.toString());
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://shop.example.com/sale", landing.getDataString());
        assertTrue(waitFor(() -> server.received("/report").stream().anyMatch(r -> "click".equals(r.optString("event")) && "feed-2001".equals(r.optString("id"))), 5000));
    }

    @Test
    public void drawVideoRendersItsView() {
        List<UnionDrawVideoAd> ads = new ArrayList<>();
        AdxAdLoader.loadDrawVideoAd2(slot(1003), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                calls.add("onError " + message);
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> list) {
                ads.addAll(list);
            }
        }, null);
        assertTrue(waitFor(() -> !ads.isEmpty(), 5000));
        UnionDrawVideoAd ad = ads.get(0);
        View[] rendered = new View[1];
        ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                rendered[0] = view;
                calls.add("onRenderSuccess " + width + "x" + height);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                calls.add("onRenderFail");
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onAdClick(View view, int type) {
            }
        });
        assertEquals("[onRenderSuccess 360.0x640.0]", calls.toString());
        assertNotNull(rendered[0]);
        assertSame(rendered[0], ad.getDrawView());
        assertEquals("City trip", ad.getTitle());
        assertEquals(15.5, ad.getVideoDuration(), 0);
    }

    private class RecordingFeedListener implements UnionFeedAd.InteractionListener {
        @Override
        public void onAdRender(View view) {
            calls.add("onAdRender");
        }

        @Override
        public void onAdShow(View view) {
            calls.add("onAdShow");
        }

        @Override
        public void onAdClick(View view) {
            calls.add("onAdClick");
        }

        @Override
        public void onAdError(View view, String msg) {
            calls.add("onAdError " + msg);
        }

        @Override
        public void onAdDownload(int progress) {
        }

        @Override
        public void onAdVideoStart() {
        }

        @Override
        public void onAdVideoPause() {
        }

        @Override
        public void onAdVideoResume() {
        }

        @Override
        public void onAdVideoComplete() {
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onAdDislike(int position, String reason) {
        }

        @Override
        public void onWatchVideoClick(View view) {
        }
    }
}
