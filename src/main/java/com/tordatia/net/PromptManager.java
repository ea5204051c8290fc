/*
 * Shows short toasts and one shared loading dialog at a time; opening a new dialog first dismisses
 * any that is still showing.
 */
package com.tordatia.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 加载框和提示
 */
public class PromptManager {

    private static ProgressDialog dialog;

    public static void showProgressDialog(Context context) {
        closeProgressDialog();
        dialog = ProgressDialog.show(context, null, "加载中...");
    }

    public static void closeProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so that a second close does nothing.
            dialog = null;
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
