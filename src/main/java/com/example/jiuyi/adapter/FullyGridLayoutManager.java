package com.example.jiuyi.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A grid that takes the full height of its rows (it is used inside scrolling pages). */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
