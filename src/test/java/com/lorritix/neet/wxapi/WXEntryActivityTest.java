/*
 * Starts the WeChat callback activity under Robolectric with intents shaped like WeChat's replies
 * and checks the outcome: whether a login code is broadcast locally as wx_login, whether the page
 * finishes, and which tracker events reach a local server. setUp starts that server, points
 * MultiProcessBoxTracker at it and gathers broadcast codes into codes. Tests build intents with
 * fromWeChat, launch through start and read the events back through tracked.
 */
package com.lorritix.neet.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import localserver.LocalServer;
import localserver.ServerTestBase;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Holds the code extra of each wx_login broadcast in arrival order. JUnit makes a new test
     * instance for each method, so the list starts empty in every test.
     */
    private final List<String> codes = new ArrayList<>();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer(LocalServer.DATA_FILE).start(0);
        MultiProcessBoxTracker.setServerUrl(server.url());
        // The receiver is registered on the application context, so broadcasts from every activity
        // the test starts land here. LocalBroadcastManager delivers them on the main looper, which
        // start idles.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                codes.add(intent.getStringExtra("code"));
            }
        }, new IntentFilter("wx_login"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginResultBroadcastsCodeAndFinishes() throws Exception {
        // The activity reads this static state: it appears as the status event's mWXFrom param,
        // and destroying the page resets it to the empty string.
        Constants.mWXFrom = "withdraw";
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE9";
        ActivityController<WXEntryActivity> page = start(WXEntryActivity.class, fromWeChat(resp));

        assertEquals(List.of("CODE9"), codes);
        assertTrue(page.get().isFinishing());
        // Exactly two events are awaited: the start sends one wx_login_page, and the other is this
        // status. errCode 0 is BaseResp's default, the success code.
        JSONObject status = tracked(2).stream()
                .filter(e -> "wx_login_status".equals(e.optString("event"))).findFirst().get();
        JSONObject params = status.getJSONObject("params");
        assertEquals("0/withdraw/1", params.getString("errCode") + "/" + params.getString("mWXFrom")
                + "/" + params.getString("type"));
        assertEquals(32, status.getString("id").length());
        page.destroy();
        assertEquals("", Constants.mWXFrom);
    }

    @Test
    public void errorShareRequestAndOtherIntents() throws Exception {
        // A denied auth reply finishes the page but broadcasts nothing, even though its code is
        // set; the empty codes list below shows this.
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        denied.code = "NO";
        // The activity classes of the other packages share this test's tracker server and wx_login
        // receiver, so their events and codes are counted together.
        assertTrue(start(com.ralsato.xyfk.wxapi.WXEntryActivity.class, fromWeChat(denied)).get().isFinishing());

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        assertTrue(start(com.solrara.xybd.wxapi.WXEntryActivity.class, fromWeChat(shared)).get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // A request from WeChat leaves the page open. So does the same bundle when it is sent
        // without WeChat's token, package, version and checksum extras.
        Bundle request = new Bundle();
        ShowMessageFromWX.Req shown = new ShowMessageFromWX.Req();
        shown.message = new WXMediaMessage();
        shown.toBundle(request);
        assertFalse(start(com.lorleria.zqjb.wxapi.WXEntryActivity.class, fromWeChat(request)).get().isFinishing());
        assertFalse(start(WXEntryActivity.class, new Intent().putExtras(request)).get().isFinishing());

        assertTrue(codes.isEmpty());
        List<String> events = new ArrayList<>();
        for (JSONObject e : tracked(7)) {
            events.add(e.getString("event"));
        }
        // The four starts give four wx_login_page events; the other three of the seven events are
        // two wx_login_status and one wx_login_on_req.
        assertEquals(4, events.stream().filter("wx_login_page"::equals).count());
        assertEquals(2, events.stream().filter("wx_login_status"::equals).count());
        assertEquals(1, events.stream().filter("wx_login_on_req"::equals).count());
    }

    /**
     * The tracker events the server got, once there are this many (they are sent in the background).
     */
    private List<JSONObject> tracked(int count) {
        // The result of the wait is ignored. If the count is still short after 5 s, or there are
        // too many events, the assertEquals fails and shows the actual size.
        ServerTestBase.waitFor(() -> server.received("/tracker").size() >= count, 5000);
        assertEquals(count, server.received("/tracker").size());
        return server.received("/tracker");
    }

    private static Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return fromWeChat(bundle);
    }

    /**
     * The intent WeChat sends back: the result's bundle, WeChat's token and the message checksum.
     */
    private static Intent fromWeChat(Bundle bundle) {
        // The checksum is computed from this content, Build.SDK_INT and the package name, which
        // are also put into the other extras; a change to one of them must be made in both places.
        String content = "weixin://sendresp";
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> page, Intent intent) {
        // Only create() runs. Idling the main looper then delivers what the activity posted, such
        // as local broadcasts, before the caller asserts.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
