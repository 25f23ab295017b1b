/*
 * Drives AdxAdLoader's reward, feed and draw video loads against the local server and checks what
 * reaches the recorded listeners and dispatcher. Each load starts asynchronously, and waitFor
 * polls until a callback or a loaded object appears, so the assertions after it see a finished
 * sequence. The slot id picks the server's answer: 1001 to 1005 give ads or routing instructions,
 * and 9999 gives nothing. The download test writes an app into the server's plugin directory,
 * follows a click through progress callbacks to a saved file and an installer intent, and deletes
 * the file afterwards.
 */
package com.lannevel.union.sdk.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ads.AdInfo2;
import com.lannevel.union.sdk.ads.ExpressRewardVideoAd;
import com.lannevel.union.sdk.callback2.AdDispatcher;

import localserver.LocalServer;
import localserver.ServerTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdxAdLoaderTest extends ServerTestBase {

    /**
     * Builds a slot whose cpm, valid time and express width come back unchanged in the loaded ad's
     * AdInfo2; for example, validMillis must equal the 600000 set here.
     */
    private static UnionAdSlot slot(long slotId) {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(slotId);
        slot.setCpm("12.5");
        slot.setValid_time(600000);
        slot.setExpressViewWidth(360);
        return slot;
    }

    /**
     * Clears calls before each load, so the list holds only this load's callbacks, then waits up
     * to 5000 ms for the first one. With a null dispatcher only the listener records; with a
     * recorded dispatcher, its calls land in the same list in the order they happen.
     */
    private void loadReward(long slotId, AdDispatcher dispatcher) {
        calls.clear();
        AdxAdLoader.loadRewardVideoAd2(slot(slotId), "adx", recorder(UnionRewardVideoAd.UnionRewardVideoAdListener.class), dispatcher, true);
        assertTrue(waitFor(() -> !calls.isEmpty(), 5000));
    }

    @Test
    public void rewardVideoLoadsWithItsAdInfo() {
        loadReward(1001, null);
        assertEquals("[onLoad]", calls.toString());
        // loaded holds the ad from the latest onLoad. Its AdInfo2 carries the slot's fields and
        // the source string passed to the loader.
        AdInfo2 info = ((ExpressRewardVideoAd) loaded).getAdInfo();
        assertEquals(1001, info.slotId);
        assertEquals("adx", info.source);
        assertEquals("12.5", info.cpm);
        assertEquals(600000, info.validMillis);
        assertEquals(360, info.width, 0);

        // Slot 9999 has no server ad, so with no dispatcher the listener gets onError with code 0.
        loadReward(9999, null);
        assertEquals("[onError 0]", calls.toString());
    }

    @Test
    public void rewardOutcomesGoToTheDispatcher() {
        AdDispatcher dispatcher = recorder(AdDispatcher.class);
        loadReward(1001, dispatcher);
        // With a dispatcher, a fill still goes to the listener and is also reported to the
        // dispatcher as onLoadSuccess.
        assertEquals("[onLoad, onLoadSuccess]", calls.toString());
        loadReward(9999, dispatcher);
        // An empty result first asks the dispatcher isExhausted, then hands control back through
        // onPlatformReady, naming this loader's source adx.
        assertEquals("[isExhausted, onPlatformReady adx]", calls.toString());
        loadReward(1004, dispatcher);
        // Slot 1004's response routes to another network, so the dispatcher is asked to
        // loadPlatform with the gdt sdk key.
        assertEquals("[isExhausted, loadPlatform __sdk__gdt]", calls.toString());
        loadReward(1005, dispatcher);
        // Slot 1005 carries a backup payload: the loaded ad goes to onRewardListReady and the
        // backup JSON goes to onPlatformError. The next line shows that loaded is that ad.
        assertEquals("[isExhausted, onRewardListReady, onPlatformError {\"backup\":\"1\"}]", calls.toString());
        assertEquals(1005, ((ExpressRewardVideoAd) loaded).getAdInfo().slotId);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedAdRendersAndReportsShowAndClick() {
        // Slot 1002 serves two feed entries, delivered together as one list.
        AdxAdLoader.loadFeedAd2(slot(1002), recorder(UnionFeedAd.UnionFeedAdListener.class), null);
        assertTrue(waitFor(() -> loaded != null, 5000));
        List<UnionFeedAd> ads = (List<UnionFeedAd>) loaded;
        assertEquals(2, ads.size());
        UnionFeedAd ad = ads.get(0);
        ad.setInteractionListener(recorder(UnionFeedAd.InteractionListener.class));
        // The view is taken before render. render then fills the title and description from the
        // first entry and fires onAdRender.
        View view = ad.getFeedAdView();
        ad.render();
        assertEquals("[onLoad, onAdRender]", calls.toString());
        assertEquals("Everything half price this week", ((TextView) view.findViewById(com.lannevel.union.sdk.R.id.ad_title)).getText().toString());
        assertEquals("Summer sale", ((TextView) view.findViewById(com.lannevel.union.sdk.R.id.ad_desc)).getText().toString());

        // The view must sit in a created activity so the click can start the landing page. The
        // click records onAdShow before onAdClick.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        view.performClick();
        assertEquals("[onLoad, onAdRender, onAdShow, onAdClick]", calls.toString());
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://shop.example.com/sale", landing.getDataString());
        // The click report reaches the server asynchronously, so it is polled for. feed-2001 is
        // the id of the first loaded entry.
        assertTrue(waitFor(() -> server.received("/report").stream().anyMatch(r -> "click".equals(r.optString("event")) && "feed-2001".equals(r.optString("id"))), 5000));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedAdWithTheOwnFlowPayloadIsDelivered() throws Exception {
        // With the second entry's payload set to ownflow and a dispatcher present, both ads still
        // go to the listener and nothing goes to the dispatcher, since calls holds only onLoad.
        server.data().getJSONArray("ads").getJSONObject(1).put("payload", "ownflow");
        AdxAdLoader.loadFeedAd2(slot(1002), recorder(UnionFeedAd.UnionFeedAdListener.class), recorder(AdDispatcher.class));
        assertTrue(waitFor(() -> !calls.isEmpty(), 5000));
        assertEquals("[onLoad]", calls.toString());
        assertEquals(2, ((List<UnionFeedAd>) loaded).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void downloadAdFetchesItsAppAndStartsTheInstaller() throws Exception {
        // Big enough to arrive in several reads; served by the local server's /plugin/<file>.
        byte[] app = new byte[40000];
        // Seed 5 gives the same bytes on every run, and the saved file is later compared against
        // them byte for byte.
        new Random(5).nextBytes(app);
        Path served = Paths.get(LocalServer.PLUGIN_DIR, "download_ad.apk");
        Files.write(served, app);
        // The finally block deletes the served file even when an assertion fails, so no later test
        // finds it.
        try {
            JSONObject entry = server.data().getJSONArray("ads").getJSONObject(2);
            // The third server entry must be type 5 before its landing URL is pointed at the
            // written file.
            assertEquals(5, entry.getInt("type"));
            entry.put("landing_url", server.url() + "plugin/download_ad.apk");
            AdxAdLoader.loadFeedAd2(slot(1002), recorder(UnionFeedAd.UnionFeedAdListener.class), null);
            assertTrue(waitFor(() -> loaded != null, 5000));
            // The second loaded ad is the one whose landing URL was changed; its download is saved
            // as feed-2002.apk.
            UnionFeedAd ad = ((List<UnionFeedAd>) loaded).get(1);
            ad.setInteractionListener(recorder(UnionFeedAd.InteractionListener.class));
            View view = ad.getFeedAdView();
            ad.render();
            view.performClick();
            // Waiting for the installer intent also covers the download, because the progress and
            // the saved file are checked right after it.
            assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
            List<Integer> progress = new ArrayList<>();
            // Collects the percentages from onAdDownload calls. There must be more than two, the
            // first must be 0 and the last 100, and each must be greater than the one before, so
            // no percentage repeats.
            for (String call : calls) {
                if (call.startsWith("onAdDownload ")) {
                    progress.add(Integer.valueOf(call.substring("onAdDownload ".length())));
                }
            }
            assertTrue(progress.toString(), progress.size() > 2 && progress.get(0) == 0 && progress.get(progress.size() - 1) == 100);
            for (int i = 1; i < progress.size(); i++) {
                assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
            }
            // The file lands in files/liquid_download under the ad id and must match the served
            // bytes exactly.
            assertArrayEquals(app, Files.readAllBytes(new File(context.getFilesDir(), "liquid_download/feed-2002.apk").toPath()));
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The installer gets the package archive MIME type and a content URI, which Android
            // needs for handing a private file to another app.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());

            // A file the server does not have: the ADX ad's listener hears the cancel, no installer starts.
            calls.clear();
            // loaded is reset so the wait below sees only the new load.
            loaded = null;
            entry.put("landing_url", server.url() + "plugin/missing.apk");
            // This load goes straight through the ADX manager, so the LiquidFeedAd listeners
            // record rather than the union wrappers.
            AdTool.getAdTool().getAdxManager().loadFeedAd(new LiquidAdSlot.Builder().setSlotId(1002).build(), recorder(LiquidFeedAd.FeedAdListener.class));
            assertTrue(waitFor(() -> loaded != null, 5000));
            LiquidFeedAd liquidAd = ((List<LiquidFeedAd>) loaded).get(1);
            View clickView = new View(context);
            // registerInteraction binds the click to clickView. The download listener is set
            // before the click so it hears onStart and onCancel.
            liquidAd.registerInteraction(new FrameLayout(context), clickView, recorder(LiquidFeedAd.InteractionListener.class));
            liquidAd.setDownloadListener(recorder(LiquidFeedAd.DownloadListener.class));
            clickView.performClick();
            assertTrue(waitFor(() -> calls.contains("onCancel"), 5000));
            assertEquals("[onLoad, onAdRender, onAdClick, onStart, onCancel]", calls.toString());
            // getNextStartedActivity already took the first installer intent off the queue, so
            // null here means the second click started none.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            Files.delete(served);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void drawVideoRendersItsView() {
        // Right after the interaction listener is set, calls already holds onRenderSuccess.
        AdxAdLoader.loadDrawVideoAd2(slot(1003), recorder(UnionDrawVideoAd.UnionDrawVideoAdListener.class), null);
        assertTrue(waitFor(() -> loaded != null, 5000));
        UnionDrawVideoAd ad = ((List<UnionDrawVideoAd>) loaded).get(0);
        ad.setInteractionListener(recorder(UnionDrawVideoAd.InteractionListener.class));
        assertEquals("[onLoad, onRenderSuccess]", calls.toString());
        assertNotNull(ad.getDrawView());
        // loaded now holds the view passed to onRenderSuccess instead of the list, and it must be
        // the very object getDrawView returns.
        assertSame(loaded, ad.getDrawView());
    }
}
