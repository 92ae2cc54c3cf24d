/*
 * A notice dialog with title, content and two buttons, built from a fixed layout. The setters
 * change text, colour and visibility, and a colour resource of 0 leaves the current colour. The
 * divider between the buttons is shown only while both buttons are visible. Any button click
 * dismisses the dialog, then calls sureBtn for the sure button and cancelBtn otherwise.
 */
package com.norsalia.users.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norsalia.users.R;

/**
 * 通用提示框：标题、内容、取消/确定两个按钮。文字资源为 0 时隐藏该按钮，颜色资源为 0 时保留默认颜色。
 */
public class NoticeDialog extends Dialog implements View.OnClickListener {

    public interface DialogBtnClickListener {
        void sureBtn();

        void cancelBtn();
    }

    private final TextView titleTv;
    private final TextView contentTv;
    private final TextView cancelTv;
    private final TextView sureTv;
    private final View btnLine;
    private DialogBtnClickListener listener;

    public NoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_notice);
        titleTv = findViewById(R.id.notice_title_tv);
        contentTv = findViewById(R.id.notice_content_tv);
        cancelTv = findViewById(R.id.notice_cancel_tv);
        sureTv = findViewById(R.id.notice_sure_tv);
        btnLine = findViewById(R.id.notice_btn_line);
        cancelTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
    }

    private void color(TextView tv, int colorRes) {
        // A colour resource of 0 keeps the current text colour.
        if (colorRes != 0) {
            tv.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    private void btn(TextView tv, int txtRes, int colorRes) {
        // A text resource of 0 hides the button and leaves its text as it was.
        tv.setVisibility(txtRes == 0 ? View.GONE : View.VISIBLE);
        if (txtRes != 0) {
            tv.setText(txtRes);
        }
        color(tv, colorRes);
        // Recomputed on every button change so the divider follows the pair's current visibility.
        btnLine.setVisibility(cancelTv.getVisibility() == View.VISIBLE && sureTv.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    public void setBtnTv(int cancelTxtRes, int cancelColor, int sureTxtRes, int sureColor) {
        btn(cancelTv, cancelTxtRes, cancelColor);
        btn(sureTv, sureTxtRes, sureColor);
    }

    public void setTitleContent(String title, int titleColor, CharSequence content, int contentColor) {
        setTitleStr(title, titleColor);
        contentTv.setText(content);
        color(contentTv, contentColor);
    }

    public void setTitleStr(String title, int color) {
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleTv.setText(title);
        color(titleTv, color);
    }

    public void setTitleStr(int titleRes, int color) {
        // Resolves the string and then applies the same hiding rule for empty text.
        setTitleStr(getContext().getString(titleRes), color);
    }

    public void setContentStr(String content) {
        contentTv.setText(content);
    }

    public void setContentStr(int contentRes, int color) {
        contentTv.setText(contentRes);
        color(contentTv, color);
    }

    public void setSpanContentStr(CharSequence content) {
        contentTv.setText(content);
    }

    public void setGravity(int gravity) {
        contentTv.setGravity(gravity);
    }

    public void setBtnVisible(boolean showCancel, boolean showSure) {
        cancelTv.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        sureTv.setVisibility(showSure ? View.VISIBLE : View.GONE);
        // Same divider rule as btn, applied directly from the two flags.
        btnLine.setVisibility(showCancel && showSure ? View.VISIBLE : View.GONE);
    }

    public NoticeDialog setCancelTxtColor(int txtRes, int colorRes) {
        btn(cancelTv, txtRes, colorRes);
        return this;
    }

    public NoticeDialog setSureTxtColor(int txtRes, int colorRes) {
        btn(sureTv, txtRes, colorRes);
        return this;
    }

    public void setSureTxt(String txt) {
        // Changes the text only, not visibility, so a button hidden earlier stays hidden.
        sureTv.setText(txt);
    }

    public void setCancelTxt(String txt) {
        cancelTv.setText(txt);
    }

    public void setDialogBtnClick(DialogBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so a null listener still closes the dialog.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v == sureTv) {
            listener.sureBtn();
        } else {
            listener.cancelBtn();
        }
    }
}
