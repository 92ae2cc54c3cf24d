/*
 * Gives every grid cell the same offset on all four sides, so two neighbouring cells are separated
 * by two halves.
 */
package com.norsalia.users.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：每个格子四周留 space/2 像素，相邻格子之间共 space 像素。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int half;

    public GridItemDecoration(Context context, int space) {
        // Integer division: an odd space of 5 gives half 2, so the real gap between cells is 4 px.
        half = space / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
