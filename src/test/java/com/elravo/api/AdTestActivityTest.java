/*
 * Robolectric tests of the ad test screen. With ad testing on, it shows the four ad scene cards,
 * lets one scene be chosen with its category and filter, and saves the choice on back so a new
 * screen restores it. With ad testing off, it closes at once.
 */
package com.elravo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;

import com.elravo.sdk.business.engine.EngineContextHolder;
import com.elravo.sdk.dg.bean.AdFilter;
import com.elravo.sdk.dg.util.HCDebugUtil;
import com.elravo.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdTestActivityTest {

    private static <T extends View> T view(Activity activity, String name) {
        // Views are found by resource name through ResourceUtil, e.g. "noah_viewBack".
        return activity.findViewById(ResourceUtil.getId(name));
    }

    private static ActivityController<AdTestActivity> open(boolean adTest) {
        // The engine is set up before each launch so the activity reads the adTest flag; the
        // looper is then idled so posted setup work finishes before the test looks at views.
        EngineContextHolder.init(RuntimeEnvironment.getApplication(), new GlobalConfig().setAdTest(adTest));
        ActivityController<AdTestActivity> controller = Robolectric.buildActivity(AdTestActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void sceneChoiceIsSavedOnBackAndRestored() {
        ActivityController<AdTestActivity> controller = open(true);
        Activity activity = controller.get();
        for (String card : new String[]{"splash", "native", "interstitial", "reward"}) {
            assertNotNull(view(activity, "noah_" + card + "_card_layout"));
        }
        Switch splash = view(activity, "noah_external_splash_cbx");
        Spinner category = view(activity, "noah_hc_external_native_spAdCategory");
        Spinner filter = view(activity, "noah_hc_external_native_spAdFilter");
        // The category spinner is disabled while its card's switch is off.
        assertFalse(category.isEnabled());

        splash.setChecked(true);
        ((Switch) view(activity, "noah_external_native_cbx")).setChecked(true);
        assertTrue(category.isEnabled() && filter.isEnabled());
        assertFalse(splash.isChecked() || view(activity, "noah_hc_external_splash_spAdCategory").isEnabled());

        // Choosing category 2 refills the filter spinner; its first entry then has style "99".
        category.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("99", ((AdFilter) filter.getAdapter().getItem(0)).style);
        filter.setSelection(1);
        // Back saves the choice, shows the save toast and finishes the screen.
        view(activity, "noah_viewBack").performClick();
        assertEquals("保存配置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        // A fresh screen restores native, category 2 and filter position 1, whose style is "100".
        activity = open(true).get();
        assertTrue(((Switch) view(activity, "noah_external_native_cbx")).isChecked());
        assertEquals(2, ((Spinner) view(activity, "noah_hc_external_native_spAdCategory")).getSelectedItemPosition());
        Spinner restored = view(activity, "noah_hc_external_native_spAdFilter");
        assertEquals("100", ((AdFilter) restored.getSelectedItem()).style);
    }

    @Test
    public void finishesWhenAdTestIsOff() {
        // Stores an API type first, so the test can check that the closing screen leaves it
        // unchanged.
        HCDebugUtil.applyHCDebugApiType(RuntimeEnvironment.getApplication(), "xss_api");
        ActivityController<AdTestActivity> controller = open(false);
        Activity activity = controller.get();
        assertTrue(activity.isFinishing());
        // No views were set up, so the back button is absent.
        assertNull(view(activity, "noah_viewBack"));
        // the screen closed at once leaves the stored choice as it is
        controller.destroy();
        assertEquals("xss_api", HCDebugUtil.getHCDebugApiType(activity));
    }
}
