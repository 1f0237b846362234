package com.zennotra.micshell.util;

import android.app.Dialog;
import android.content.Context;

import com.evdelix.dl_assembly.AgentResUtils;

public class LoadingDialog {

    /**
     * One dialog is shared by all callers. It is built anew when showLoading gets another Context
     * than the one it is bound to, so it never shows on a finished screen's window.
     */
    private static Dialog loadingDialog;
    private static Context loadingContext;

    /**
     * There is no counting, so one dismiss hides the dialog for every caller that showed it.
     */
    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void showLoading(Context context) {
        if (loadingDialog == null || loadingContext != context) {
            loadingContext = context;
            loadingDialog = new Dialog(context, AgentResUtils.getStyleId(context, "mic_simple_dialog"));
            loadingDialog.setContentView(AgentResUtils.getLayoutId(context, "mic_dlhm_progress_dialog"));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
