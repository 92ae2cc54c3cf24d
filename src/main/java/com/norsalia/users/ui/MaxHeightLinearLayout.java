/*
 * Caps the measured height of a LinearLayout at 60% of the screen height by rewriting the height
 * measure spec before measuring.
 */
package com.norsalia.users.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 高度不超过屏幕高度 60% 的 LinearLayout（购物车列表弹层）。
 */
public class MaxHeightLinearLayout extends LinearLayout {

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a 1920 px tall screen gives a cap of 1152 px.
        int max = getResources().getDisplayMetrics().heightPixels * 3 / 5;
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED, as inside a scroll view, has no usable size, so the cap applies there too.
        // An exact height below the cap is passed on unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > max) {
            // AT_MOST lets a shorter child list stay shorter than the cap.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
