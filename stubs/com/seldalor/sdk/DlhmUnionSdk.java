package com.seldalor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.seldalor.sdk.api.UnionLoginResponse;
import com.seldalor.sdk.api.UnionPayInfo;
import com.seldalor.sdk.api.UnionSdkCallback;
import com.seldalor.sdk.api.UnionUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the union sign-in and payment SDK, which can't be had here. Init succeeds, login
 * signs in a new stand-in user, pay answers unpaid, logout and exit call back as the SDK does, the
 * real-name check answers unverified and no mini game can be played. Results arrive later on the
 * main thread, as from the SDK's own screens. Only a test's own call to setPaid or
 * setLoginAvailable changes the answers. Every call the app makes is noted in calls.
 */
public class DlhmUnionSdk {

    /**
     * Result code of a mini game that could not be played.
     */
    private static final int MINI_GAME_LEVEL_FAIL = 3;
    private static final DlhmUnionSdk INSTANCE = new DlhmUnionSdk();

    /**
     * The app's calls in order: the method's name, then its values.
     */
    public final List<String> calls = new ArrayList<>();
    private UnionSdkCallback callback;
    private boolean paid;
    private boolean loginAvailable = true;

    public static DlhmUnionSdk getInstance() {
        return INSTANCE;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setLoginAvailable(boolean loginAvailable) {
        this.loginAvailable = loginAvailable;
    }

    private void note(String call) {
        calls.add(call);
    }

    private void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onCreate(Activity activity) {
        note("onCreate");
    }

    public void init(final UnionSdkCallback callback) {
        note("init");
        this.callback = callback;
        later(() -> callback.onInitResult(true, ""));
    }

    public void login() {
        note("login");
        later(() -> {
            if (loginAvailable) {
                callback.onLoginResult(true, "", new UnionLoginResponse(UUID.randomUUID().toString(), "stand-in-" + UUID.randomUUID()));
            } else {
                callback.onLoginResult(false, "sign-in is not available", null);
            }
        });
    }

    public void onLoginResponse(UnionUserInfo userInfo) {
        note("onLoginResponse " + userInfo);
    }

    public void pay(UnionPayInfo payInfo) {
        note("pay " + payInfo);
        final boolean success = paid;
        later(() -> callback.onPayResult(success, success ? "" : "unpaid"));
    }

    public void logout() {
        note("logout");
        later(() -> callback.onLogoutResult());
    }

    public void exit() {
        note("exit");
        later(() -> callback.onExitGame());
    }

    public void openRealName() {
        note("openRealName");
        later(() -> callback.onRealNameResult(false, "{}"));
    }

    public void handleExtraEvent(Activity activity, String eventType, String[] args) {
        note("handleExtraEvent " + eventType + " " + Arrays.toString(args));
        if ("openMiniGame".equals(eventType)) {
            later(() -> callback.onOpenMiniGameResult(MINI_GAME_LEVEL_FAIL));
        }
    }

    public void uploadUserData(JSONObject userData) {
        note("uploadUserData " + userData);
    }

    public void onStart() {
        note("onStart");
    }

    public void onStop() {
        note("onStop");
    }

    public void onRestart() {
        note("onRestart");
    }

    public void onResume() {
        note("onResume");
    }

    public void onPause() {
        note("onPause");
    }

    public void onDestroy() {
        note("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        note("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        note("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }
}
