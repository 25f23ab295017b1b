/*
 * Checks that the debug config panel saves the chosen option, with its spinner and text choices,
 * through saveDebugConfigData, and that applyCacheConfigData restores them into a fresh panel.
 * Each panel is made the activity content, switched on or off, then fed a structure of pages,
 * groups and styles together with an action map. The looper is idled afterwards so the spinners
 * fill. The saved option name is read back through HCDebugUtil. A switched-off panel must leave
 * the stored option as it was.
 */
package com.elravo.sdk.dg.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.elravo.sdk.dg.util.HCDebugUtil;
import com.elravo.sdk.util.ResourceUtil;

import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HCDebugXssFloatConfigViewTest {
    /**
     * Two top-level pages: the first holds two groups, one of them with two styles; each style
     * names an action that is a key of the action map passed beside it.
     */
    private static final String STRUCTURE = "{\"信息流列表页\":{\"大图\":[{\"style\":\"a-1-0\",\"action\":\"tab\"},"
            + "{\"style\":\"a-1-1\",\"action\":\"download\"}],\"小图\":[{\"style\":\"a-2-0\",\"action\":\"tab\"}]},"
            + "\"合一页\":{\"视频\":[{\"style\":\"b-1-0\",\"action\":\"download\"}]}}";

    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The view goes into the activity before the switch and the data are set; idling then runs the
     * posted spinner fills.
     */
    private HCDebugXssFloatConfigView newPanel(boolean on) throws Exception {
        HCDebugXssFloatConfigView panel = new HCDebugXssFloatConfigView(mActivity);
        mActivity.setContentView(panel.getView());
        panel.onCheckedChanged(on);
        panel.onGetDebugConfigData(new JSONObject(STRUCTURE), new JSONObject("{\"tab\":\"r1\",\"download\":\"r2\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    private <T extends View> T view(View panel, String name) {
        return panel.findViewById(ResourceUtil.getId(mActivity, name));
    }

    /**
     * Idling after a selection lets its listener refill the spinners that depend on it.
     */
    private void select(View panel, String spinner, int position) {
        ((Spinner) view(panel, spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves what setUp chose in a switched-on panel, restores it into a new one and checks it there.
     */
    private void saveAndRestore(String option, Consumer<View> setUp, Consumer<View> check) throws Exception {
        // The saving panel is switched on, since a switched-off one stores nothing, and the stored
        // option name must match at once.
        HCDebugXssFloatConfigView panel = newPanel(true);
        setUp.accept(panel);
        panel.saveDebugConfigData();
        Context context = mActivity;
        assertEquals(option, HCDebugUtil.getHCDebugSelectOption(context));

        HCDebugXssFloatConfigView restored = newPanel(true);
        boolean[] success = new boolean[1];
        // Restore reports through a callback; the one-element array lets the lambda record the
        // result, and idling runs posted restore work before the checks.
        restored.applyCacheConfigData(result -> success[0] = result);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(option, success[0]);
        check.accept(restored);
    }

    @Test
    public void optionsAreSavedAndRestored() throws Exception {
        // The ad scene option restores its filter spinner at position 1.
        saveAndRestore("ad_scene", p -> {
            ((CompoundButton) view(p, "noah_hc_rbAdScene")).setChecked(true);
            select(p, "noah_hc_spAdScene", 0);
            select(p, "noah_hc_spAdFilter", 1);
        }, p -> {
            assertTrue(((CompoundButton) view(p, "noah_hc_rbAdScene")).isChecked());
            assertEquals(1, ((Spinner) view(p, "noah_hc_spAdFilter")).getSelectedItemPosition());
        });
        saveAndRestore("loop", p -> {
            ((CompoundButton) view(p, "noah_hc_rbAdLoop")).setChecked(true);
            select(p, "noah_hc_spAdSceneLoop", 1);
        }, p -> assertEquals(1, ((Spinner) view(p, "noah_hc_spAdSceneLoop")).getSelectedItemPosition()));
        // The custom id option restores both the typed id and its scene spinner.
        saveAndRestore("custom_ad_id", p -> {
            ((CompoundButton) view(p, "noah_hc_rbCustomAdId")).setChecked(true);
            ((EditText) view(p, "noah_hc_etCustomAdId")).setText("ad-7");
            select(p, "noah_hc_spCustomAdIdScene", 1);
        }, p -> {
            assertEquals("ad-7", ((EditText) view(p, "noah_hc_etCustomAdId")).getText().toString());
            assertEquals(1, ((Spinner) view(p, "noah_hc_spCustomAdIdScene")).getSelectedItemPosition());
        });
        saveAndRestore("action_first", p -> {
            ((CompoundButton) view(p, "noah_hc_rbAdActionFirst")).setChecked(true);
            select(p, "noah_hc_spAdActionFirstScene", 1);
            select(p, "noah_hc_spAdActionFirstAction", 1);
        }, p -> {
            assertTrue(((CompoundButton) view(p, "noah_hc_rbAdActionFirst")).isChecked());
            assertEquals(1, ((Spinner) view(p, "noah_hc_spAdActionFirstScene")).getSelectedItemPosition());
            assertEquals(1, ((Spinner) view(p, "noah_hc_spAdActionFirstAction")).getSelectedItemPosition());
        });

        // With the panel off, saving with loop checked keeps action_first from the last round.
        HCDebugXssFloatConfigView off = newPanel(false);
        ((CompoundButton) view(off, "noah_hc_rbAdLoop")).setChecked(true);
        off.saveDebugConfigData();
        assertEquals("action_first", HCDebugUtil.getHCDebugSelectOption(mActivity));
    }

    @Test
    public void adSceneSavesBeforeItsFiltersAreLoaded() {
        // No structure is ever fed, so every spinner is empty; saving must still store the option
        // instead of failing.
        HCDebugXssFloatConfigView panel = new HCDebugXssFloatConfigView(mActivity);
        mActivity.setContentView(panel.getView());
        panel.onCheckedChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        ((CompoundButton) view(panel, "noah_hc_rbAdScene")).setChecked(true);
        panel.saveDebugConfigData();
        assertEquals("ad_scene", HCDebugUtil.getHCDebugSelectOption(mActivity));
        // The loop and action-first options read their scene spinner, which is empty as well.
        ((CompoundButton) view(panel, "noah_hc_rbAdLoop")).setChecked(true);
        panel.saveDebugConfigData();
        assertEquals("loop", HCDebugUtil.getHCDebugSelectOption(mActivity));
        ((CompoundButton) view(panel, "noah_hc_rbAdActionFirst")).setChecked(true);
        panel.saveDebugConfigData();
        assertEquals("action_first", HCDebugUtil.getHCDebugSelectOption(mActivity));
    }
}
