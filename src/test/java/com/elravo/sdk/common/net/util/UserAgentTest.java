/*
 * Checks that UserAgent builds a browser-style default from the SDK version name and the device's
 * Build.MODEL and Build.ID, and that it returns the UA set in GlobalConfig once
 * EngineContextHolder holds that config.
 */
package com.elravo.sdk.common.net.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.elravo.api.GlobalConfig;
import com.elravo.sdk.business.engine.EngineContextHolder;
import com.elravo.sdk.util.SdkVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {

    @Test
    public void configUaOverridesBuiltDefault() {
        String builtDefault = UserAgent.getUserAgent();
        assertTrue(builtDefault, builtDefault.startsWith("Mozilla/5.0 (Linux; U; Android " + SdkVersion.getVersionName() + "; en-us; "));
        assertTrue(builtDefault, builtDefault.contains(Build.MODEL + " Build/" + Build.ID + ") AppleWebKit"));

        GlobalConfig config = new GlobalConfig().setUa("HostUA/2.0");
        EngineContextHolder.init(RuntimeEnvironment.getApplication(), config);
        assertEquals("HostUA/2.0", UserAgent.getUserAgent());

        // The held config is changed in place and must take effect on the very next call: an empty
        // UA falls back to exactly the string built before any UA was set.
        config.setUa("");
        assertEquals(builtDefault, UserAgent.getUserAgent());
    }
}
