/*
 * Drives the floating debug pages through FloatController inside a Robolectric activity and checks
 * what each page lists and what it writes back. The helpers find views by resource name, idle the
 * main looper so posted work runs, and read list rows straight from adapters. The log console test
 * feeds lines by appending to the file named by LOGCAT_FILE, then polls the list until it shows
 * exactly the expected messages. The request editor and mediation tests seed values through the
 * SdkDebugEnvoyImp singleton and apply them before the page is shown. They then read back from
 * that same store what the page saved.
 */
package com.elravo.sdk.dg.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elravo.api.GlobalConfig;
import com.elravo.sdk.business.engine.EngineContextHolder;
import com.elravo.sdk.dg.SdkDebugEnvoyImp;
import com.elravo.sdk.dg.bean.MediationBean;
import com.elravo.sdk.dg.floating.core.FloatBusiness;
import com.elravo.sdk.dg.floating.core.FloatController;
import com.elravo.sdk.util.ResourceUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The floating debug pages, each shown by FloatController over an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatPagesTest {
    /** The log buffer that the logcat stand-in reads (set by the pom for surefire). */
    private static final Path LOG = Paths.get(System.getenv("LOGCAT_FILE"));

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own set-up
     * activity whose content frame starts without any page.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The envoy is one instance shared by all tests, so each test sets every key its page reads
     * before showing the page.
     */
    private final SdkDebugEnvoyImp mEnvoy = SdkDebugEnvoyImp.getInstance();

    /**
     * The engine context must hold the activity and a default config before any page is built.
     */
    public FloatPagesTest() {
        EngineContextHolder.init(mActivity, new GlobalConfig());
        // the logcat stand-in prints the pid of the process that runs it, this JVM
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
    }

    /**
     * Shows the page with the named layout and returns the last child of the activity's content
     * frame, taken to be the page just added; tests later check that this view's parent becomes
     * null once the page closes.
     */
    private View show(FloatBusiness business, String layout) {
        new FloatController(mActivity, business).showFloatView(layout);
        // Attaching the page is posted work; without idling, the content frame may not hold the
        // page yet and the child index could even be -1.
        idle();
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void idle() {
        // Runs everything already queued on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks the id up by resource name through ResourceUtil and searches the whole activity; the
     * unchecked generic return lets callers assign the result straight to the type they need.
     */
    private <T extends View> T view(String name) {
        return mActivity.findViewById(ResourceUtil.getId(mActivity, name));
    }

    private void click(String name) {
        view(name).performClick();
        idle();
    }

    /**
     * Builds each row anew from the adapter with no convert view, so it reads every item behind
     * the list, not only the laid-out rows; each row view must be a TextView or the cast fails.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    /** The text under each highlight of the listed rows. */
    private static List<String> marked(ListView list) {
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CharSequence text = ((TextView) list.getAdapter().getView(i, null, list)).getText();
            // Plain strings carry no spans and add nothing, so rows without a highlight leave the
            // result empty.
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                for (BackgroundColorSpan span : spanned.getSpans(0, text.length(), BackgroundColorSpan.class)) {
                    // Adds the exact text under each background span: for the search "slow" in
                    // "stat slow" the span covers 5 characters and adds "slow".
                    marked.add(text.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
                }
            }
        }
        return marked;
    }

    /**
     * Waits until the console lists exactly these messages (a row is "date/time {*} message").
     */
    private static void awaitLog(ListView list, String... messages) throws InterruptedException {
        List<String> expected = Arrays.asList(messages);
        List<String> shown = null;
        // Polls every 50 ms for up to 10 s because lines reach the list from a background reader;
        // each pass idles the looper first so posted list updates land before the rows are read.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            shown = new ArrayList<>();
            for (String row : rows(list)) {
                // Every row must carry the time prefix, as in "01-02/03:04:05.678 {*} core ready";
                // a malformed row fails at once instead of after the timeout.
                assertTrue(row, row.matches("\\d\\d-\\d\\d/\\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\{\\*} .*"));
                // Keeps what follows "{*} " (4 characters), so that row becomes "core ready".
                shown.add(row.substring(row.indexOf("{*} ") + 4));
            }
            if (shown.equals(expected)) {
                return;
            }
        }
        // Reached only on timeout, it reports the last rows seen against the expected ones.
        assertEquals(expected, shown);
    }

    private static void log(String... lines) throws Exception {
        // Appends the lines to the log file, creating it when absent; each element is written with
        // a line separator after it.
        Files.write(LOG, Arrays.asList(lines), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** Fills the open input dialog and confirms it. */
    private void input(String key, String value) {
        // Takes the most recent AlertDialog, so the caller must just have opened the input dialog;
        // a null key leaves the key field as the dialog filled it, which is how an existing row is
        // edited.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (key != null) {
            ((EditText) dialog.findViewById(ResourceUtil.getId(mActivity, "noah_etKey"))).setText(key);
        }
        ((EditText) dialog.findViewById(ResourceUtil.getId(mActivity, "noah_etValue"))).setText(value);
        // The positive button saves the pair, and idling runs any posted list refresh before the
        // caller reads rows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void logConsoleFiltersPausesClearsAndCloses() throws Exception {
        // Removes lines left by earlier runs so the reader does not list them.
        Files.deleteIfExists(LOG);
        // Lines come in once the page is laid out: its first level selection restarts the reader.
        View page = show(new LogViewBusiness(), "noah_activity_log");
        ListView list = view("noah_lvLog");
        // The last line carries a tag without the module's prefix and never shows, so only tags
        // with that prefix reach the list.
        log("D/Noah-Core: core ready", "I/Noah-Ad: ad loaded", "W/Noah-Stat: stat slow", "E/Noah-Core: core failed",
                "I/ActivityManager: other app");
        awaitLog(list, "core ready", "ad loaded", "stat slow", "core failed");

        RadioGroup tags = view("noah_rgTagGroup");
        // The core tag keeps only the two core lines, the debug "core ready" and the error "core
        // failed".
        tags.check(ResourceUtil.getId(mActivity, "noah_rbCore"));
        awaitLog(list, "core ready", "core failed");
        ((Spinner) view("noah_spLevel")).setSelection(3, false);
        awaitLog(list, "core failed");
        // The level choice stays when the tag changes, so the stat warning comes back beside the
        // core error.
        tags.check(ResourceUtil.getId(mActivity, "noah_rbAll"));
        awaitLog(list, "stat slow", "core failed");
        EditText search = view("noah_etSearchKeyWord");
        search.setText("slow");
        // The keyword takes effect on the search editor action, not as the text changes.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitLog(list, "stat slow");
        assertEquals(Arrays.asList("slow"), marked(list));

        TextView pause = view("noah_tvLeft");
        // Pausing relabels the left button "resume"; a line written while paused must not appear.
        click("noah_tvLeft");
        assertEquals("resume", pause.getText().toString());
        log("W/Noah-Core: slow after pause");
        // Leaves the reader time to pick up the new line, so the next check would fail if pausing
        // let it through.
        Thread.sleep(600);
        awaitLog(list, "stat slow");
        // Resuming starts reading again, so matching lines follow the rows already listed, with
        // the keyword still applied.
        click("noah_tvLeft");
        // logcat prints the whole buffer again, as on a device
        awaitLog(list, "stat slow", "stat slow", "slow after pause");

        // The right button empties both the list and the log file itself, as the file size of 0
        // shows, so later lines arrive alone.
        click("noah_tvRight");
        awaitLog(list);
        assertEquals(0, Files.size(LOG));
        log("E/Noah-Ad: slow again");
        awaitLog(list, "slow again");
        // An empty keyword, applied through the search action, drops both the filter and the
        // highlight.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitLog(list, "slow again");
        assertEquals(Arrays.asList(), marked(list));

        // Back detaches the page and empties its list adapter.
        click("noah_viewBack");
        assertNull(page.getParent());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void requestEditorAddsEditsAndResets() {
        // The body has five fields, yet only four rows are expected: the os field is not listed.
        String original = "{\"os\":\"android\",\"app_key\":\"k1\",\"sdk_vn\":\"2.0\",\"pkg_vn\":\"3.1\",\"pkg_name\":\"com.x\"}";
        // The original body is stored and applied before the page is shown, and the page reads it
        // when built.
        mEnvoy.set("key_debug_mediation_request_body_original", original);
        mEnvoy.apply();
        View page = show(new MediationBusinessV2(), "noah_activity_mediation_request");
        ListView list = view("noah_list_mediation_request");
        List<String> originalRows = Arrays.asList("app_key: k1", "sdk_vn: 2.0", "pkg_vn: 3.1", "pkg_name: com.x");
        assertEquals(originalRows, rows(list));

        // Adding opens the key and value dialog; the new pair goes to the end of the rows.
        click("noah_add_mediation");
        input("channel", "c1");
        // A click on row 0 opens the edit dialog with that row's key already filled in.
        list.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("app_key", ((EditText) dialog.findViewById(ResourceUtil.getId(mActivity, "noah_etKey"))).getText().toString());
        input(null, "k2");
        assertEquals(Arrays.asList("app_key: k2", "sdk_vn: 2.0", "pkg_vn: 3.1", "pkg_name: com.x", "channel: c1"), rows(list));
        // Each change stores the current rows, in row order and without os, under
        // key_debug_request_body_change in map string form.
        assertEquals("{app_key=k2, sdk_vn=2.0, pkg_vn=3.1, pkg_name=com.x, channel=c1}",
                mEnvoy.get("key_debug_request_body_change"));

        // Reset brings back the original rows, stores them as the change, and writes the untouched
        // original JSON, os included, to key_debug_mediation_request_body.
        click("noah_reset_mediation");
        assertEquals(originalRows, rows(list));
        assertEquals("{app_key=k1, sdk_vn=2.0, pkg_vn=3.1, pkg_name=com.x}", mEnvoy.get("key_debug_request_body_change"));
        assertEquals(original, mEnvoy.get("key_debug_mediation_request_body"));

        click("noah_back_mediation");
        assertNull(page.getParent());
    }

    @Test
    public void requestEditorWithoutBodyAddsAndResets() {
        // An empty original body gives an empty list; adding still works, and reset goes back to
        // no rows.
        mEnvoy.set("key_debug_mediation_request_body_original", "");
        mEnvoy.apply();
        show(new MediationBusinessV2(), "noah_activity_mediation_request");
        ListView list = view("noah_list_mediation_request");
        click("noah_add_mediation");
        input("channel", "c1");
        assertEquals(Arrays.asList("channel: c1"), rows(list));
        click("noah_reset_mediation");
        assertEquals(Arrays.asList(), rows(list));
    }

    @Test
    public void mediationListExpandsEditsAndSavesGlobal() throws Exception {
        // Seeds a global mock with two params, a request body and two slots; each one becomes a
        // collapsible row.
        mEnvoy.set("key_global_local_mock", "{\"a\":\"1\",\"b\":\"x\"}");
        mEnvoy.set("key_debug_mediation_request_body", "{\"app_key\":\"k1\"}");
        mEnvoy.set("key_debug_mediation_slots", "[{\"slot_key\":\"s1\",\"cpm\":1},{\"slot_key\":\"s2\"}]");
        mEnvoy.apply();
        show(new MediationBusiness(), "noah_activity_mediation");
        ListView list = view("noah_listMediation");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(title(list, i).getText().toString());
        }
        // All rows start collapsed with "[+]"; the global and request rows come first, then one
        // row per slot titled by its slot_key.
        assertEquals(Arrays.asList("[+] Global Config", "[+] Mediation Request Body", "[+] s1", "[+] s2"), titles);

        // A title click toggles the row to "[-]" and shows an editor holding the slot JSON printed
        // with an indent of 4.
        title(list, 2).performClick();
        assertEquals("[-] s1", title(list, 2).getText().toString());
        EditText slotEditor = list.getChildAt(2).findViewById(ResourceUtil.getId(mActivity, "noah_etMediation"));
        assertEquals(new JSONObject("{\"slot_key\":\"s1\",\"cpm\":1}").toString(4), slotEditor.getText().toString());
        // Typing updates the bean's JSON at once: cpm goes from 1 to 9 with no save step.
        slotEditor.setText("{\"slot_key\":\"s1\",\"cpm\":9}");
        assertEquals(9, ((MediationBean) list.getAdapter().getItem(2)).getData().getInt("cpm"));
        // the expanded row, bound to the next slot, leaves the first slot's data as it is
        list.getAdapter().getView(3, list.getChildAt(2), list);
        // Rebinding the expanded view to row 3 must not write the second slot's text into row 2's
        // bean, so cpm is still 9.
        assertEquals(9, ((MediationBean) list.getAdapter().getItem(2)).getData().getInt("cpm"));

        // Expanding the global row and tapping modify opens a dialog with one editor row per
        // param, here a and b.
        title(list, 0).performClick();
        list.getChildAt(0).findViewById(ResourceUtil.getId(mActivity, "noah_tvMediationModify")).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView params = dialog.findViewById(ResourceUtil.getId(mActivity, "noah_listMediation"));
        assertEquals(2, params.getChildCount());
        ((EditText) params.getChildAt(1).findViewById(ResourceUtil.getId(mActivity, "noah_etParamValue"))).setText("y");
        // Confirming with b set to y stores the whole object in key_global_local_mock and
        // refreshes the global row's editor.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("{\"a\":\"1\",\"b\":\"y\"}", mEnvoy.get("key_global_local_mock"));
        EditText globalEditor = list.getChildAt(0).findViewById(ResourceUtil.getId(mActivity, "noah_etMediation"));
        assertEquals("y", new JSONObject(globalEditor.getText().toString()).getString("b"));
        // the expanded global row, bound to the request row, no longer opens the global dialog
        list.getAdapter().getView(1, list.getChildAt(0), list);
        // Once the view is bound to the request row, modify opens no new dialog, so the latest
        // dialog is still the earlier one, and the request bean keeps app_key k1.
        list.getChildAt(0).findViewById(ResourceUtil.getId(mActivity, "noah_tvMediationModify")).performClick();
        idle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("k1", ((MediationBean) list.getAdapter().getItem(1)).getData().getString("app_key"));
    }

    /**
     * Reads a laid-out child, so the row must currently be laid out in the list.
     */
    private TextView title(ListView list, int row) {
        return list.getChildAt(row).findViewById(ResourceUtil.getId(mActivity, "noah_tvMediationTitle"));
    }
}
