/*
 * Tests under Robolectric how the game activity's web view client serves game files from bundled
 * assets, and how the full-screen metadata flag shapes the window and the URL the game opens. Each
 * test starts from a fresh process state and launches the game activity through AppTestSupport. It
 * then either feeds URLs to the client's shouldInterceptRequest or reads back the window
 * attributes and the URL handed to the web view. A null intercept result means the request is left
 * to the network. setFullScreenAdapted edits the metadata cache inside MetaDataReader, so it must
 * run before the activity starts.
 */
package com.zennotra.micshell;

import static com.zennotra.micshell.AppTestSupport.app;
import static com.zennotra.micshell.AppTestSupport.openedUrl;
import static com.zennotra.micshell.AppTestSupport.startGame;
import static com.zennotra.micshell.AppTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennotra.micshell.util.MetaDataReader;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LocalResourcesTest {

    /**
     * URLs under this prefix are mapped onto the local_game asset folder; for example GAME_FOLDER
     * + "style.css" is answered from local_game/style.css.
     */
    private static final String GAME_FOLDER = GameServer.BASE + "/game/";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the state freshProcess sets up rather
        // than from what an earlier test left behind.
        AppTestSupport.freshProcess();
    }

    private static String text(InputStream in) throws Exception {
        // readAllBytes reads to the end of the stream, so asset contents and response bodies can
        // be compared as whole UTF-8 strings.
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String asset(String path) throws Exception {
        return text(app().getAssets().open(path));
    }

    private static WebResourceResponse request(GameActivity game, String url) {
        WebView view = webView(game);
        // The client installed on the game's web view is reached through its shadow and called
        // with a bare URL string; it returns null when it does not answer the request itself.
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client.shouldInterceptRequest(view, url);
    }

    private static void setFullScreenAdapted() {
        // The first read fills MetaDataReader's static metaData bundle, so the reflected field is
        // non-null and the put below lands in the cache that later reads use.
        MetaDataReader.getBooleanMeta(app(), "IS_ADAPTER_FULL_SCREEN");
        Bundle metaData = ReflectionHelpers.getStaticField(MetaDataReader.class, "metaData");
        metaData.putBoolean("IS_ADAPTER_FULL_SCREEN", true);
    }

    @Test
    public void gameRequestsAreAnsweredFromShippedFiles() throws Exception {
        GameActivity game = startGame().get();
        // The query "?v=3" is dropped when mapping to the asset path; the body equals
        // local_game/js/main.js.
        WebResourceResponse script = request(game, GAME_FOLDER + "js/main.js?v=3");
        assertEquals("application/x-javascript", script.getMimeType());
        assertEquals(asset("local_game/js/main.js"), text(script.getData()));

        WebResourceResponse page = request(game, GAME_FOLDER + "index.html?game_id=1001");
        assertEquals("text/html", page.getMimeType());
        assertEquals("*", page.getResponseHeaders().get("Access-Control-Allow-Origin"));
        // The page comes back with newlines removed and with an open CORS header.
        assertEquals(asset("local_game/index.html").replace("\n", ""), text(page.getData()));

        WebResourceResponse style = request(game, GAME_FOLDER + "style.css");
        assertEquals("text/css", style.getMimeType());
        assertEquals(asset("local_game/style.css"), text(style.getData()));

        // The same file under a folder other than GAME_FOLDER is not intercepted.
        assertNull(request(game, GameServer.BASE + "/other/js/main.js"));
    }

    @Test
    public void unshippedFileGoesToNetwork() throws Exception {
        GameActivity game = startGame().get();
        // A game-folder path with no matching asset returns null, so it goes to the network.
        assertNull(request(game, GAME_FOLDER + "js/missing.js"));
    }

    @Test
    public void fullScreenAdaptationUsesCutoutAndTellsNotchHeight() throws Exception {
        setFullScreenAdapted();
        // This manufacturer and feature flag make the notch check report a notch; without them, as
        // in deviceWithoutNotchTellsZero, the height is 0.
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(app().getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        GameActivity game = startGame().get();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // \Q…\E quotes the prefix so its dots and question mark match literally; notch_height must
        // be a positive integer without a leading zero, placed before game_id=1001, with more
        // parameters after. The URL is also the failure message.
        assertTrue(openedUrl(game), openedUrl(game).matches("\\Q" + GAME_FOLDER + "index.html?notch_height=\\E[1-9][0-9]*&game_id=1001&.*"));
    }

    @Test
    public void withoutAdaptationUrlIsUnchanged() throws Exception {
        GameActivity game = startGame().get();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // Without adaptation the window still sets FLAG_FULLSCREEN but keeps the default cutout
        // mode.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(openedUrl(game).startsWith(GAME_FOLDER + "index.html?game_id=1001&"));
    }

    @Test
    public void deviceWithoutNotchTellsZero() throws Exception {
        setFullScreenAdapted();
        GameActivity game = startGame().get();
        // Adaptation alone still adds notch_height, with the value 0.
        assertTrue(openedUrl(game).startsWith(GAME_FOLDER + "index.html?notch_height=0&game_id=1001&"));
    }
}
