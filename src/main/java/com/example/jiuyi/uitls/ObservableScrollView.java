/*
 * Wraps ScrollView so a single listener hears every scroll change with the new offsets and a flag
 * saying whether a finger was down. The flag is set in onTouchEvent and read in onScrollChanged,
 * so fling momentum after the finger lifts reports false.
 */
package com.example.jiuyi.uitls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView that reports each scroll, and whether a finger on the screen is moving it. */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScroll(int currentX, int currentY, boolean isUser);
    }

    private ScrollViewListener scrollViewListener;
    private boolean touching;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // UP and CANCEL clear the flag, so scrolls after lift-off, including programmatic ones,
        // report isUser as false.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScroll(x, y, touching);
        }
    }
}
