/*
 * Draws divider lines in a RecyclerView. getItemOffsets reserves a strip of size pixels after each
 * item, and onDraw paints that strip in the given colour. Any orientation other than 1 is treated
 * as horizontal.
 */
package com.norsalia.users.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分隔线：orientation 1 为竖向列表（条目下方画横线），0 为横向列表（条目右侧画竖线）；color 为颜色值，size 为像素。
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public ItemDecoration(int orientation, int color, int size) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Orientation 1 reserves space below the item; any other value reserves it to the right.
        outRect.set(0, 0, orientation == 1 ? 0 : size, orientation == 1 ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Every attached child gets a line, including the last one.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (orientation == 1) {
                // The rectangle fills the strip reserved below the child, using the child's
                // current bounds.
                c.drawRect(v.getLeft(), v.getBottom(), v.getRight(), v.getBottom() + size, paint);
            } else {
                c.drawRect(v.getRight(), v.getTop(), v.getRight() + size, v.getBottom(), paint);
            }
        }
    }
}
