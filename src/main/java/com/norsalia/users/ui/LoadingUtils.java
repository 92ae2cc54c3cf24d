/*
 * Creates, but does not show, a loading dialog; the caller shows and dismisses it.
 */
package com.norsalia.users.ui;

import android.app.Dialog;
import android.content.Context;

import com.norsalia.users.R;

/**
 * 加载中弹框。
 */
public class LoadingUtils {

    public static Dialog LoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        dialog.setContentView(R.layout.dialog_loading);
        // Taps outside do not close it. Back-key cancel keeps the Dialog default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
