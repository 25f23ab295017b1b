/*
 * Checks that ToastUtil shows queued toasts one after another from its work thread, that showNow
 * puts up a new toast at once without the replaced one cutting it short, and that DebugLogUtil
 * tags each line with the calling method's name. The toast test moves Robolectric's main looper
 * clock forward to let each toast's time run out.
 */
package com.elravo.sdk.dg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import localserver.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    /**
     * Idles the main looper until the toast work thread has handed over the next toast.
     */
    private static String awaitToast(int count) {
        // Waits up to 5 s for the count and then demands it exactly, so an extra toast fails the
        // check.
        ServerTestBase.waitFor(() -> ShadowToast.shownToastCount() >= count, 5000);
        assertEquals(count, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void toastsShowInTurnOnResumedActivity() {
        Robolectric.buildActivity(Activity.class).setup();
        // The first toast asks for 500 ms and the second takes the default length; moving the
        // clock 500 ms ends the first and lets the second show.
        ToastUtil.addShow("first", 500);
        ToastUtil.addShow("second");
        assertEquals("first", awaitToast(1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("second", awaitToast(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Shown while the second toast may still be up; after a further 1500 ms the new toast must
        // not be cancelled.
        ToastUtil.showNow("now");
        assertEquals("now", awaitToast(3));
        // the replaced toast's chain ends, so it does not cut the new one short
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(shadowOf(ShadowToast.getLatestToast()).isCancelled());
    }

    @Test
    public void debugLogTagsNameTheCaller() {
        // i formats its arguments like String.format and logs at info level under a tag built from
        // the calling method's name.
        DebugLogUtil.i("count %d", 3);
        DebugLogUtil.e("failed", new IllegalStateException("x"));
        DebugLogUtil.printTrace("here");

        // Only the i and e calls use this test method's tag; printTrace logs under its own
        // method's name, with a stack trace starting at this test.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Noah-debugLogTagsNameTheCaller");
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("count 3", logs.get(0).msg);
        assertEquals("x", logs.get(1).throwable.getMessage());
        String trace = ShadowLog.getLogsForTag("Noah-printTrace").get(0).msg;
        assertTrue(trace, trace.startsWith("print point stack trace -> here\n  at  " + getClass().getName() + ".debugLogTagsNameTheCaller("));
    }
}
