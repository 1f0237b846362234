package com.zennotra.micshell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.evdelix.dl_assembly.BaseSplashActivity;
import com.evdelix.union.dl_common.common.SwitchDomainManager;
import com.evdelix.union.dl_common.utils.PermissionTools;
import com.evdelix.union.dl_common.utils.PreferenceUtil;
import com.evdelix.union.dl_common.utils.SplashUtils;
import com.seldalor.login.dy.IDYAPIEventHandler;
import com.seldalor.sdk.DlhmUnionSdk;
import com.zennotra.micshell.util.GameUrlFetcher;
import com.zennotra.micshell.util.LoadingDialog;
import com.zennotra.micshell.util.MetaDataReader;
import com.zennotra.micshell.util.X5Initializer;
import com.zennotra.micshell.web.WebContainer;

import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stub.server.GameServer;

/**
 * What the tests share: a fresh process for each test (the app's statics as at start, the server
 * stand-in as at first), starting from the manifest's launcher, waiting for the network, and
 * catching the app's System.exit.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Resets what a new process would start without and starts the server stand-in. */
    public static void freshProcess() throws Exception {
        ReflectionHelpers.setStaticField(BaseSplashActivity.class, "sActivity", null);
        ReflectionHelpers.setStaticField(PreferenceUtil.class, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(LoadingDialog.class, "loadingDialog", null);
        ReflectionHelpers.setStaticField(MetaDataReader.class, "metaData", null);
        ReflectionHelpers.setStaticField(X5Initializer.class, "x5Inited", false);
        ReflectionHelpers.setStaticField(GameUrlFetcher.class, "domainIndex", 0);
        SwitchDomainManager.getInstance().getDomain().clear();
        DlhmUnionSdk.getInstance().calls.clear();
        DlhmUnionSdk.getInstance().setPaid(false);
        DlhmUnionSdk.getInstance().setLoginAvailable(true);
        IDYAPIEventHandler.handled.clear();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PermissionTools.class, "mInstance", null);
        GameServer.start();
        GameServer.reset();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity that the manifest names, as the home screen does. */
    public static Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return startActivity(intent);
    }

    public static Activity startActivity(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper, its clock going on as the real one, until the condition holds, letting
     * worker threads answer meanwhile.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** The game screen after consent, with its web game opened. */
    public static ActivityController<GameActivity> startGame() throws Exception {
        SplashUtils.agreementShowEdAndAgreed(app());
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        waitFor(() -> openedUrl(controller.get()) != null && openedUrl(controller.get()).startsWith("http"));
        return controller;
    }

    public static WebContainer webGame(GameActivity game) {
        return ReflectionHelpers.getField(game, "webGame");
    }

    /** The platform WebView that shows the game: the SystemWebView, or the one inside X5WebGame. */
    public static WebView webView(GameActivity game) {
        WebContainer container = webGame(game);
        if (container == null) {
            return null;
        }
        return container instanceof WebView ? (WebView) container
                : (WebView) ((android.view.ViewGroup) container.getWView()).getChildAt(0);
    }

    public static String openedUrl(GameActivity game) {
        WebView view = webView(game);
        return view == null ? null : shadowOf(view).getLastLoadedUrl();
    }

    /** Whether the action ended the app through System.exit, which is stopped here. */
    public static boolean exits(ThrowingRunnable action) throws Exception {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        try {
            action.run();
            return false;
        } catch (Throwable t) {
            for (Throwable cause = t; cause != null; cause = cause.getCause()) {
                if (cause instanceof ExitCalled) {
                    return true;
                }
            }
            throw t;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    private static final class ExitCalled extends SecurityException {
    }
}
