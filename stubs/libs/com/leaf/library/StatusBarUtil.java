// Stand-in for StatusBarUtil (com.leaf.library, not served): colours the status bar like the
// toolbar it is given, as the library does with the toolbar's background.
package com.leaf.library;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class StatusBarUtil {

    public static void setGradientColor(Activity activity, View view) {
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            activity.getWindow().setStatusBarColor(((ColorDrawable) background).getColor());
        }
    }
}
