/*
 * A photo-source sheet built on ActionSheetDialog with two fixed rows. It is constructed without a
 * listener; setOnShareClickListener later adapts its own callback into the parent's protected
 * listener field, so row 0 and row 1 reach onClick.
 */
package com.norsalia.users.ui;

import android.content.Context;

/**
 * 选择头像弹框：拍照（0）或从相册选择（1）。
 */
public class ChooseHeadDialog extends ActionSheetDialog {

    public interface OnShareClickListener {
        void onClick(int flag);
    }

    public ChooseHeadDialog(Context context) {
        super(context, null, new String[]{"拍照", "从相册选择"}, null);
    }

    public void setOnShareClickListener(final OnShareClickListener l) {
        // Passing null clears the listener, and rows then only close the dialog.
        listener = l == null ? null : which -> l.onClick(which);
    }
}
