/*
 * Runs SplashListLoader over the waterfall list the ADX manager holds for a slot,
 * DrawVideoLoader's rotation between networks, Pangle and Kuaishou draw ads built directly, and
 * FullScreenVideoLoader's backup chain. Each onPlatformReady call moves a loader past the
 * reporting platform to its next entry and loads asynchronously, so waitFor follows it.
 * isExhausted turns true once no entry remains. The splash and full screen listeners are written
 * out here so that loaded ads collect in ads while calls records each outcome, alongside the
 * recorded interaction listeners.
 */
package com.lannevel.union.sdk.callback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.ads.AdRequest;
import com.lannevel.union.sdk.ads.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ads.SplashAdImpl;
import com.lannevel.union.sdk.ads.UnionDrawVideoAdImpl;

import localserver.ServerTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The splash waterfall, the draw video rotation and the full screen backup chain
 * on the Kuaishou, noah and Sigmob adapters and the others.
 */
public class WaterfallLoadersTest extends ServerTestBase {
    /**
     * Ads delivered by this class's own listeners, in arrival order; the indexes used below follow
     * the load order.
     */
    private final List<Object> ads = new ArrayList<>();

    private final UnionSplashAd.UnionSplashAdListener splashListener = new UnionSplashAd.UnionSplashAdListener() {
        @Override
        public void onError(int code, String message) {
            calls.add("onError " + code);
        }

        @Override
        public void onLoad(UnionSplashAd ad) {
            ads.add(ad);
            calls.add("onLoad " + ad.source());
        }
    };

    private static UnionAdSlot slot(long slotId) {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(slotId);
        return slot;
    }

    private SplashListLoader waterfall(long slotId) {
        // getWfSoList gives the slot's waterfall entries, looked up by the slot id as a string.
        return new SplashListLoader(slot(slotId), AdTool.getAdTool().getAdxManager().getWfSoList(String.valueOf(slotId)), splashListener, 3000);
    }

    @Test
    public void splashWaterfallTriesEachEntryInTurn() {
        SplashListLoader loader = waterfall(1006);
        loader.onPlatformReady("adx");
        // ks has no unit id: its error leads on to noah, whose ad the server gives
        assertTrue(waitFor(() -> !ads.isEmpty(), 5000));
        assertEquals("[onLoad noah]", calls.toString());
        SplashAdImpl noah = (SplashAdImpl) ads.get(0);
        // The cpm 12 and sort 2 come from the noah entry of the list.
        assertEquals("12", noah.getCpm());
        assertEquals("2", noah.getWfSort());
        // The first /adx/ad request carries noah's splash unit id.
        assertEquals("noah-splash-1006", server.received("/adx/ad").get(0).optString("unit_id"));
        noah.setInteractionListener(recorder(UnionSplashAd.InteractionListener.class));
        ViewGroup container = shownContainer();
        assertTrue(noah.render(container));
        assertTrue(container.getChildAt(0).performClick());
        // After a click, the noah splash ad reports itself as no longer valid.
        assertFalse(noah.getNoahSplashAd().isValid());

        // noah reporting moves on to smb. An entry still remains after it, so the loader is not
        // exhausted.
        loader.onPlatformReady("noah");
        assertTrue(waitFor(() -> ads.size() == 2, 5000));
        SplashAdImpl smb = (SplashAdImpl) ads.get(1);
        smb.setInteractionListener(recorder(UnionSplashAd.InteractionListener.class));
        assertTrue(smb.render(container));
        assertTrue(container.getChildAt(0).performClick());
        assertEquals("Sigmob splash ad smb-splash-1006", ((TextView) container.getChildAt(0)).getText().toString());
        assertFalse(loader.isExhausted());

        // smb reporting moves to the last entry, a GDT splash, which exhausts the list.
        loader.onPlatformReady("smb");
        assertTrue(waitFor(() -> ads.size() == 3, 5000));
        assertNotNull(((SplashAdImpl) ads.get(2)).getSplashAD());
        assertTrue(loader.isExhausted());
        assertEquals("[onLoad noah, onAdShow, onAdClick, onLoad smb, onAdShow, onAdClick, onLoad gdt]", calls.toString());
    }

    @Test
    public void waterfallSkipsAnUnknownId() {
        SplashListLoader loader = waterfall(1007);
        // adx reporting leads to the unknown entry, which is skipped with no listener call. Idling
        // the main looper lets any queued callback run before calls is checked.
        loader.onPlatformReady("adx");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", calls.toString());
        assertFalse(loader.isExhausted());
        // vivo reporting moves on to smb, the last entry.
        loader.onPlatformReady("vivo");
        assertTrue(waitFor(() -> !ads.isEmpty(), 5000));
        assertEquals("[onLoad smb]", calls.toString());
        assertTrue(loader.isExhausted());
    }

    @Test
    public void drawVideoRotatesFromGdtToKuaishou() {
        Robolectric.buildActivity(Activity.class).setup();
        DrawVideoLoader loader = new DrawVideoLoader(slot(1003), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                calls.add("onError " + code);
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> list) {
                ads.addAll(list);
            }
        });
        // tt reporting makes the loader fill from gdt. gdt reporting then moves on to ks, the last
        // entry, which exhausts the loader.
        loader.onPlatformReady("tt");
        assertTrue(waitFor(() -> ads.size() == 1, 5000));
        assertFalse(loader.isExhausted());
        loader.onPlatformReady("gdt");
        assertTrue(waitFor(() -> ads.size() == 2, 5000));
        assertTrue(loader.isExhausted());
        for (Object ad : ads) {
            UnionDrawVideoAd drawAd = (UnionDrawVideoAd) ad;
            drawAd.setInteractionListener(recorder(UnionDrawVideoAd.InteractionListener.class));
            // Setting each listener records onRenderSuccess, whose recorder puts the view into
            // loaded, so each getDrawView must return that same view.
            assertSame(loaded, drawAd.getDrawView());
            calls.add(drawAd.source());
        }
        assertEquals("[onRenderSuccess, gdt, onRenderSuccess, ks]", calls.toString());
    }

    @Test
    public void pangleDrawAdReleasedDuringItsCardEntryStaysQuiet() {
        Robolectric.buildActivity(Activity.class).setup();
        UnionDrawVideoAdImpl ad = new UnionDrawVideoAdImpl(new TTDrawFeedAd(context, "tt-1003"), new AdInfo2(1003, "tt-1003"), slot(1003));
        ad.setInteractionListener(recorder(UnionDrawVideoAd.InteractionListener.class));
        ad.render();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the user swipes on before the button shows; its timed steps find no view
        ad.release();
        // Twenty more seconds run every delayed step queued by render; after release, none of them
        // may call the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("[onRenderSuccess]", calls.toString());
    }

    @Test
    public void drawVideoPauseReportsThePlayedTimeAfterAResume() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // Kuaishou's video callbacks, as its SDK would call them while the video plays
        final List<KsDrawAd.AdInteractionListener> video = new ArrayList<>();
        // Overriding setAdInteractionListener captures the listener the wrapper registers, so the
        // test can call the video callbacks itself.
        KsDrawAd ksAd = new KsDrawAd("ks-1003") {
            @Override
            public void setAdInteractionListener(AdInteractionListener listener) {
                video.add(listener);
            }
        };
        // Setting the interaction listener on the wrapper is what registers the Kuaishou listener
        // captured above.
        new UnionDrawVideoAdImpl(ksAd, new AdInfo2(1003, "ks-1003"), 0, slot(1003))
                .setInteractionListener(recorder(UnionDrawVideoAd.InteractionListener.class));
        // Start, pause, resume and pause again must give two video_pause reports.
        video.get(0).onVideoPlayStart();
        video.get(0).onVideoPlayPause();
        video.get(0).onVideoPlayResume();
        video.get(0).onVideoPlayPause();
        assertTrue(waitFor(() -> server.received("/report").stream().filter(r -> "video_pause".equals(r.optString("event"))).count() == 2, 5000));
        for (JSONObject report : server.received("/report")) {
            // Both pauses happen within moments of the start, so every video_pause report must
            // give a position below 5000.
            assertTrue(report.toString(), !"video_pause".equals(report.optString("event")) || report.getLong("position") < 5000);
        }
    }

    private FullScreenVideoLoader fullScreen(long slotId) {
        // Both listeners record into calls with their own prefix. The dispatcher starts as null
        // because the loader that fills it needs the request first.
        AdRequest request = AdRequest.create(true, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                calls.add("reward onError " + code);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                ads.add(ad);
                calls.add("reward onLoad");
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                calls.add("fullScreen onError " + code);
            }
        }, null, "reward");
        FullScreenVideoLoader loader = new FullScreenVideoLoader(slot(slotId), request, String.valueOf(slotId));
        // The loader becomes the request's dispatcher, so the adapters' outcomes come back to it.
        request.dispatcher = loader;
        return loader;
    }

    @Test
    public void fullScreenSkipsTheReportingPlatformAndFills() {
        // backups gdt, ks, tt: gdt just reported, so ks is loaded
        fullScreen(1001).onPlatformReady("gdt");
        // Nothing is recorded at once; the ks load finishes later.
        assertEquals("[]", calls.toString());
        assertTrue(waitFor(() -> !calls.isEmpty(), 5000));
        assertEquals("[reward onLoad]", calls.toString());
        FullScreenVideoAdImpl ad = (FullScreenVideoAdImpl) ads.get(0);
        // The fill wraps a Kuaishou full screen ad with the ks-fs-1001 unit.
        assertTrue(ad.ad instanceof KsFullScreenVideoAd);
        assertEquals("ks-fs-1001", ad.adInfo.unitId);
    }

    @Test
    public void fullScreenGivesTheLastErrorWhenEveryBackupFailed() {
        // backups gdt, ks, neither with a full screen unit id
        FullScreenVideoLoader loader = fullScreen(1006);
        // tt reporting runs through both backups. The failure ends up at the full screen listener
        // as -1, not at the reward listener, and the loader is exhausted.
        loader.onPlatformReady("tt");
        assertTrue(waitFor(() -> !calls.isEmpty(), 5000));
        assertEquals("[fullScreen onError -1]", calls.toString());
        assertTrue(loader.isExhausted());
    }
}
