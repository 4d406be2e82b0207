package com.example.jiuyi.uitls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A spinner shown in a page while it loads. */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
