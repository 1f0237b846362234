/*
 * Hosts a web game in a full-screen activity that stays locked behind a channel SDK login.
 * onCreate binds the views and starts a chain of steps: optional crash reporting, SDK loading, a
 * local-broadcast receiver, the choice between the X5 engine and the system WebView, channel init,
 * fetching the game URL, and finally login. A successful login stores the session and user IDs,
 * after which setupWebGame creates the web container once and loads a URL built from the game URL
 * and those IDs. Logout, broadcast events and lifecycle callbacks are passed to ChannelInterface
 * and the web container, and the process is ended when the activity finishes or is destroyed.
 */
package com.zennotra.micshell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdelix.dl_assembly.ScreenUtils;
import com.evdelix.union.dl_base.adapter.ActionListenerAdapter;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_common.common.SwitchDomainManager;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.DlUnionConstants.ErrorCode;
import com.seldalor.union.b_common.utils.LogUtil;
import com.zennotra.micshell.sdk.SdkLoader;
import com.zennotra.micshell.sdk.ChannelSdk;
import com.zennotra.micshell.util.GameUrlFetcher;
import com.zennotra.micshell.util.GameUrlBuilder;
import com.zennotra.micshell.util.LoadingDialog;
import com.zennotra.micshell.util.X5Initializer;
import com.zennotra.micshell.util.MetaDataReader;
import com.zennotra.micshell.util.SoftKeyboardFixer;
import com.zennotra.micshell.util.DeviceInfoUtils;
import com.zennotra.micshell.web.WebContainer;
import com.zennotra.micshell.web.system.X5WebGame;
import com.zennotra.micshell.web.system.SystemWebView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class GameActivity extends Activity {

  @Nullable private ImageView backgroundView;
  /**
   * Created at most once by setupWebGame and reused on every later login. It stays null until
   * then, and also while X5 is required but not yet initialised.
   */
  @Nullable private WebContainer webGame;
  private Button loginButton;
  /**
   * Game URL from the server, already passed through translate. While it is empty, the login
   * button does nothing.
   */
  private String gameUrl;
  private String sessionId;
  private String userId;
  @Nullable private EventReceiver eventReceiver;
  public ChannelSdk channelSdk;
  private View loadFailView;

  private int getResId(String id, String type) {
    return getResources().getIdentifier(id, type, getPackageName());
  }

  /**
   * The URL is rewritten by the channel SDK only when the IS_ADAPTER_FULL_SCREEN meta-data flag is
   * set. channelSdk has been loaded by initSdks before fetchGameUrl reaches this method.
   */
  private String translate(String text) {
    if (!isFullScreenAdapted()) {
      return text;
    }

    return channelSdk.adaptUrl(this, text);
  }

  @SuppressWarnings("unchecked")
  private <T extends View> T findViewByName(String id) {
    return (T) super.findViewById(getResId(id, "id"));
  }

  /**
   * The same meta-data flag chooses between cut-out-aware full screen and plain full screen.
   */
  private void applyFullScreen() {
    if (isFullScreenAdapted()) {
      ScreenUtils.adapterCutFullScreen(this);
    } else {
      ScreenUtils.fullScreen(getWindow());
    }
  }

  /**
   * True when the X5 engine must be used. checkForceX5 sets it first from a check without server
   * data, and may set it again from the server's mobile-model response.
   */
  private boolean forceX5;
  private void setupWebGame() {
    if(webGame != null) {
      loadWebGame();
      return; // we don't need to create it twice.
    }
    // The container is built only once login has supplied at least one of the session and user
    // IDs.
    if(TextUtils.isEmpty(sessionId) && TextUtils.isEmpty(userId)){
      return; // we need to get them first.
    }

    // If forceX5 is set but X5 is not initialised yet, nothing is created here; the "x5_init"
    // broadcast handled by EventReceiver calls this method again.
    if(forceX5) {
      if(X5Initializer.isX5Inited()) {
        webGame = new X5WebGame(this, loadFailView);
      }
    } else {
      webGame = new SystemWebView(this, loadFailView);
    }
    if(webGame == null) {
      return;
    }
    rootLayout.addView(webGame.getWView());
    getWindow().setFormat(PixelFormat.TRANSPARENT);
    loadWebGame();
  }

  /**
   * Shows a short toast with the error text, then a non-cancelable dialog whose only button
   * finishes the activity, so the user cannot continue past a failed start.
   */
  private void showInitError(String err) {
    Toast.makeText(GameActivity.this, "初始化失败：" + err, Toast.LENGTH_SHORT).show();
    new AlertDialog.Builder(GameActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
        .setTitle("提示")
        .setMessage("初始化失败")
        .setCancelable(false)
        .setPositiveButton(
            "退出游戏",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface v, int which) {
                v.dismiss();
                finish();
              }
            })
        .create()
        .show();
  }

  private void refreshFullScreen() {
    applyFullScreen();
  }

  private boolean isLoginLoadingHidden() {
    return MetaDataReader.getBooleanMeta(GameActivity.this, "HIDE_LOGIN_LOADING");
  }

  /**
   * Crash reporting starts only when the crash_report_id meta-data value is present and non-empty.
   */
  private void setupCrashReport() {
    String crashReportId = MetaDataReader.getStringMeta(GameActivity.this, "crash_report_id");
    LogUtil.d("crashReportId==>" + crashReportId);
    if (!TextUtils.isEmpty(crashReportId)) {
      crash.report.core.api.CrashReporter.init(getApplicationContext(), crashReportId, true);
    }
  }

  /**
   * Order matters: channelSdk must be loaded before translate can use it, and the receiver is
   * registered before checkForceX5 starts the callback chain.
   */
  private void initSdks() {
    setupCrashReport();
    channelSdk = SdkLoader.load(GameActivity.this);
    registerEventReceiver();
    checkForceX5();
  }
  private void initChannel() {
    ChannelInterface.onCreate(GameActivity.this);
    ChannelInterface.init(GameActivity.this, true, new IDispatcherCb() {
      @Override
      public void onFinished(int resultCode, JSONObject content) {
        // Domain switching is initialised whatever the result. Only ERR_OK goes on to
        // fetchGameUrl; any other code ends in the blocking error dialog.
        SwitchDomainManager.getInstance().init(GameActivity.this);
        LogUtil.d("init：" + resultCode);
        if (resultCode == ErrorCode.ERR_OK) {
          LogUtil.d("初始化成功");
          fetchGameUrl();
        } else {
          LogUtil.d("初始化失败");
          showInitError("");
        }
      }
    });
  }
  private void checkForceX5() {
    // A first check without server data. If it already requires X5, the server request is skipped
    // and channel init starts at once.
    forceX5 = DeviceInfoUtils.isCompatibleDevice(null);
    LogUtil.d("isForceUseX5==>" + forceX5);
    if(forceX5) {
      X5Initializer.initX5(this);
      initChannel();
    } else {
      // Otherwise the server's mobile-model data decides. On failure, forceX5 stays false and the
      // system WebView is used, but channel init still goes ahead.
      GameUrlFetcher.requestMobileModel(this, new HttpCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
          forceX5 = DeviceInfoUtils.isCompatibleDevice(jsonObject);
          LogUtil.d("x5 jsonObject isForceUseX5==>" + forceX5 + " " + jsonObject);
          if(forceX5) {
            X5Initializer.initX5(GameActivity.this);
          }
          initChannel();
        }
  
        @Override
        public void onFail(int code, String failMsg) {
          initChannel();
        }
      });
    }
  }

  private void bindViews() {
    SoftKeyboardFixer.assist(this);
    // Views are found by resource name through getIdentifier, so the layout must define these ids;
    // a name that does not resolve leaves the field null.
    backgroundView = findViewByName("mir_img_bg");
    loginButton = findViewByName("iv_login");
    rootLayout = findViewByName("mir_rl_root_view");
    loadFailView = findViewByName("dlhm_webview_load_fail");
    
    // Taps made before the game URL has arrived are ignored.
    loginButton.setOnClickListener(v -> {
      if(!TextUtils.isEmpty(gameUrl)) {
        startLogin();
      }
    });
    
    boolean showEnterButton = MetaDataReader.getBooleanMeta(GameActivity.this, "show_enter_button");
    loginButton.setVisibility(showEnterButton ? View.VISIBLE : View.GONE);
    
    try {
      // The background image comes from assets. If it cannot be read, the error is only printed
      // and the view keeps its current image.
      InputStream is = getAssets().open("evdelix_chameleon/chameleon_login_bg_0.png");
      Drawable drawable = Drawable.createFromStream(is, null);
      is.close();
      backgroundView.setImageDrawable(drawable);
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    setLoginButtonBackground();
    
    // Tapping the failure overlay reloads the page, if a container exists, and always hides the
    // overlay.
    loadFailView.setOnClickListener(v -> {
      if(webGame != null) {
        webGame.reload();
      }
      loadFailView.setVisibility(View.GONE);
    });
  }

  private void startLogin() {
    // The loading dialog is skipped when the HIDE_LOGIN_LOADING meta-data is true. Whatever the
    // result, it is dismissed in the login callback.
    if(!isLoginLoadingHidden()) {
      LoadingDialog.showLoading(GameActivity.this);
    }
    ChannelInterface.login(GameActivity.this, new IDispatcherCb() {
      @Override
      public void onFinished(int resultCode, JSONObject content) {
        LoadingDialog.dismissLoading();
        if (resultCode != ErrorCode.ERR_OK) {
          LogUtil.d("登录失败");
          loginButton.setVisibility(View.VISIBLE);
        } else {
          LogUtil.d("登录成功：" + content.toString());
          // optString returns an empty string for a missing key, so absent IDs are stored as
          // empty, not null.
          String sid = content.optString("session_id");
          String uid = content.optString("uid");
          loginButton.setVisibility(View.GONE);
          GameActivity.this.userId = uid;
          GameActivity.this.sessionId = sid;
          setupWebGame();
        }
      }}, new ActionListenerAdapter() {
        // A logout reported by the channel resets the screen and starts login again through
        // reLogin.
        @Override
        public void onAccountLogout() {
            reLogin();
        }
    });
  }

  private boolean isFullScreenAdapted() {
    return MetaDataReader.getBooleanMeta(GameActivity.this, "IS_ADAPTER_FULL_SCREEN");
  }

  private void registerEventReceiver() {
    eventReceiver = new EventReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("x5_init");
    filter.addAction("logout_action");
    filter.addAction("page_finish");
    // The receiver is registered with the local broadcast manager and unregistered in onDestroy.
    LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, filter);
  }

  private void fetchGameUrl() {
    GameUrlFetcher.requestGameUrl(GameActivity.this, new HttpCallback<String>() {
      @Override
      public void onSuccess(String gameUrl) {
        // The URL is translated before it is stored, so every later buildGameUrl call uses the
        // adapted form; login then starts automatically.
        GameActivity.this.gameUrl = translate(gameUrl);
        startLogin();
      }

      @Override
      public void onFail(int errorCode, String failMsg) {
        showInitError(failMsg);
      }
    });
  }

  private void setLoginButtonBackground() {
    try {
      InputStream is = getAssets().open("evdelix_chameleon/chameleon_login_bt_bg.png");
      Drawable drawable = Drawable.createFromStream(is, null);
      is.close();
      loginButton.setBackground(drawable);
      loginButton.setText("");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void showExitDialog() {
    new AlertDialog.Builder(GameActivity.this)
        .setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
      }
    }).setMessage("确定要退出游戏吗?").create().show();
  }

  /**
   * Runs on every successful login. An existing container is reused and only the loaded URL
   * changes, built from gameUrl and the current session and user IDs.
   */
  private void loadWebGame() {
    webGame.getWView().setLayoutParams(new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    webGame.getWView().setVisibility(View.VISIBLE);
    webGame.getWView().setBackgroundColor(Color.TRANSPARENT);
    webGame.open(GameUrlBuilder.buildGameUrl(gameUrl, sessionId, userId));
  }
  
  public void reLogin() {
    LogUtil.d("H5GameActivity reLogin");
    if(webGame != null) {
      // Loading about:blank replaces the running game page before the container is hidden. The
      // background and login button are then shown again for the new login.
      webGame.open("about:blank");
      webGame.getWView().setVisibility(View.GONE);
    }
    backgroundView.setVisibility(View.VISIBLE);
    loginButton.setVisibility(View.VISIBLE);
    startLogin();
  }

  @Nullable private RelativeLayout rootLayout;

  private class EventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      // Intents without an action are ignored, and unknown actions fall through the switch with no
      // effect.
      if (action == null) {
        return;
      }

      LogUtil.d("onReceive==>" + action);

      switch (action) {
        case "x5_init": {
          setupWebGame();
          break;
        }
        case "logout_action": {
          reLogin();
          break;
        }
        case "page_finish": {
          // On page_finish, the background image is hidden so the web view beneath it is
          // uncovered.
          backgroundView.setVisibility(View.GONE);
          break;
        }
      }
    }
  }

  // region ActivityLifecycle
  @Override
  public void finish() {
    super.finish();
    // The whole process ends right after the activity finishes.
    System.exit(0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtil.d("onActivityResult");
    super.onActivityResult(requestCode, resultCode, data);
    ChannelInterface.onActivityResult(GameActivity.this, requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // The back press is handed to the channel's exit flow. When the channel has no exit UI of its
    // own, the activity shows its own confirm dialog instead.
    ChannelInterface.exit(GameActivity.this, new IDispatcherCb() {
      @Override
      public void onFinished(int resultCode, JSONObject content) {
        switch (resultCode) {
          // The channel showed its own exit UI. A missing "content" defaults to CONTINUE_GAME,
          // which keeps the game open.
          case ErrorCode.EXIT_WITH_UI:
            LogUtil.d("channel has exit ui");
            int code = content.optInt("content", ErrorCode.CONTINUE_GAME);
            if (code != ErrorCode.CONTINUE_GAME) {
              finish();
            }
            break;
          case ErrorCode.EXIT_NO_UI:
            LogUtil.d("channel has not exit ui");
            showExitDialog();
            break;
        }
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    refreshFullScreen();
    // The layout is set after the full-screen flags, and bindViews needs it in place to find its
    // views by name.
    setContentView(getResId("mic_dlhm_activity_main", "layout"));
    bindViews();
    initSdks();
  }

  @Override
  protected void onDestroy() {
    LogUtil.d(" onDestroy");
    // The loading dialog is dismissed before teardown so it does not outlive the activity window.
    LoadingDialog.dismissLoading();
    super.onDestroy();
    if(eventReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
    }
    ChannelInterface.onDestroy(GameActivity.this);
    if(webGame != null) {
      webGame.onDestroy();
    }
    System.exit(0);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    LogUtil.d("onNewIntent");
    super.onNewIntent(intent);
    ChannelInterface.onNewIntent(GameActivity.this, intent);
  }

  @Override
  protected void onPause() {
    LogUtil.d("mH5GameWebview onPause");
    super.onPause();
    ChannelInterface.onPause(GameActivity.this);
    if(webGame != null) {
      webGame.onPause();
      // After the web view is paused, the page's kgBlur function is run through a javascript: URL;
      // onResume calls kgFocus the same way.
      webGame.open("javascript:kgBlur()");
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    ChannelInterface.onRequestPermissionsResult(GameActivity.this, requestCode, permissions, grantResults);
  }

  @Override
  protected void onRestart() {
    LogUtil.d("onRestart");
    super.onRestart();
    ChannelInterface.onRestart(GameActivity.this);
  }

  @Override
  protected void onResume() {
    LogUtil.d("mH5GameWebview onResume");
    super.onResume();
    ChannelInterface.onResume(GameActivity.this);
    if(webGame != null) {
      webGame.onResume();
      webGame.open("javascript:kgFocus()");
    }
  }

  @Override
  protected void onStart() {
    LogUtil.d("onStart");
    super.onStart();
    ChannelInterface.onStart(GameActivity.this);
  }

  @Override
  protected void onStop() {
    LogUtil.d("onStop");
    super.onStop();
    ChannelInterface.onStop(GameActivity.this);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Full-screen mode is applied again each time the window regains focus, on API 19 and above.
    if (hasFocus && Build.VERSION.SDK_INT >= 19) {
      refreshFullScreen();
    }
  }

  // endregion
}
