package com.seldalor.sdk.api;

/**
 * Stand-in for the union SDK's result callback: every result of the SDK arrives here.
 */
public interface UnionSdkCallback {
    void onInitResult(boolean success, String msg);

    void onLoginResult(boolean success, String msg, UnionLoginResponse unionLoginResponse);

    void onPayResult(boolean success, String msg);

    void onLogoutResult();

    void onExitGame();

    void onOpenMiniGameResult(int code);

    void onRealNameResult(boolean success, String msg);
}
