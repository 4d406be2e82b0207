package com.example.jiuyi.uitls;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.example.jiuyi.R;

/**
 * Tells when the soft keyboard shows or hides, from the changes in height of the window's visible
 * part (a drop of more than 200 px is the keyboard showing, a rise as much is it hiding).
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private final View rootView;
    private int visibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int height = visible.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                } else if (visibleHeight - height > 200) {
                    if (listener != null) {
                        listener.keyBoardShow(visibleHeight - height);
                    }
                    visibleHeight = height;
                } else if (height - visibleHeight > 200) {
                    if (listener != null) {
                        listener.keyBoardHide(height - visibleHeight);
                    }
                    visibleHeight = height;
                }
            }
        });
    }

    /** Sets the activity's listener: one per activity, the last one set. */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View decor = activity.getWindow().getDecorView();
        SoftKeyBoardListener keyboard = (SoftKeyBoardListener) decor.getTag(R.id.soft_keyboard_listener);
        if (keyboard == null) {
            keyboard = new SoftKeyBoardListener(activity);
            decor.setTag(R.id.soft_keyboard_listener, keyboard);
        }
        keyboard.listener = listener;
    }
}
