// Stand-in for SmartRefreshLayout 1.x (not served): a frame that holds its content and calls its
// listeners. Pulling down while the content is at its top refreshes; pushing up while it is at its
// end loads more; autoRefresh() refreshes on the next turn of the main loop (with the listener set
// by then, as the library calls it after its header animation). A refresh or load runs until the listener
// finishes it, and no second one starts meanwhile.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, enableLoadMore = true;
    private boolean refreshing, loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public boolean autoRefresh() {
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        refreshing = true;
        // As the library, which first animates the header: the listener set by then is called.
        post(() -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            } else {
                refreshing = false;
            }
        });
        return true;
    }

    private boolean autoLoadMore() {
        if (!enableLoadMore || loadMoreListener == null || refreshing || loading) {
            return false;
        }
        loading = true;
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> refreshing = false, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(() -> loading = false, delayed);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            return dy > slop && (content == null || !content.canScrollVertically(-1))
                    || dy < -slop && (content == null || !content.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = event.getY() - downY;
            if (dy > 0) {
                autoRefresh();
            } else if (dy < 0) {
                autoLoadMore();
            }
        }
        return true;
    }
}
