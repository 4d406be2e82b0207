/*
 * Gives every item of a RecyclerView the same four offsets, whatever its position. Each
 * getItemOffsets call reads them from the side map through space(), which turns a missing side
 * into 0.
 */
package com.example.jiuyi.uitls;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * Spaces around a list's items, in pixels, by side: "top_decoration", "bottom_decoration",
 * "left_decoration", "right_decoration"; a side left out gets none.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Held as given, not copied, so later changes to the caller's map show at the next layout.
     */
    private final Map<String, Integer> spaces;

    public RecyclerViewSpacesItemDecoration(Map<String, Integer> spaces) {
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.top = space("top_decoration");
        outRect.bottom = space("bottom_decoration");
        outRect.left = space("left_decoration");
        outRect.right = space("right_decoration");
    }

    private int space(String side) {
        Integer space = spaces.get(side);
        return space == null ? 0 : space;
    }
}
