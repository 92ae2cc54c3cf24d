/*
 * A FrameLayout holding a centred empty-state text, paired through bindView with a content view
 * that it hides or shows. showEmpty hides the content and shows the text. showSuccess reverses
 * that, and keeps this layout visible only when the content is one of its own descendants, so a
 * sibling overlay gets out of the way.
 */
package com.norsalia.users.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsalia.users.R;

/**
 * 列表的空状态：bindView 绑定内容视图；showEmpty 隐藏内容并显示提示文字，showSuccess 显示内容。
 * 可放在内容旁边（叠在其上），也可包住内容。
 */
public class DefineErrorLayout extends FrameLayout {

    private final TextView emptyTv;
    private View content;

    public DefineErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyTv = new TextView(context);
        emptyTv.setText("暂无数据");
        emptyTv.setTextSize(14);
        emptyTv.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        emptyTv.setGravity(Gravity.CENTER);
        // 40 dp of padding above and below the text.
        int pad = (int) (40 * context.getResources().getDisplayMetrics().density);
        emptyTv.setPadding(0, pad, 0, pad);
        emptyTv.setVisibility(GONE);
        addView(emptyTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void bindView(View content) {
        this.content = content;
    }

    public void setEmptyTextView(String text) {
        emptyTv.setText(text);
    }

    public void showEmpty() {
        if (content != null) {
            content.setVisibility(GONE);
        }
        emptyTv.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void showSuccess() {
        emptyTv.setVisibility(GONE);
        if (content != null) {
            content.setVisibility(VISIBLE);
        }
        // When content sits beside this layout rather than inside it, the layout goes GONE so it
        // does not cover the content.
        setVisibility(holdsContent() ? VISIBLE : GONE);
    }

    private boolean holdsContent() {
        // Walks up from the content's parent chain. A null content, or one not yet added to any
        // parent, returns false.
        for (ViewParent p = content == null ? null : content.getParent(); p != null; p = p.getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }
}
