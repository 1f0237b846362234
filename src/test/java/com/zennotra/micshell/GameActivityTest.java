/*
 * Runs GameActivity end to end under Robolectric against GameServer. It checks the opened game URL
 * and its session parameters, the fail view and its reload, the alternate domain and the init
 * error, the sign-in retry button, exit on back, pause and resume forwarding, and the choice of
 * X5WebGame for listed devices. Each test starts from freshProcess, so static state from an
 * earlier test does not carry over. Most tests reach the game through startGame, which waits for
 * an http URL.
 */
package com.zennotra.micshell;

import static com.zennotra.micshell.AppTestSupport.openedUrl;
import static com.zennotra.micshell.AppTestSupport.startGame;
import static com.zennotra.micshell.AppTestSupport.waitFor;
import static com.zennotra.micshell.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdelix.union.dl_common.utils.SplashUtils;
import com.seldalor.sdk.DlhmUnionSdk;
import com.zennotra.micshell.web.system.JsBridge;
import com.zennotra.micshell.web.system.X5WebGame;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private static final String GAME_URL = GameServer.BASE + "/game/index.html";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    /** Whether the server was asked path with these query parameters, in any order. */
    private static boolean asked(String path, String... params) {
        // Wraps the query in & on both sides so each parameter must match a whole segment. For GET
        // /v1/getGameUrl?game_id=1001&channel_id=2001 the text becomes
        // &game_id=1001&channel_id=2001&, which contains &game_id=1001& but not &game_id=100&.
        return GameServer.requests.stream().anyMatch(request -> request.startsWith("GET " + path + "?")
                && List.of(params).stream().allMatch(param -> ("&" + request.substring(request.indexOf('?') + 1) + "&").contains("&" + param + "&")));
    }

    private static List<String> sdkCalls() {
        return DlhmUnionSdk.getInstance().calls;
    }

    @Test
    public void gameOpensAtGameUrlWithSessionAndPageFinishHidesBackground() throws Exception {
        GameActivity game = startGame().get();
        String url = openedUrl(game);
        // Pattern.quote is needed because the fixed prefix holds regex characters such as ? and
        // the dots. After the prefix come a 36-character session id of hex digits and dashes and a
        // uid with a fixed prefix and the same shape.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(GAME_URL + "?game_id=1001&channel_id=2001&game_name=微光小游戏&game_ver=1.0&game_channel_id=3001&session_id=")
                + "[-0-9a-f]{36}&uid=stand-in-[-0-9a-f]{36}"));
        assertTrue(GameServer.requests.contains("GET /v1/game/mobileModel"));
        assertTrue(GameServer.requests.contains("GET /v1/multipleDomain"));
        assertTrue(asked("/v1/getGameUrl", "game_id=1001", "channel_id=2001", "game_channel_id=3001"));
        assertTrue(shadowOf(webView(game)).getJavascriptInterface("UnionSdk") instanceof JsBridge);
        View background = game.findViewById(R.id.mir_img_bg);
        assertEquals(View.VISIBLE, background.getVisibility());

        // Calls the installed client's onPageFinished directly, as if the page had finished
        // loading, then idles the main looper so work queued there runs before the background is
        // checked.
        shadowOf(webView(game)).getWebViewClient().onPageFinished(webView(game), url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, background.getVisibility());
    }

    @Test
    public void mainFrameLoadErrorShowsFailViewWhoseTapReloads() throws Exception {
        GameActivity game = startGame().get();
        WebView view = webView(game);
        View failView = game.findViewById(R.id.dlhm_webview_load_fail);
        assertEquals(View.GONE, failView.getVisibility());
        // Reports a main-frame error for the very URL that was opened. The tap that follows must
        // hide the fail view and reload exactly once.
        shadowOf(view).getWebViewClient().onReceivedError(view, mainFrameRequest(openedUrl(game)), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        assertEquals(View.VISIBLE, failView.getVisibility());
        failView.performClick();
        assertEquals(View.GONE, failView.getVisibility());
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    /**
     * Every accessor returns a fixed value (main frame, GET, no redirect or gesture, no headers);
     * only the URL varies.
     */
    static WebResourceRequest mainFrameRequest(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void failedGameUrlTriesAlternateDomainThenShowsInitError() throws Exception {
        // Enters the game-URL path in GameServer's failure map with 2. The asserts below expect
        // the primary path and then the /backup path to have been asked before the init error.
        GameServer.failures.put("/v1/getGameUrl", 2);
        SplashUtils.agreementShowEdAndAgreed(AppTestSupport.app());
        // Built directly rather than through startGame, whose wait for an http URL would never end
        // here.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(asked("/v1/getGameUrl", "game_id=1001"));
        assertTrue(asked("/backup/v1/getGameUrl", "game_id=1001", "channel_id=2001", "game_channel_id=3001"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("初始化失败：service unavailable", ShadowToast.getTextOfLatestToast());
        // No web game is created when the game URL cannot be fetched.
        assertEquals(null, webView(game));
    }

    @Test
    public void failedSignInShowsEnterButtonWhoseTapSignsInAgain() throws Exception {
        // With sign-in refused, the enter button starts hidden and blank and appears only after
        // the failure. No web game exists until a tap signs in.
        DlhmUnionSdk.getInstance().setLoginAvailable(false);
        SplashUtils.agreementShowEdAndAgreed(AppTestSupport.app());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        View enter = game.findViewById(R.id.iv_login);
        assertEquals(View.GONE, enter.getVisibility());
        assertEquals("", ((TextView) enter).getText().toString());
        waitFor(() -> enter.getVisibility() == View.VISIBLE);
        assertEquals(null, webView(game));

        DlhmUnionSdk.getInstance().setLoginAvailable(true);
        enter.performClick();
        waitFor(() -> openedUrl(game) != null);
        assertTrue(openedUrl(game).startsWith(GAME_URL + "?game_id=1001"));
        assertEquals(View.GONE, enter.getVisibility());
    }

    @Test
    public void backRunsChannelExitAndSdkEndsApp() throws Exception {
        GameActivity game = startGame().get();
        // exits turns the System.exit call into an exception and reports it. Idling inside the
        // action lets work queued by the back press run while the exit can still be caught.
        assertTrue(AppTestSupport.exits(() -> {
            game.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertTrue(sdkCalls().contains("exit"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseAndResumeReachChannelSdkAndPage() throws Exception {
        ActivityController<GameActivity> controller = startGame();
        WebView view = webView(controller.get());
        controller.pause();
        assertTrue(sdkCalls().contains("onPause"));
        assertTrue(shadowOf(view).wasOnPauseCalled());
        assertEquals("javascript:kgBlur()", shadowOf(view).getLastLoadedUrl());
        // startGame's setup has already resumed once, so the count is taken before resume and must
        // grow by exactly one.
        int resumes = (int) sdkCalls().stream().filter("onResume"::equals).count();
        controller.resume();
        assertEquals(resumes + 1, sdkCalls().stream().filter("onResume"::equals).count());
        assertTrue(shadowOf(view).wasOnResumeCalled());
        assertEquals("javascript:kgFocus()", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void listedDeviceOpensGameInX5WebGame() throws Exception {
        // Lists the Robolectric device's name, so startup must choose X5WebGame. webView then
        // finds the platform WebView inside it.
        GameServer.mobileModels = new JSONObject().put("robolectric", new JSONArray().put("robolectric"));
        GameActivity game = startGame().get();
        assertTrue(AppTestSupport.webGame(game) instanceof X5WebGame);
        assertTrue(openedUrl(game).startsWith(GAME_URL + "?game_id=1001&channel_id=2001"));
        assertTrue(shadowOf(webView(game)).getJavascriptInterface("UnionSdk") instanceof JsBridge);
    }
}
