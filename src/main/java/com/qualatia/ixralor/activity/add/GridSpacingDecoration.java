/*
 * Adds per-cell spacing to a grid of spanCount columns so that every column gets the same total
 * horizontal inset. Each cell's column is its adapter position modulo spanCount. Left and right
 * insets are a share of spacing that shifts across the columns, and top or bottom insets depend on
 * includeEdge.
 */
package com.qualatia.ixralor.activity.add;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Position 5 in a 4-column grid gives column 1.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spacing 20 and 4 columns, column 0 gets left 20 and right 5, and column 3 gets
            // left 5 and right 20; every cell totals 25, and the outer edges get the full spacing.
            // Integer division runs after the multiply.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With spacing 20 and 4 columns, left and right are 0/15, 5/10, 10/5 and 15/0 across
            // the columns, so every cell totals 15 and the outer edges stay flush.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Only rows after the first get a top gap, so the grid gets no space above its first
            // row.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
