/*
 * Checks the two actions of DefaultLifecycleHandler: start runs when the app's first activity
 * starts, and stop runs once activities have stopped. Start runs again when an activity comes
 * back.
 */
package com.elravo.monitor.plm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultLifecycleHandlerTest {

    @Test
    public void runsOnStartInForegroundAndOnStopInBackground() {
        // Android creates the manifest's providers at process start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(InitializationProvider.class, "com.wealthmerge.hqsc.androidx-startup");
        final List<String> events = new ArrayList<>();
        new DefaultLifecycleHandler().handle(() -> events.add("start"), () -> events.add("stop"));
        shadowOf(Looper.getMainLooper()).idle();
        // Before any activity is shown, neither action runs.
        assertEquals(Arrays.asList(), events);

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start"), events);

        activity.pause().stop();
        // Stop is only expected after a second of looper time, so a plain idle would not show it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("start", "stop"), events);

        // Starting the same activity again runs start a second time.
        activity.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("start", "stop", "start"), events);
    }
}
