package com.example.jiuyi.uitls;

import android.view.View;

/** A list row was tapped (with the row's name) or long-pressed. */
public interface OnItemClickLitener {
    void onItemClick(View view, int position, String name);

    void onItemLongClick(View view, int position);
}
