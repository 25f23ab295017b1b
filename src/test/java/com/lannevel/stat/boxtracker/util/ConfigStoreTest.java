/*
 * Checks that ConfigStore reads strings from the preferences file named after the package, giving
 * an empty string for a missing key, and that UuidGenerator.newId returns 32 lower-case hex
 * characters that differ from one call to the next.
 */
package com.lannevel.stat.boxtracker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void storedValueOrEmptyAndHexIds() {
        Context ctx = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before ConfigStore reads it.
        ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putString("channel", "c1").commit();

        assertEquals("c1", ConfigStore.getInstance(ctx).getString("channel"));
        assertEquals("", ConfigStore.getInstance(ctx).getString("missing"));

        String id = UuidGenerator.newId();
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertNotEquals(id, UuidGenerator.newId());
    }
}
