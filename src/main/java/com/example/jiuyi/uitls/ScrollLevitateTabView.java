package com.example.jiuyi.uitls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener where it has scrolled to (a tab bar can then float along). */
public class ScrollLevitateTabView extends ScrollView {

    public interface OnScrollLintener {
        void onScroll(int scrollY);
    }

    private OnScrollLintener onScrollLintener;

    public ScrollLevitateTabView(Context context) {
        super(context);
    }

    public ScrollLevitateTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollLintener(OnScrollLintener onScrollLintener) {
        this.onScrollLintener = onScrollLintener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollLintener != null) {
            onScrollLintener.onScroll(t);
        }
    }
}
