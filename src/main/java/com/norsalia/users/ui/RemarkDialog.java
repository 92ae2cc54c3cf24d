/*
 * Remark input dialog with the fixed CommonDialogStyle theme. The constructor prefills the text
 * field with the given remark. Cancel only dismisses; sure dismisses and then passes the typed
 * text to the listener, if one is set.
 */
package com.norsalia.users.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.norsalia.users.R;

/**
 * 订单备注输入框：打开时带当前备注，“确定”回调输入的文字并关闭。
 */
public class RemarkDialog extends Dialog {

    public interface OnReturnMessageListener {
        void onReturn(String message);
    }

    private OnReturnMessageListener listener;

    public RemarkDialog(Context context, String remark) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_remark);
        final EditText remarkEt = findViewById(R.id.remark_et);
        remarkEt.setText(remark);
        findViewById(R.id.remark_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.remark_sure_tv).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // The text is trimmed, so input made only of spaces comes back as an empty string.
                listener.onReturn(remarkEt.getText().toString().trim());
            }
        });
    }

    public void setListener(OnReturnMessageListener listener) {
        this.listener = listener;
    }
}
