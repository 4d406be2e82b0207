/*
 * Flow layout for a RecyclerView. Each item is measured at its wrapped size and placed after the
 * previous one, wrapping to a new row when it would pass the right padding.
 */
package com.example.jiuyi.uitls;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Lays a list's items out left to right, going on to a new row where a row is full (tags, chips). */
public class MyLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass detaches all views to scrap and then lays out every item, not just the
        // visible ones.
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            // The left > paddingLeft check keeps an item wider than the row from wrapping on every
            // pass: it is placed alone at the row start and overflows. For example, with width 300
            // and no padding, items of 200 and 150: the second gives 350 > 300, so it moves down
            // to the next row at left 0.
            if (left + w > width && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(view, left, top, left + w, top + h);
            left += w;
            // The row height is the tallest item so far, so the next row starts below the tallest
            // one in this row.
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
