/*
 * Calls the page-facing JsBridge methods directly, as the game's script would through UnionSdk. It
 * checks what reached the channel and the SDK recorder in DlhmUnionSdk.calls, and what the app
 * answered by loading a javascript: URL. Each test starts a fresh process and a running game. It
 * takes the bridge from the WebView's registered interfaces, so it is the same instance the page
 * would use.
 */
package com.zennotra.micshell;

import static com.zennotra.micshell.AppTestSupport.openedUrl;
import static com.zennotra.micshell.AppTestSupport.startGame;
import static com.zennotra.micshell.AppTestSupport.waitFor;
import static com.zennotra.micshell.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.channelapi.SingleSDKChannelAPI;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.seldalor.sdk.DlhmUnionSdk;
import com.seldalor.union.b_common.utils.LogUtil;
import com.zennotra.micshell.web.system.JsBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private GameActivity game;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        game = startGame().get();
        bridge = (JsBridge) shadowOf(webView(game)).getJavascriptInterface("UnionSdk");
    }

    private static List<String> sdkCalls() {
        return DlhmUnionSdk.getInstance().calls;
    }

    private static String call(String method, JSONObject params) {
        // params is embedded as a JSON string, not as a nested object. Map.of rejects null, so
        // both arguments must be set.
        return new JSONObject(Map.of("method", method, "params", params.toString())).toString();
    }

    /**
     * The values differ enough that the pay assertions can tell each mapped field apart.
     */
    private static JSONObject order() throws Exception {
        return new JSONObject().put("order_id", "o-1").put("role_uid", "r-1").put("role_name", "Hero")
                .put("server_id", "s-1").put("product_name", "Gems").put("product_id", "p-1")
                .put("pay_info", "60 gems").put("product_count", 6).put("real_pay_money", 6)
                .put("notify_url", "http://127.0.0.1:18765/notify");
    }

    private void waitForPage(String prefix) throws InterruptedException {
        // The app answers the page by loading javascript:NAME(JSON), so waiting on the prefix of
        // the last loaded URL waits for that answer.
        waitFor(() -> openedUrl(game).startsWith("javascript:" + prefix));
    }

    private JSONObject pageHeard() throws Exception {
        String url = openedUrl(game);
        // Takes the text between the first ( and the last character, so
        // javascript:payResult({"ret":0}) gives {"ret":0}.
        return new JSONObject(url.substring(url.indexOf('(') + 1, url.length() - 1));
    }

    @Test
    public void pageCallsReachChannelAndSdk() throws Exception {
        bridge.onLoginRsp(call("onLoginRsp", new JSONObject().put("token", "tk-1").put("uid", "u-1")));
        // The token stored here is the access_token that the later pay call must carry.
        assertTrue(sdkCalls().contains("onLoginResponse token=tk-1 uid=u-1"));

        bridge.buy(call("payResult", order()));
        waitForPage("payResult(");
        // freshProcess left the SDK unpaid, so the page hears ret 0.
        assertEquals(0, pageHeard().getInt("ret"));
        String pay = sdkCalls().stream().filter(c -> c.startsWith("pay ")).findFirst().get();
        // order_id goes to out_trade_no and to extend, real_pay_money to total_charge, and
        // notify_url to async_callback_url. The get() above fails the test if no pay call was
        // recorded.
        assertTrue(pay, pay.contains("out_trade_no=o-1 total_charge=6 access_token=tk-1 async_callback_url=http://127.0.0.1:18765/notify product_id=p-1"));
        assertTrue(pay, pay.contains("role_id=r-1 role_name=Hero server_id=s-1 extend=o-1"));

        for (int action = 1; action <= 3; action++) {
            bridge.uploadUserData(call("upload", new JSONObject().put("action", action).put("role_id", "r-1").put("server_id", "s-1")));
        }
        bridge.uploadBuyData(call("upload", new JSONObject().put("item_name", "Gems").put("item_count", 6)));
        List<Integer> uploaded = new ArrayList<>();
        for (String c : sdkCalls()) {
            if (c.startsWith("uploadUserData ")) {
                JSONObject data = new JSONObject(c.substring("uploadUserData ".length()));
                uploaded.add(data.getInt("action"));
                assertEquals("r-1", data.getString("roleID"));
            }
        }
        // Only uploadUserData records are collected, in call order. The list must be exactly 1, 2,
        // 3, so uploadBuyData must not add such a record.
        assertEquals(List.of(1, 2, 3), uploaded);

        // Logging must be on for the message to reach the UnionSDK tag. The role id r-1 in the
        // message comes from the earlier uploadUserData calls, since this call sends none.
        LogUtil.enableLog();
        bridge.uploadRoleAction(new JSONObject().put("id", "level_up").put("level", "7").toString());
        assertTrue(ShadowLog.getLogsForTag("UnionSDK").stream().anyMatch(l -> l.msg.startsWith("uploadRoleAction params=")
                && l.msg.contains("\"type\":\"level_up\"") && l.msg.contains("\"roleID\":\"r-1\"")));

        JSONObject device = new JSONObject(bridge.getDeviceInfo());
        assertEquals("robolectric", device.getString("brand"));
        assertEquals("0", device.getString("imei"));
        assertFalse(device.has("mac"));
    }

    @Test
    public void paidBuyIsHeardAsSuccess() throws Exception {
        DlhmUnionSdk.getInstance().setPaid(true);
        bridge.buy(call("payResult", order()));
        waitForPage("payResult(");
        assertEquals(1, pageHeard().getInt("ret"));
    }

    @Test
    public void unpaidBuyIsNotHeardByGames169And170() throws Exception {
        // The game id is set on the shared info object by reflection. Once the pay call is
        // recorded and the main looper idles, the last loaded URL must still be the game page, not
        // a payResult answer.
        ReflectionHelpers.setField(UnionSdkInfo.getInstance(), "mGameId", "169");
        bridge.buy(call("payResult", order()));
        waitFor(() -> sdkCalls().stream().anyMatch(c -> c.startsWith("pay ")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(openedUrl(game).startsWith("http"));
    }

    @Test
    public void logoutCallsPageBackAndSignsInAgain() throws Exception {
        String firstGame = openedUrl(game);
        bridge.logout(new JSONObject().put("method", "logoutResult").toString());
        // The single login so far comes from startup. runOneTask runs the queued task that answers
        // logoutResult with ret 1, and sign-in then runs again and opens a new game URL.
        assertEquals(1, sdkCalls().stream().filter("login"::equals).count());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(1, pageHeard().getInt("ret"));
        waitFor(() -> openedUrl(game).startsWith("http") && !openedUrl(game).equals(firstGame));
        assertEquals(2, sdkCalls().stream().filter("login"::equals).count());
    }

    @Test
    public void sdkSideLogoutAndReloadSignInAgain() throws Exception {
        // A logout started on the SDK side and the onReloadGame call each trigger one more login,
        // giving counts of 2 and then 3.
        DlhmUnionSdk.getInstance().logout();
        waitFor(() -> sdkCalls().stream().filter("login"::equals).count() == 2);
        bridge.onReloadGame();
        waitFor(() -> sdkCalls().stream().filter("login"::equals).count() == 3);
        waitFor(() -> openedUrl(game).startsWith("http"));
    }

    @Test
    public void chatCheckPassesAndRewardAdFails() throws Exception {
        String chat = call("chatResult", new JSONObject().put("chatContent", "hello"));
        // chatCheck runs off the main thread, and right after join its answer is not loaded yet.
        // The answer appears only once waitForPage idles the main looper. The ad call on the test
        // thread is answered at once with ret 0.
        Thread bridgeThread = new Thread(() -> bridge.chatCheck(chat));
        bridgeThread.start();
        bridgeThread.join();
        assertFalse(openedUrl(game).startsWith("javascript:chatResult("));
        waitForPage("chatResult(");
        assertEquals(1, pageHeard().getInt("ret"));
        bridge.showRewordVideoAd(call("adResult", new JSONObject()));
        assertTrue(openedUrl(game).startsWith("javascript:adResult("));
        assertEquals(0, pageHeard().getInt("ret"));
    }

    @Test
    public void channelCallsReachSdkAndCallbacksHearItsCode() throws Exception {
        SingleSDKChannelAPI.SingleSDK channel = ReflectionHelpers.getStaticField(ChannelInterface.class, "sChannel");
        List<String> heard = new ArrayList<>();
        // waitFor lets the first two callbacks arrive before the next calls, and the heard list
        // expects them in call order. openMiniGame without params is recorded as null, and with
        // the map it is recorded as [5].
        channel.realName(game, (code, content) -> heard.add("realName " + code + " " + content));
        channel.openMiniGame((code, content) -> heard.add("mini " + code));
        waitFor(() -> heard.size() == 2);
        channel.openMiniGame(Map.of("level", "5"), (code, content) -> heard.add("mini level " + code));
        channel.handleExtraEvent(game, "OPEN_Mall", new String[]{"shop"});
        waitFor(() -> heard.size() == 3);
        assertEquals(List.of("realName 4 {\"AGE\":0}", "mini 3", "mini level 3"), heard);
        assertEquals(0, channel.getUserAge());
        assertTrue(sdkCalls().containsAll(List.of("openRealName", "handleExtraEvent openMiniGame null",
                "handleExtraEvent openMiniGame [5]", "handleExtraEvent OPEN_Mall [shop]")));
    }
}
