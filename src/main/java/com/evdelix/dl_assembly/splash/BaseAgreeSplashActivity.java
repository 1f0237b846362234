/*
 * Splash screen that, when the splash time ends, may hold the player on a user-agreement dialog
 * before moving on. onSplashTimeOut asks SplashUtils whether the agreement can be shown, then
 * fetches its configuration from the server and retries every second on failure; a ret of 1
 * supplies the content used to build the dialog. The dialog links to the user agreement and the
 * privacy policy, agreeing requires the checkbox, and refusing leads to a confirm dialog that can
 * end the process. Agreement is recorded in preferences before onTimeout continues to the main
 * activity, and subclasses supply jumpToBrowser to open links.
 */
package com.evdelix.dl_assembly.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelix.dl_assembly.AgentResUtils;
import com.evdelix.dl_assembly.BaseSplashActivity;
import com.evdelix.union.dl_base.utils.XmlUtils;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.network.NetworkClient;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.DimensionUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;
import com.evdelix.union.dl_common.utils.SplashUtils;
import com.seldalor.union.b_common.utils.LogUtil;

import org.json.JSONObject;

/**
 * 启动弹窗协议
 *
 */
public abstract class BaseAgreeSplashActivity extends BaseSplashActivity {

    /**
     * Preference keys that agreeAndFinish sets to true.
     */
    private String CHECKED_EVDELIX_AGREEMENT = "checked_evdelix_agreement";
    private String CHECKED_DLHM_AGREEMENT = "checked_dlhm_agreement";
    private String mPrivateUrl;
    private String mUserAgreementUrl;

    /**
     * Public preference keys under which the chosen agreement URLs are saved when the dialog is
     * built.
     */
    public static final String PRIVATE_URL = "sdk_dlhm_private_url";
    public static final String USERAGREEMENT_URL = "sdk_dlhm_user_agreement_url";
    /**
     * Created during construction on the main thread, so the retry runnables posted here run on
     * the main looper.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //后台接口拿的协议
    private JSONObject contentObject;

    /**
     * 防止打开着启动页面时按下返回键退出
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Replaces the plain timeout: when the agreement may be shown, navigation waits for the server
     * reply and the player's choice.
     */
    @Override
    protected void onSplashTimeOut() {
        LogUtil.d("onSplashTimeOut start");
        //能否显示协议
        if (SplashUtils.canShowAgreement(this)) {
            requestAgreement();
        } else {
            onTimeout();
        }
    }

    /**
     * 请求协议url
     */
    private void requestAgreement() {
        // The query carries the game, channel and game-channel ids and the SDK type, joined as
        // plain strings.
        String path = UnionUrl.PRIVATE_RULES + "?game_id=" + UnionSdkInfo.getInstance().getGameId()
                + "&channel_id=" + UnionSdkInfo.getInstance().getChannelId()
                + "&game_channel_id=" + UnionSdkInfo.getInstance().getGameChannelId()
                + "&sdk_type=" + UnionUrl.AGENT_SDK_TYPE;
        LogUtil.d("requestAgreement path==>" + path);
        NetworkClient.getInstance().get(path, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("requestAgreement onSuccess==>" + jsonObject);
                // Only ret 1 shows the agreement; any other value skips it.
                int ret = jsonObject.optInt("ret");
                if (ret == 1) {
                    //拿到后台给的配置
                    contentObject = jsonObject.optJSONObject("content");
                    showAgreementDialog();
                } else {
                    //转到主Activity
                    onTimeout();
                }
            }

            @Override
            public void onFail(int code, String failMsg) {
                LogUtil.d("requestAgreement onFail==>" + code + " error：" + failMsg);
                // Each failure schedules another attempt one second later with no limit, so
                // without network the splash stays until a request succeeds.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //重试
                        requestAgreement();
                    }
                },1000);
            }
        });
    }


    protected Dialog mRootDialog;
    protected CheckBox mCheckAgree;
    /**
     * 展示协议dialog
     */
    private void showAgreementDialog() {
        // Reads the URLs from the saved content, lets manifest values override them and builds the
        // main dialog; the whole method runs again from scratch whenever the confirm dialog's back
        // button is pressed.
        JSONObject jsonObject = contentObject;
        boolean showPremissionView = XmlUtils.getBooleanValue(this, "SHOW_PERMISSION_HINT", false);
        boolean usePrivateUrl = XmlUtils.getBooleanValue(this, "USRE_LOCAL_URL");
        String privateUrl = XmlUtils.getStringValue(this, "PRIVATE_URL");
        String userAgreementUrl = XmlUtils.getStringValue(this, "USER_AGREEMENT_URL");
        mPrivateUrl = jsonObject.optString("private_url");
        mUserAgreementUrl =  jsonObject.optString("user_agreement_url");
        // Local URLs replace the server ones only when USRE_LOCAL_URL is set and both local
        // strings are non-empty, so one alone is ignored. Afterwards an empty, "0" or "-1" value
        // in either URL skips the agreement and the player goes straight on.
        if (usePrivateUrl && !TextUtils.isEmpty(userAgreementUrl) && !TextUtils.isEmpty(privateUrl)) {
         LogUtil.d("用本地的地址");
           mPrivateUrl = privateUrl;
           mUserAgreementUrl = userAgreementUrl;
        }
        //Url地址为空跳转
        if (TextUtils.isEmpty(mPrivateUrl) || mPrivateUrl.equals("0") || TextUtils.equals(mPrivateUrl, "-1")
                || TextUtils.isEmpty(mUserAgreementUrl) || mUserAgreementUrl.equals("0") || TextUtils.equals(mUserAgreementUrl, "-1")) {
            //转到主Activity
            onTimeout();
            return;
        }
        String title = jsonObject.optString("title");
        String subTitle = jsonObject.optString("comment");
        String permissionTitle = jsonObject.optString("permission_hint");
        String permissionContent = jsonObject.optString("permission_content");

        String showText = "点击查看";
        //根据后台来的字设置显示
        mRootDialog = createDialog(AgentResUtils.getLayoutId(this, "dl_activity_user_agreement"));
        TextView titleView = (TextView) mRootDialog.findViewById(AgentResUtils.getViewId(this, "darkhorse_tv_title"));
        titleView.setText(title);
        TextView tvTips = (TextView) mRootDialog.findViewById(AgentResUtils.getViewId(this, "darkhorse_tv_tips"));

        // The chosen URLs are saved before the dialog is shown, so they are stored even if the
        // player never answers.
        PreferenceUtil.putString(this, PRIVATE_URL, mPrivateUrl);
        PreferenceUtil.putString(this, USERAGREEMENT_URL, mUserAgreementUrl);
        setAgreementTips(showText, tvTips, mPrivateUrl, mUserAgreementUrl);

        String cont = subTitle;
        TextView contentView = (TextView) mRootDialog.findViewById(AgentResUtils.getViewId(this, "darkhorse_tv_content"));
        contentView.setText(cont);
        //判断是否有权限要显示
        if (showPremissionView && !TextUtils.isEmpty(permissionContent) && !TextUtils.isEmpty(permissionTitle)) {
            // Reached only when SHOW_PERMISSION_HINT is on and the server sent both a permission
            // title and content.
            mRootDialog.findViewById(AgentResUtils.getViewId(this, "dk_ll_splash_permission")).setVisibility(View.VISIBLE);
            //权限标题
            TextView tvPermissionTitle = (TextView) mRootDialog.findViewById(AgentResUtils.getViewId(this, "dk_tv_splash_permission_title"));
            tvPermissionTitle.setText(permissionTitle);
            //权限内容
            TextView tvPermission = (TextView) mRootDialog.findViewById(AgentResUtils.getViewId(this, "dk_tv_splash_permission_content"));
            tvPermission.setText(permissionContent);
            //为了兼容横竖屏幕,调整高度
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                    getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                // In any of the three landscape orientations the content area is fixed at 260 dp
                // tall, converted to pixels for the screen density.
                View contianerLayout = mRootDialog.findViewById(AgentResUtils.getViewId(this, "ll_splash_content"));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(contianerLayout.getLayoutParams());
                lp.height = DimensionUtil.dp2px(this, 260f);
                contianerLayout.setLayoutParams(lp);
            }
        }
        //是否勾选文本
        mCheckAgree = (CheckBox) mRootDialog.findViewById(AgentResUtils.getViewId(this, "drakhorse_cb_agree"));
        //拒绝按钮
        mRootDialog.findViewById(AgentResUtils.getViewId(this, "darkhorse_tv_refuse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing does not leave at once; it swaps this dialog for the confirm dialog.
                mRootDialog.dismiss();
                showSureDialog();
            }
        });
        //同意按钮
        mRootDialog.findViewById(AgentResUtils.getViewId(this, "darkhorse_tv_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing needs the checkbox ticked; otherwise a reminder dialog offers to agree
                // directly.
                if (mCheckAgree.isChecked()) {
                    agreeAndFinish();
                } else {
                    showCheckAgreeDialog();
                }
            }
        });
        // Not cancelable, so back presses and outside touches cannot dismiss it without a choice.
        mRootDialog.setCancelable(false);
        LogUtil.e("dialogdialog show");
        // Shown only while the activity is alive, so a late network reply cannot show a dialog on
        // a finishing activity.
        if(!isFinishing()&&!mRootDialog.isShowing()){
            mRootDialog.show();
        }
    }

    /**
     * Records the agreement through SplashUtils and in both preference flags, then dismisses and
     * continues to the main activity.
     */
    private void agreeAndFinish() {
        SplashUtils.agreementShowEdAndAgreed(this);
        PreferenceUtil.putBoolean(this, CHECKED_EVDELIX_AGREEMENT, true);
        PreferenceUtil.putBoolean(this, CHECKED_DLHM_AGREEMENT, true);
        mRootDialog.dismiss();
        onTimeout();
    }

    /**
     * Reminder with the same links under a different prefix; its agree button accepts for the
     * player without the checkbox.
     */
    private void showCheckAgreeDialog() {
        //如果没有同意
        String showText = "请先阅读并同意";
        final Dialog dialog = createDialog(AgentResUtils.getLayoutId(this, "dl_check_dialog_agreement"));
        TextView tvHint = (TextView) dialog.findViewById(AgentResUtils.getViewId(this, "dl_agent_check_hint_content"));
        setAgreementTips(showText, tvHint, mPrivateUrl, mUserAgreementUrl);
        dialog.findViewById(AgentResUtils.getViewId(this, "dl_agent_agree_tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(AgentResUtils.getViewId(this, "dl_agent_agree_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                agreeAndFinish();
            }
        });
        dialog.show();
    }

    //设置显示
    private void setAgreementTips(String showText, TextView tvTips, final String url, final String user_agreement_url) {
        // Builds the text showText plus click_agreement, adding 和 and click_private when the
        // latter is non-empty, and makes each title a link. With a 4-character showText, a
        // 6-character agreement title and a 6-character privacy title, the first span covers 4 to
        // 10 and opens user_agreement_url, and the second skips the joining character at 10 and
        // covers 11 to 17, opening url.
        String app = contentObject.optString("click_agreement");
        String priv = contentObject.optString("click_private");

        String app_msg = showText + app;
        String app_pri_msg;
        if (!TextUtils.isEmpty(priv)) {
            app_pri_msg = app_msg + "和" + priv;
        } else {
            app_pri_msg = app_msg;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(app_pri_msg);
        int index = showText.length();
        int secIndex = index + app.length();

        style.setSpan(new ClickableSpanImpl(BaseAgreeSplashActivity.this, user_agreement_url, new ClickCallback() {
            @Override
            public void onClick() {
                jumpToBrowser(BaseAgreeSplashActivity.this, user_agreement_url);
            }
        }), index, secIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(priv)) {
            int thirdIndex = secIndex + 1 + priv.length();
            style.setSpan(new ClickableSpanImpl(BaseAgreeSplashActivity.this, url, new ClickCallback() {
                @Override
                public void onClick() {
                    jumpToBrowser(BaseAgreeSplashActivity.this, url);
                }
            }), secIndex + 1, thirdIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTips.setText(style);
        // LinkMovementMethod lets the spans receive clicks, and the transparent highlight hides
        // the press color.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvTips.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Confirm dialog shown after a refusal: back rebuilds the main dialog from the saved content,
     * and refusing again ends the app.
     */
    private void showSureDialog() {
        final Dialog dialog = createDialog(AgentResUtils.getLayoutId(this, "dl_sure_user_agreement"));
        dialog.findViewById(AgentResUtils.getViewId(this, "dl_agent_agree_tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭当前Dialog,并开启上级Dialog
                dialog.dismiss();
                // Builds a new main dialog that replaces the dismissed one in mRootDialog, so the
                // checkbox starts again from the layout's default.
                showAgreementDialog();
            }
        });
        dialog.findViewById(AgentResUtils.getViewId(this, "dl_agent_agree_refuse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 创建弹窗
     */
    private Dialog createDialog(int layout) {
        // Every dialog uses the dl_agent_sure_dialog style and a layout looked up by name through
        // AgentResUtils.
        Dialog dialog = new Dialog(this, AgentResUtils.getStyleId(this, "dl_agent_sure_dialog"));
        dialog.setContentView(layout);
        return dialog;
    }

    //退出应用
    private void killSelf() {
        // Finishes, then kills this process; System.exit is reached only if killProcess has not
        // already stopped it.
        finish();
        //强制关闭应用
        android.os.Process.killProcess(android.os.Process.myPid());
        //关闭应用
        System.exit(0);
    }


    /**
     * 带回调的ClickableSpan
     */
    private static class ClickableSpanImpl extends ClickableSpan {
        private String mUrl;
        private ClickCallback mCallback;
        private Context mContext;

        public ClickableSpanImpl(Context context, String url, ClickCallback callback) {
            this.mContext = context;
            mUrl = url;
            mCallback = callback;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The link color comes from the dl_agent_common_theme color resource, looked up by
            // name in the app's package on each draw.
            int themeColor = mContext.getResources().getColor(mContext.getResources().getIdentifier("dl_agent_common_theme", "color", mContext.getPackageName()));
            ds.setColor(themeColor);
        }
        @Override
        public void onClick(View widget) {
            // Clicks are forwarded to the callback when one was given.
            if (mCallback != null) {
                mCallback.onClick();
            }
        }
    }

    /**
     * Subclasses open the given agreement or privacy URL; both link spans call this.
     */
    protected abstract void jumpToBrowser(Context context, String url);

    private interface ClickCallback {
        void onClick();
    }

}
