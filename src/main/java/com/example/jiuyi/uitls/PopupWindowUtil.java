package com.example.jiuyi.uitls;

import android.view.View;

/** Where a popup goes next to the view that opens it. */
public class PopupWindowUtil {

    /**
     * The screen position {x, y} for a popup holding contentView: under the anchor, or above it
     * when there is not room enough below; its right edge lines up with the anchor's.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
        int screenWidth = anchorView.getResources().getDisplayMetrics().widthPixels;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        boolean above = screenHeight - anchorLoc[1] - anchorHeight < windowHeight;
        int x = Math.max(0, Math.min(anchorLoc[0] + anchorView.getWidth(), screenWidth) - windowWidth);
        int y = above ? anchorLoc[1] - windowHeight : anchorLoc[1] + anchorHeight;
        return new int[]{x, y};
    }
}
