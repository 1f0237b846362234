/*
 * Drives the splash and user-agreement flow under Robolectric against GameServer, which records
 * every request line in GameServer.requests and can be set to fail or to change its answer. A test
 * launches the splash and advances the main looper past the two animation frames. It then waits
 * for the agreement dialog built from the /v1/privateRules answer and clicks views by id. Finally
 * it checks which dialog shows next, which activity the splash started, and whether SplashUtils
 * still allows the agreement to be shown. Consent saved through SplashUtils outlives a launch, so
 * the relaunch test clears BaseSplashActivity's static sActivity to act like a new process. The
 * last test checks the event POST that SmartReporter sends.
 */
package com.zennotra.micshell;

import static com.zennotra.micshell.AppTestSupport.app;
import static com.zennotra.micshell.AppTestSupport.launch;
import static com.zennotra.micshell.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelix.dl_assembly.BaseSplashActivity;
import com.evdelix.dl_assembly.SmartReporter;
import com.evdelix.dl_assembly.splash.AgreeSplashActivity;
import com.evdelix.dl_assembly.splash.BaseAgreeWebActivity;
import com.evdelix.union.dl_common.utils.SplashUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAgreementTest {

    /**
     * The exact request line, path and query, as GameServer records it; tests look for it in
     * GameServer.requests.
     */
    private static final String RULES_REQUEST = "GET /v1/privateRules?game_id=1001&channel_id=2001&game_channel_id=3001&sdk_type=XY";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    /** Plays the two splash frames, 2 s each. */
    private static void playFrames() {
        // 4001 ms covers both 2000 ms frames with one millisecond to spare, so tasks due at the
        // end of the second frame have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4001));
    }

    /** The agreement dialog, once the frames have played and the server has answered. */
    private static Dialog agreementDialog() throws Exception {
        playFrames();
        // The dialog appears only after the server answers off the main thread, so idling the
        // looper is not enough; waitFor polls until the latest dialog exists and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String startedActivity(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        // peek leaves the intent queued, so repeated calls see the same start; it returns null
        // when nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static int rulesRequests() {
        // Only rules fetches are counted, so report posts or other requests do not change retry
        // counts.
        return (int) GameServer.requests.stream().filter(r -> r.startsWith("GET /v1/privateRules")).count();
    }

    @Test
    public void splashPlaysFramesThenStartsMainActivity() throws Exception {
        // Saving consent beforehand makes the splash skip the dialog and go to the game once the
        // frames end.
        SplashUtils.agreementShowEdAndAgreed(app());
        Intent home = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<AgreeSplashActivity> controller = Robolectric.buildActivity(AgreeSplashActivity.class, home).setup();
        Activity splash = controller.get();
        View content = ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) content).getDrawable();
        assertEquals(2, frames.getNumberOfFrames());
        // Back during the splash is ignored: the activity does not start finishing.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // At 3800 ms, before the frames end, nothing has started; the following playFrames brings
        // the total to 7801 ms, past the handover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
        assertNull(startedActivity(splash));
        playFrames();
        assertEquals(GameActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());

        // left and relaunched while the process lives, the new splash hands over again
        controller.destroy();
        // Drops the intent the first splash queued, so the next check reads only what the
        // relaunched splash starts.
        shadowOf(splash).clearNextStartedActivities();
        Activity again = launch();
        playFrames();
        assertEquals(GameActivity.class.getName(), startedActivity(again));
    }

    @Test
    public void agreementShownAndAgreedOpensGameAndIsNotAskedAgain() throws Exception {
        Activity splash = launch();
        Dialog dialog = agreementDialog();
        // The dialog was built after exactly this rules request was made.
        assertTrue(GameServer.requests.contains(RULES_REQUEST));
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.darkhorse_tv_title)).getText().toString());
        assertEquals("请阅读并同意用户协议与隐私政策后进入游戏。", ((TextView) dialog.findViewById(R.id.darkhorse_tv_content)).getText().toString());
        assertEquals("点击查看《用户协议》和《隐私政策》", ((TextView) dialog.findViewById(R.id.darkhorse_tv_tips)).getText().toString());
        // The permission panel is shown, with the network line as its content.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dk_ll_splash_permission).getVisibility());
        assertEquals("网络：连接游戏服务器。", ((TextView) dialog.findViewById(R.id.dk_tv_splash_permission_content)).getText().toString());

        ((CheckBox) dialog.findViewById(R.id.drakhorse_cb_agree)).setChecked(true);
        // With the box ticked, agree closes the dialog, saves consent so canShowAgreement turns
        // false, and starts the game.
        dialog.findViewById(R.id.darkhorse_tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SplashUtils.canShowAgreement(app()));
        assertEquals(GameActivity.class.getName(), startedActivity(splash));

        // the next launch, in a new process, goes straight to the game
        ReflectionHelpers.setStaticField(BaseSplashActivity.class, "sActivity", null);
        // With sActivity cleared, the launch reads the saved consent and goes to the game after
        // the frames without fetching the rules again, so only one rules request is recorded in
        // all.
        Activity again = launch();
        playFrames();
        assertEquals(GameActivity.class.getName(), startedActivity(again));
        assertEquals(1, rulesRequests());
    }

    @Test
    public void agreeUntickedAsksInCheckDialogWhoseAgreeOpensGame() throws Exception {
        Activity splash = launch();
        Dialog dialog = agreementDialog();
        // Agree without the tick opens a second check dialog and starts nothing; that dialog's
        // agree button saves consent and starts the game.
        dialog.findViewById(R.id.darkhorse_tv_agree).performClick();
        Dialog check = ShadowDialog.getLatestDialog();
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ((TextView) check.findViewById(R.id.dl_agent_check_hint_content)).getText().toString());
        assertNull(startedActivity(splash));
        check.findViewById(R.id.dl_agent_agree_agree).performClick();
        assertFalse(SplashUtils.canShowAgreement(app()));
        assertEquals(GameActivity.class.getName(), startedActivity(splash));
    }

    @Test
    public void refuseConfirmsWhereBackReturnsAndRefuseEndsApp() throws Exception {
        Activity splash = launch();
        Dialog dialog = agreementDialog();
        // Refuse hides the agreement dialog and shows a confirmation dialog; its back button shows
        // the agreement again as the new latest dialog.
        dialog.findViewById(R.id.darkhorse_tv_refuse).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        sure.findViewById(R.id.dl_agent_agree_tv_back).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals("用户协议与隐私政策", ((TextView) again.findViewById(R.id.darkhorse_tv_title)).getText().toString());

        again.findViewById(R.id.darkhorse_tv_refuse).performClick();
        Dialog sureAgain = ShadowDialog.getLatestDialog();
        // exits reports whether the click ends the app; afterwards the splash is finishing and no
        // consent has been saved.
        assertTrue(AppTestSupport.exits(() -> sureAgain.findViewById(R.id.dl_agent_agree_refuse).performClick()));
        assertTrue(splash.isFinishing());
        assertTrue(SplashUtils.canShowAgreement(app()));
    }

    @Test
    public void failedAgreementRequestIsRetried() throws Exception {
        // The first rules request is made to fail, and the client tries again, so two rules
        // requests are recorded before the dialog shows.
        GameServer.failures.put("/v1/privateRules", 1);
        launch();
        agreementDialog();
        assertEquals(2, rulesRequests());
    }

    @Test
    public void agreementRetOtherThanOneGoesStraightToGame() throws Exception {
        // A ret other than 1 skips the dialog; the start follows the server answer, hence the
        // waitFor.
        GameServer.agreementRet = 0;
        Activity splash = launch();
        playFrames();
        waitFor(() -> startedActivity(splash) != null);
        assertEquals(GameActivity.class.getName(), startedActivity(splash));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementLinkOpensAgreementPageWhoseBackCloses() throws Exception {
        Activity splash = launch();
        TextView tips = agreementDialog().findViewById(R.id.darkhorse_tv_tips);
        // The tips text carries two clickable spans; the second opens the web page for
        // /agreement/private.html.
        ClickableSpan[] links = ((Spanned) tips.getText()).getSpans(0, tips.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(tips);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(BaseAgreeWebActivity.class.getName(), intent.getComponent().getClassName());

        Activity page = AppTestSupport.startActivity(intent);
        WebView web = page.findViewById(R.id.agree_webview);
        assertEquals(GameServer.BASE + "/agreement/private.html", shadowOf(web).getLastLoadedUrl());
        // The page's back image finishes it.
        page.findViewById(R.id.dl_agent_image_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void reportActionPostsOneEvent() throws Exception {
        // Whole seconds, the unit click_time is compared in; the reported time must not be earlier
        // than this.
        long before = System.currentTimeMillis() / 1000L;
        SmartReporter.reportAction(SmartReporter.AGREE_BUTTON_CLICK);
        waitFor(() -> GameServer.requests.stream().anyMatch(r -> r.startsWith("POST /v1/reportData ")));
        // The report is read as the first recorded request, so nothing else may reach the server
        // earlier in this test.
        String request = GameServer.requests.get(0);
        // The recorded line holds method, path and a space, then the JSON body, which is parsed
        // after that prefix.
        org.json.JSONObject body = new org.json.JSONObject(request.substring("POST /v1/reportData ".length()));
        org.json.JSONArray click = body.getJSONArray("click");
        assertEquals(1, click.length());
        assertEquals("agree_button_click", click.getJSONObject(0).getString("event_tag"));
        assertTrue(click.getJSONObject(0).getLong("click_time") >= before);
    }
}
