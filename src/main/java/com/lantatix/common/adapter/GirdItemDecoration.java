/*
 * Derives each item's offsets from its adapter position alone, assuming every item takes one
 * column and rows fill left to right.
 */
package com.lantatix.common.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a grid of spanCount columns: hSpacing between columns, vSpacing between rows,
 * and the same spacing around the edges when includeEdge.
 */
public class GirdItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int hSpacing;
    private final int vSpacing;
    private final boolean includeEdge;

    public GirdItemDecoration(int spanCount, int hSpacing, int vSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.hSpacing = hSpacing;
        this.vSpacing = vSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position (-1) keeps outRect unchanged.
        if (position < 0) return;
        // spanCount must be positive; zero throws ArithmeticException.
        int column = position % spanCount;
        if (includeEdge) {
            // With spanCount 3 and hSpacing 12, left/right per column are 12/4, 8/8 and 4/12, so
            // each gap and both edges total 12.
            outRect.left = hSpacing - column * hSpacing / spanCount;
            outRect.right = (column + 1) * hSpacing / spanCount;
            if (position < spanCount) outRect.top = vSpacing;
            outRect.bottom = vSpacing;
        } else {
            // The same values give 0/8, 4/4 and 8/0, so only the inner gaps are 12.
            outRect.left = column * hSpacing / spanCount;
            outRect.right = hSpacing - (column + 1) * hSpacing / spanCount;
            if (position >= spanCount) outRect.top = vSpacing;
        }
    }
}
