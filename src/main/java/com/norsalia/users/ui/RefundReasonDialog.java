/*
 * Bottom sheet of refund reasons. The constructor inflates the layout, makes the cancel view
 * dismiss the dialog, and pins the window to the screen bottom at full width. showThis builds one
 * tappable row per reason and shows the dialog. A tap on a row dismisses the dialog, then hands
 * that row's bean to the listener set through setChooseReasonListener, if one is set.
 */
package com.norsalia.users.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalia.users.R;
import com.norsalia.users.beans.RefundReasonResult;

import java.util.List;

/**
 * 底部退款原因列表：点一项回调该原因并关闭。
 */
public class RefundReasonDialog extends Dialog {

    public interface OnChooseReasonListener {
        void onChoose(RefundReasonResult.ResultBean.ReasonBean reasonBean);
    }

    private OnChooseReasonListener listener;
    private final LinearLayout reasonLl;

    public RefundReasonDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_refund_reason);
        reasonLl = findViewById(R.id.reason_ll);
        findViewById(R.id.reason_cancel_tv).setOnClickListener(v -> dismiss());
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setChooseReasonListener(OnChooseReasonListener listener) {
        this.listener = listener;
    }

    public void showThis(List<RefundReasonResult.ResultBean.ReasonBean> reasons) {
        // Rows from an earlier call are cleared first, so calling showThis again does not pile up
        // duplicates; an empty list shows no reason rows at all.
        reasonLl.removeAllViews();
        // Row height is 48dp converted to pixels. At density 3 it is 144 px, and the side padding
        // of height / 3 is 48 px, i.e. 16dp.
        int height = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        for (final RefundReasonResult.ResultBean.ReasonBean bean : reasons) {
            TextView tv = new TextView(getContext());
            tv.setText(bean.getContent());
            tv.setTextSize(15);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(height / 3, 0, height / 3, 0);
            tv.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    // bean is the loop's own final variable, so each row reports its own reason
                    // rather than the last one in the list.
                    listener.onChoose(bean);
                }
            });
            reasonLl.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        show();
    }
}
