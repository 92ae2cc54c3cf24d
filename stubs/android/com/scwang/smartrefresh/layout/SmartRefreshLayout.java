// Stand-in for SmartRefreshLayout 1.0.x: wraps one content view. Pulling down (the support
// library's SwipeRefreshLayout) calls onRefresh; pulling up at the end of the content, or with
// auto load-more scrolling to its end, calls onLoadmore unless load-more is off or finished.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnRefreshLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true, autoLoadmore = true, loadmoreFinished, loading;
    private View content;
    private float downY;
    private final int slop;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        setEnabled(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(getChildCount() - 1);
        content.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                if (autoLoadmore && content.canScrollVertically(-1)) {
                    loadmoreAtEnd();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > slop) {
            loadmoreAtEnd();
        }
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        if (!wasRefreshing && isRefreshing()) { // the pull went far enough: the spinner now runs
            loading = false;
            refreshListener.onRefresh(this);
        }
        return handled;
    }

    private void loadmoreAtEnd() {
        if (loadmoreListener != null && enableLoadmore && !loadmoreFinished && !loading && !isRefreshing()
                && content != null && !content.canScrollVertically(1)) {
            loading = true;
            loadmoreListener.onLoadmore(this);
        }
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        setEnabled(listener != null);
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        setOnRefreshListener(listener);
        loadmoreListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setEnableAutoLoadmore(boolean enable) {
        autoLoadmore = enable;
    }

    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadmore() {
        loading = false;
    }

    /**
     * delayed and success are ignored here, so loading ends at once; the library waits the given
     * milliseconds and shows the footer's success or failure state before closing it.
     */
    public void finishLoadmore(int delayed, boolean success, boolean noMoreData) {
        loading = false;
        if (noMoreData) {
            loadmoreFinished = true;
        }
    }
}
