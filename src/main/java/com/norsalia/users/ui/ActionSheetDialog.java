/*
 * Builds a dialog pinned to the bottom of the window, with an optional title, one full-width row
 * per item name, and a cancel row. Rows are created in code from a names array. A row click closes
 * the dialog, then reports the row's index through the listener field. The public constructor
 * takes item beans; subclasses use the protected constructor with plain strings.
 */
package com.norsalia.users.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsalia.users.R;
import com.norsalia.users.beans.SheetItemBean;

/**
 * 底部选项弹框：标题、若干选项、取消。点击选项回调其序号（从 0 开始）。
 */
public class ActionSheetDialog extends Dialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Protected and read at click time rather than captured when the rows are built, so a subclass
     * can replace it after construction.
     */
    protected OnSheetItemClickListener listener;

    public ActionSheetDialog(Context context, String title, OnSheetItemClickListener listener, SheetItemBean... items) {
        this(context, title, names(items), listener);
    }

    protected ActionSheetDialog(Context context, String title, String[] names, OnSheetItemClickListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.listener = listener;
        setContentView(R.layout.dialog_action_sheet);
        TextView titleTv = findViewById(R.id.sheet_title_tv);
        // A null or empty title hides the title row.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleTv.setText(title);
        LinearLayout itemsLl = findViewById(R.id.sheet_items_ll);
        // Each row is 50 dp tall, truncated to whole pixels.
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.length; i++) {
            // A final copy of the loop index is captured by the click handler.
            final int which = i;
            TextView tv = new TextView(context);
            tv.setText(names[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            // The 1 px top margin leaves a gap between rows, through which the container's
            // background shows.
            lp.topMargin = 1;
            tv.setOnClickListener(v -> {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another dialog is not covered by this one.
                dismiss();
                if (this.listener != null) {
                    this.listener.onClick(which);
                }
            });
            itemsLl.addView(tv, lp);
        }
        findViewById(R.id.sheet_cancel_tv).setOnClickListener(v -> dismiss());
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width, and only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static String[] names(SheetItemBean[] items) {
        // A null items array yields no rows rather than failing.
        String[] names = new String[items == null ? 0 : items.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = items[i].getName();
        }
        return names;
    }
}
