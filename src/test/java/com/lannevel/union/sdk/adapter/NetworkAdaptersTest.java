/*
 * Exercises the Pangle, GDT and Baidu adapters through SplashLoader, BannerLoader and FeedLoader,
 * and directly through GdtAdLoader, SspAdLoader and AdDownloadTracker. A loader told that one
 * platform is ready loads from the other network, so the source of the loaded ad shows which
 * fallback was chosen; slot 9999 has no unit and ends in onError -1. Views are checked by walking
 * them depth first for TextView texts and by clicking the first view with a click listener. Later
 * tests cover task-mode rewards timed on the main looper, Pangle init success and failure, and how
 * load outcomes are routed to a dispatcher.
 */
package com.lannevel.union.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.ads.AdRequest;
import com.lannevel.union.sdk.ads.FeedAdImpl;
import com.lannevel.union.sdk.ads.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ads.SplashAdImpl;
import com.lannevel.union.sdk.callback2.AdDispatcher;
import com.lannevel.union.sdk.callback2.BannerLoader;
import com.lannevel.union.sdk.callback2.FeedLoader;
import com.lannevel.union.sdk.callback2.SplashLoader;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import localserver.ServerTestBase;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Pangle, GDT and Baidu adapters as the fallback loaders of callback2 call them, against the
 * network stand-ins and the local server's unit ids.
 */
public class NetworkAdaptersTest extends ServerTestBase {
    @Override
    protected AdUnionTool.Config config() {
        // Giving tt an app id lets Pangle initialise. The failed-init test uses super.config()
        // without it.
        return super.config().setAppId("tt", "tt-app");
    }

    private static UnionAdSlot slot(long slotId, int slotType) {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(slotId);
        slot.setSlotType(slotType);
        slot.setCpm("9.5");
        return slot;
    }

    /** The texts of the view's TextViews, in order. */
    private static List<String> texts(View view, List<String> into) {
        // Empty TextViews are skipped. Children are visited in index order before moving on, so
        // parents come before their children in the list.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** Clicks the first view (depth first) that has a click listener. */
    private static boolean clickFirst(View view) {
        // A view that has a listener is clicked even if its children are clickable too. The result
        // is performClick's, which is true when a listener ran.
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickFirst(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Renders the feed ad into a shown activity and clicks it. */
    private static View showAndClick(UnionFeedAd ad) {
        View view = ad.getFeedAdView();
        ad.render();
        // The ad is rendered before its view is attached to the shown container. The assertion
        // fails the test if nothing in the view takes clicks.
        shownContainer().addView(view);
        assertTrue(clickFirst(view));
        return view;
    }

    @Test
    public void splashFallsBackToTheOtherNetworkAndShows() {
        UnionSplashAd.UnionSplashAdListener listener = recorder(UnionSplashAd.UnionSplashAdListener.class);
        // A Pangle-ready report makes the splash loader fill from GDT, and the loaded ad keeps the
        // slot's cpm of 9.5.
        new SplashLoader(slot(1001, 0), listener, 3000).onPlatformReady("tt");
        SplashAdImpl gdt = (SplashAdImpl) loaded;
        assertEquals("gdt", gdt.source());
        assertEquals("9.5", gdt.getCpm());
        gdt.setInteractionListener(recorder(UnionSplashAd.InteractionListener.class));
        ViewGroup container = shownContainer();
        assertTrue(gdt.render(container));
        assertTrue(clickFirst(container));
        // The container's only text is GDT's splash text for unit gdt-1001.
        assertEquals("[GDT splash ad gdt-1001]", texts(container, new ArrayList<>()).toString());

        // The reverse case: GDT reporting ready makes the loader fill from Pangle, and the same
        // container shows the Pangle text.
        new SplashLoader(slot(1001, 0), listener, 3000).onPlatformReady("gdt");
        SplashAdImpl tt = (SplashAdImpl) loaded;
        tt.setInteractionListener(recorder(UnionSplashAd.InteractionListener.class));
        assertTrue(tt.render(container));
        assertTrue(clickFirst(container));
        assertEquals("[Pangle splash ad tt-1001]", texts(container, new ArrayList<>()).toString());

        new SplashLoader(slot(9999, 0), listener, 3000).onPlatformReady("tt");
        // One listener serves all three loads and the interaction recorders write to the same
        // calls, so both show-and-click sequences appear before slot 9999's -1.
        assertEquals("[onLoad, onAdShow, onAdClick, onLoad, onAdShow, onAdClick, onError -1]", calls.toString());
    }

    @Test
    public void bannerFallsBackToTheOtherNetwork() {
        UnionBannerAd.UnionBannerAdListener listener = recorder(UnionBannerAd.UnionBannerAdListener.class);
        new BannerLoader(slot(1001, 0), listener).onPlatformReady("tt");
        // The banner view's texts tell which network filled it: tt ready gives the Tencent text,
        // gdt ready gives the Pangle text.
        assertEquals("[Tencent ad gdt-1001]", texts(((UnionBannerAd) loaded).getBannerView(), new ArrayList<>()).toString());
        new BannerLoader(slot(1001, 0), listener).onPlatformReady("gdt");
        assertEquals("[Pangle ad tt-1001]", texts(((UnionBannerAd) loaded).getBannerView(), new ArrayList<>()).toString());
        new BannerLoader(slot(9999, 0), listener).onPlatformReady("tt");
        assertEquals("[onLoad, onLoad, onError -1]", calls.toString());
    }

    /** Loads a feed ad of the slot type through FeedLoader, shows and clicks it: its texts, then what its listener heard. */
    @SuppressWarnings("unchecked")
    private String showFeed(String key, int slotType) {
        calls.clear();
        // loadPlatform with a key such as __sdk__gdt loads that network directly, whereas
        // onPlatformReady loads the other one. The slot type changes the layout and its texts.
        new FeedLoader(slot(1002, slotType), recorder(UnionFeedAd.UnionFeedAdListener.class)).loadPlatform(key, "");
        UnionFeedAd ad = ((List<UnionFeedAd>) loaded).get(0);
        ad.setInteractionListener(recorder(UnionFeedAd.InteractionListener.class));
        return texts(showAndClick(ad), new ArrayList<>()) + " " + calls;
    }

    @Test
    public void feedAdsOfEachNetworkRenderWithTheirTextAndCallbacks() {
        assertEquals("[Tencent ad gdt-1002] [onLoad, onAdRender, onAdShow, onAdClick]", showFeed("__sdk__gdt", 1));
        // Slot type 2 on GDT adds two more texts, and no onAdShow is recorded before the click.
        assertEquals("[Tencent ad gdt-1002, 浏览10秒可获取最高红包奖励, 浏览] [onLoad, onAdRender, onAdClick]",
                showFeed("__sdk__gdt", 2));
        // The Baidu and Pangle feed ads record no onAdRender, unlike GDT.
        assertEquals("[Baidu ad ssp-1002] [onLoad, onAdShow, onAdClick]", showFeed("__sdk__ssp", 1));
        assertEquals("[Description of Pangle ad tt-1002, Pangle ad tt-1002, View details] [onLoad, onAdShow, onAdClick]",
                showFeed("__sdk__tt", 2));

        // onPlatformReady picks the fallback source: tt ready gives gdt, and adx ready gives tt.
        new FeedLoader(slot(1002, 1), recorder(UnionFeedAd.UnionFeedAdListener.class)).onPlatformReady("tt");
        assertEquals("gdt", ((List<UnionFeedAd>) loaded).get(0).getSource());
        new FeedLoader(slot(1002, 1), recorder(UnionFeedAd.UnionFeedAdListener.class)).onPlatformReady("adx");
        assertEquals("tt", ((List<UnionFeedAd>) loaded).get(0).getSource());
    }

    @Test
    public void gdtVideoAdInATemplateLayoutRenders() {
        // A video ad (pattern type 2) whose template style 101 gives it the large picture layout.
        NativeUnifiedADData video = new NativeUnifiedADData("gdt-1002") {
            @Override
            public int getAdPatternType() {
                return 2;
            }
        };
        FeedAdImpl ad = new FeedAdImpl(video, slot(1002, 0));
        AdInfo2 info = new AdInfo2(1002, "gdt-1002");
        info.templateStyle = 101;
        ad.setAdInfo(info);
        ad.setInteractionListener(recorder(UnionFeedAd.InteractionListener.class));
        showAndClick(ad);
        // The ad was built directly rather than loaded, so no onLoad comes before onAdRender.
        assertEquals("[onAdRender, onAdClick]", calls.toString());
    }

    /** A GDT native feed ad in task mode with a 2 s minimum, clicked and left; the return after awayMs. */
    @SuppressWarnings("unchecked")
    private String taskAfter(long awayMs) {
        // After the show and click, pause stops the clock, idleFor advances the main looper by
        // awayMs, and resume compares the time away with the 2000 ms minimum. The last recorded
        // call is the reward outcome.
        calls.clear();
        UnionAdSlot slot = slot(1002, 0);
        slot.setUnitId("gdt-1002");
        slot.setTaskMinRewardViewDurationMs(2000);
        GdtAdLoader.loadNative(slot, recorder(UnionFeedAd.UnionFeedAdListener.class), null, "", false);
        UnionFeedAd ad = ((List<UnionFeedAd>) loaded).get(0);
        ad.setTaskRewardListener(recorder(UnionFeedAd.TaskRewardListener.class));
        showAndClick(ad);
        ad.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(awayMs));
        ad.resume();
        return calls.get(calls.size() - 1);
    }

    @Test
    public void gdtTaskFeedRewardsAfterTheMinimumTime() throws Exception {
        // task_feed is switched on in the server settings before init, so the new configuration
        // includes it.
        server.data().getJSONObject("settings").put("task_feed", true);
        init(config());
        // 2500 ms away meets the 2000 ms minimum, so the reward completes, carrying the slot's cpm
        // and unit id.
        assertEquals("onTaskRewardCompleted {\"cpm\":\"9.5\",\"unitId\":\"gdt-1002\",\"taskAction\":\"3\",\"taskActionName\":\"浏览\"}",
                taskAfter(2500));
        // 500 ms away falls short: remainingMs is 2000 − 500 = 1500, with reason
        // RETURN_BEFORE_MIN_DURATION.
        assertEquals("onTaskRewardNotCompleted {\"taskAction\":\"3\",\"taskActionName\":\"浏览\",\"remainingMs\":1500,\"reason\":\"RETURN_BEFORE_MIN_DURATION\"}",
                taskAfter(500));
    }

    /**
     * True once the server has an init report for tt with this code; the init tests use 1 for
     * success and -1 for failure.
     */
    private boolean initReported(int code) {
        return server.received("/report").stream()
                .anyMatch(r -> "init".equals(r.optString("event")) && "tt".equals(r.optString("platform")) && r.optInt("code") == code);
    }

    @Test
    public void pangleInitSetsTheFlagAndTellsTheHost() {
        // The static flag is reset first, so the assertion below proves this init set it.
        InitStatus.initialized = false;
        // Device ids set before init must show up in Pangle's device info, and the oaid also in
        // BDConvert.
        GlobalConfig.setDeviceIds("oaid-7", "imei-7", null, null);
        init(config());
        assertTrue(InitStatus.initialized);
        assertTrue(initEnded.contains("tt"));
        assertEquals("oaid-7", TTAdSdk.getDeviceInfo().get("oaid"));
        assertEquals("imei-7", TTAdSdk.getDeviceInfo().get("imei"));
        assertEquals("oaid-7", BDConvert.getOaid());
        assertTrue(waitFor(() -> initReported(1), 5000));
    }

    @Test
    public void failedPangleInitOnlyReportsAndPangleLoadsFail() {
        InitStatus.initialized = false;
        // super.config() leaves out the tt app id, so Pangle init fails, which is reported with -1
        // and not sent to the host.
        init(super.config());
        AdDownloadTracker.init(context);
        assertFalse(InitStatus.initialized);
        assertFalse(initEnded.contains("tt"));
        assertTrue(waitFor(() -> initReported(-1), 5000));
        // With Pangle not initialised and no dispatcher, a Pangle feed load goes straight to
        // onError -1.
        AdDownloadTracker.load(slot(1002, 2), recorder(UnionFeedAd.UnionFeedAdListener.class), null, "", false);
        assertEquals("[onError -1]", calls.toString());
    }

    @Test
    public void loadOutcomesGoToTheDispatcher() {
        AdDispatcher dispatcher = recorder(AdDispatcher.class);
        UnionFeedAd.UnionFeedAdListener listener = recorder(UnionFeedAd.UnionFeedAdListener.class);
        UnionAdSlot filled = slot(1002, 2);
        filled.setUnitId("ssp-1002");
        // Three loads share one listener and dispatcher. The filled Baidu unit gives onLoad and
        // onLoadSuccess. GDT with slot 9999 asks isExhausted and then hands over with
        // onPlatformReady gdt.
        SspAdLoader.load(filled, listener, dispatcher, "", false);
        GdtAdLoader.loadNative(slot(9999, 2), listener, dispatcher, "", false);
        // exhausted makes the dispatcher answer isExhausted with true, so the following Pangle
        // failure ends in the listener's onError instead of a handover.
        exhausted = true;
        AdDownloadTracker.load(slot(9999, 2), listener, dispatcher, "", false);
        assertEquals("[onLoad, onLoadSuccess, isExhausted, onPlatformReady gdt, isExhausted, onError -1]", calls.toString());

        calls.clear();
        // The request carries the dispatcher for full screen loads. The Baidu full screen load
        // records onEvent, and loaded holds that ad with its unit id.
        AdRequest request = AdRequest.create(true, null, null, dispatcher, "1001");
        UnionAdSlot slot = slot(1001, 0);
        slot.setUnitId("ssp-fs-1001");
        SspAdLoader.loadFullScreen(slot, request);
        assertEquals("ssp-fs-1001", ((FullScreenVideoAdImpl) loaded).adInfo.unitId);
        // With an empty unit id, the GDT and Pangle full screen loads both fail with -1 through
        // handleLoadError. onPlatformError tt closes the list after exhausted is turned back to
        // false.
        slot.setUnitId("");
        GdtAdLoader.loadFullScreen(slot, request);
        exhausted = false;
        AdDownloadTracker.loadFullScreen(slot, request);
        assertEquals("[onEvent, handleLoadError -1, handleLoadError -1, onPlatformError tt]", calls.toString());
    }
}
