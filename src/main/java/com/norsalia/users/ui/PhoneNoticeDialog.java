/*
 * Thin subclass of NoticeDialog: its two overridden colour setters only call the superclass and
 * return this subclass, so calls can be chained without casts. setSureTxt replaces just the
 * confirm button's text, which it finds by id in the inherited content view.
 */
package com.norsalia.users.ui;

import android.content.Context;
import android.widget.TextView;

import com.norsalia.users.R;

/**
 * 电话提示框：NoticeDialog 的样式，确定按钮文字可用资源设置。
 */
public class PhoneNoticeDialog extends NoticeDialog {

    public interface DialogBtnClickListener extends NoticeDialog.DialogBtnClickListener {
    }

    public PhoneNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public PhoneNoticeDialog setCancelTxtColor(int txtRes, int colorRes) {
        super.setCancelTxtColor(txtRes, colorRes);
        return this;
    }

    @Override
    public PhoneNoticeDialog setSureTxtColor(int txtRes, int colorRes) {
        super.setSureTxtColor(txtRes, colorRes);
        return this;
    }

    public void setSureTxt(int txtRes) {
        ((TextView) findViewById(R.id.notice_sure_tv)).setText(txtRes);
    }
}
