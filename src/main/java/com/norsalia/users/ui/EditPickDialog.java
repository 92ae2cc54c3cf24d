/*
 * Dialog for editing a pickup person's name and phone, prefilled from the constructor. The confirm
 * button trims both fields. The dialog closes and passes them to onReturn only when both are
 * non-empty; otherwise giveTip is called and the dialog stays open.
 */
package com.norsalia.users.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.norsalia.users.R;

/**
 * 编辑提货人姓名和手机号；两项都填了才回调 onReturn 并关闭，否则回调 giveTip。
 */
public class EditPickDialog extends Dialog {

    public interface OnReturnMessageListener {
        void onReturn(String name, String phone);

        void giveTip();
    }

    private OnReturnMessageListener listener;

    public EditPickDialog(Context context, String name, String phone) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_edit_pick);
        final EditText nameEt = findViewById(R.id.pick_name_et);
        final EditText phoneEt = findViewById(R.id.pick_phone_et);
        nameEt.setText(name);
        phoneEt.setText(phone);
        findViewById(R.id.pick_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.pick_sure_tv).setOnClickListener(v -> {
            String n = nameEt.getText().toString().trim();
            String p = phoneEt.getText().toString().trim();
            // With no listener set, confirm does nothing and the dialog stays open.
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(n) || TextUtils.isEmpty(p)) {
                listener.giveTip();
            } else {
                // Dismissed before the callback, so the callback sees a closed dialog.
                dismiss();
                listener.onReturn(n, p);
            }
        });
    }

    public void setListener(OnReturnMessageListener listener) {
        this.listener = listener;
    }
}
