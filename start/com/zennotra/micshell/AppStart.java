/*
 * Walks through a first launch step by step. It starts GameServer, launches the splash, and
 * answers the agreement dialog if one shows. It then starts the activity the splash queued as the
 * game activity and waits for the web view's URL. print walks the visible view tree depth-first
 * for each screen.
 */
package com.zennotra.micshell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.GameServer;

/**
 * Starts the app under Robolectric, its host here, as a first-time user meets it: the server
 * stand-in, then the application class and the launcher activity from the manifest. It lets the
 * main looper run and prints what each screen and dialog shows and what the web view was asked to
 * open; at the agreement the user ticks the box and agrees.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        GameServer.start();
        say("server stand-in listening at " + GameServer.BASE);
        say("application " + AppTestSupport.app().getClass().getName() + " started");
        Activity splash = AppTestSupport.launch();
        show("launcher " + splash.getClass().getName(), splash.getWindow().getDecorView());

        // Either outcome is awaited, because with consent already saved the splash starts the next
        // activity without a dialog.
        AppTestSupport.waitFor(() -> shownDialog() != null || shadowOf(splash).peekNextStartedActivity() != null);
        Dialog agreement = shownDialog();
        if (agreement != null) {
            show("agreement dialog", agreement.getWindow().getDecorView());
            say("the user ticks the box and taps 同意");
            ((CheckBox) agreement.findViewById(R.id.drakhorse_cb_agree)).setChecked(true);
            agreement.findViewById(R.id.darkhorse_tv_agree).performClick();
        }

        // getNextStartedActivity removes the intent from the queue; the cast below fails unless
        // the splash started GameActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        GameActivity game = (GameActivity) AppTestSupport.startActivity(next);
        // The screen is printed only once its web view has been given a URL.
        AppTestSupport.waitFor(() -> AppTestSupport.openedUrl(game) != null);
        show("screen " + game.getClass().getName(), game.getWindow().getDecorView());
        say("the web view was asked to open " + AppTestSupport.openedUrl(game));
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so it counts only while showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void say(String line) {
        System.out.println("[app] " + line);
    }

    private static void show(String title, View root) {
        say("== " + title);
        print(root);
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        if (view instanceof WebView) {
            say("   " + name + " at " + shadowOf((WebView) view).getLastLoadedUrl());
            // A web view is printed by its URL, and its children are not walked.
            return;
        } else if (view instanceof CompoundButton) {
            say("   " + name + (((CompoundButton) view).isChecked() ? " [x] " : " [ ] ") + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            say("   " + name + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable drawable = ((ImageView) view).getDrawable();
            say("   " + name + " showing " + drawable.getClass().getSimpleName() + " " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight());
        }
        // Children are printed in index order, depth-first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
