package com.welverex.majiabao.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Splits the horizontal space so every column loses the same total width. Positions are mapped to
 * columns with position % spanCount, so this assumes every item spans one column.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;//列数
    private int horizontalSpace;//水平间距
    private int verticalSpace;//垂直间距
    private boolean includeEdge;

    /**
     * @param spanCount    列数
     * @param space        间距
     * @param includeEdge  两边是否有边距
     */
    public GridSpacingItemDecoration(int spanCount, int space, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontalSpace = space;
        this.verticalSpace = space;
        this.includeEdge = includeEdge;
    }

    public GridSpacingItemDecoration(int spanCount, int horizontalSpace, int verticalSpace, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout position stays valid while a removed item animates out.
        int position = parent.getChildLayoutPosition(view); //item position
        int column = position % spanCount; //item column
        if (includeEdge) {
            // For spanCount 3 and space 30, the left/right insets are 30/10, 20/20 and 10/30. Each
            // column then loses 40, and every gap between columns is 30.
            outRect.left = horizontalSpace - column * horizontalSpace / spanCount; //spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * horizontalSpace / spanCount; //(column + 1) * ((1f / spanCount) * spacing)
            // Only the first row gets a top inset. Every row gets a bottom inset.
            if (position < spanCount) { //top edge
                outRect.top = verticalSpace;
            }
            outRect.bottom = verticalSpace; //item bottom
        } else {
            // For spanCount 3 and space 30, the insets are 0/20, 10/10 and 20/0. The outer edges
            // stay flush, and the inner gaps are 30.
            outRect.left = column * horizontalSpace / spanCount; //column * ((1f / spanCount) * spacing)
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount; //spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = verticalSpace; //item top
            }
        }
    }
}
