package com.zennotra.micshell.util;

import android.app.Dialog;
import android.content.Context;

import com.evdelix.dl_assembly.AgentResUtils;

public class LoadingDialog {

    /**
     * One dialog is shared by all callers. It is bound to the Context of the first showLoading
     * call.
     */
    private static Dialog loadingDialog;

    /**
     * There is no counting, so one dismiss hides the dialog for every caller that showed it.
     */
    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void showLoading(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context, AgentResUtils.getStyleId(context, "mic_simple_dialog"));
            loadingDialog.setContentView(AgentResUtils.getLayoutId(context, "mic_dlhm_progress_dialog"));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
