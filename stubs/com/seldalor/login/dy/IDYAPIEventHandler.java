package com.seldalor.login.dy;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Douyin sign-in handler, which can't be had here: there is no Douyin app to
 * answer, so it only keeps the intents that the entry activity hands it.
 */
public class IDYAPIEventHandler {

    public static final List<Intent> handled = new ArrayList<>();
    private final Activity activity;

    public IDYAPIEventHandler(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        handled.add(activity.getIntent());
    }

    public void onNewIntent(Intent intent) {
        handled.add(intent);
    }
}
