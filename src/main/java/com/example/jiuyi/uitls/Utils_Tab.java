/*
 * Posts its work to the TabLayout so the tabs exist first, then sets a 10 dp left and right margin
 * on each tab view.
 */
package com.example.jiuyi.uitls;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

/** Narrows a TabLayout's indicator to its tabs: each tab gets a margin on both sides. */
public class Utils_Tab {

    public static void reflex(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Child 0 of a TabLayout holds the tab views; the cast expects a LinearLayout.
                LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
                // 10 dp in pixels: at density 3.0 that is 30 px.
                int margin = (int) (10 * tabLayout.getResources().getDisplayMetrics().density);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tabView = strip.getChildAt(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);
                    tabView.invalidate();
                }
            }
        });
    }
}
