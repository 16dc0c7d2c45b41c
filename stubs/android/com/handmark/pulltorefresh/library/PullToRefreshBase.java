/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served by any
 * registry): a vertical layout of a header, the real list or grid and a footer. A drag down
 * from the list's top (or up from its bottom) shows the header (footer) labels; released far
 * enough, it refreshes and calls the listener until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Unlike the library, which scrolls the header or footer into view as the finger pulls and
 * animates it away when done, this stub only switches a header or footer TextView between hidden
 * and shown and changes its text, so the list itself never moves.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /**
     * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean fromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean fromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout header, footer;
    private final int slop, releaseDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private LoadingLayout pulling;
    private float startY;
    private boolean refreshing;

    PullToRefreshBase(Context context, AttributeSet attrs, T view) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = view;
        view.setId(View.NO_ID);
        view.setVisibility(View.VISIBLE); // the layout's id and visibility are the wrapper's
        header = new LoadingLayout(context, "下拉刷新", "放开以刷新", "正在刷新...");
        footer = new LoadingLayout(context, "上拉加载", "放开以加载", "正在加载...");
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        refreshableView.setOnScrollListener(l);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> l) {
        listener = l;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> l) {
        listener2 = l;
    }

    /** The labels of the header (start) or else the footer. */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // With both flags true, the library returns a proxy that sets the labels of the header and
        // footer together, but this stub then returns only the header.
        return includeStart ? header : footer;
    }

    /** Shows the header's refreshing label; the caller loads by itself. */
    public void setRefreshing() {
        refreshing = true;
        header.refreshing();
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.hide();
        footer.hide();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return track(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return track(e) || e.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    private boolean track(MotionEvent e) {
        float dy = e.getY() - startY;
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startY = e.getY();
            pulling = null;
            return false;
        case MotionEvent.ACTION_MOVE:
            if (pulling == null && !refreshing) {
                if (dy > slop && mode.fromStart() && atStart()) {
                    pulling = header;
                } else if (dy < -slop && mode.fromEnd() && atEnd()) {
                    pulling = footer;
                }
            }
            if (pulling != null) {
                pulling.pulled(Math.abs(dy) >= releaseDistance);
            }
            return pulling != null;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling == null) {
                return false;
            }
            if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= releaseDistance) {
                refresh(pulling == header);
            } else {
                pulling.hide();
            }
            pulling = null;
            return true;
        default:
            return pulling != null;
        }
    }

    private void refresh(boolean fromStart) {
        refreshing = true;
        (fromStart ? header : footer).refreshing();
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null) {
            if (fromStart) {
                listener2.onPullDownToRefresh(this);
            } else {
                listener2.onPullUpToRefresh(this);
            }
        }
    }

    private boolean atStart() {
        T v = refreshableView;
        return v.getChildCount() == 0
                || v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getListPaddingTop();
    }

    private boolean atEnd() {
        T v = refreshableView;
        int n = v.getChildCount();
        return n == 0 || v.getLastVisiblePosition() == v.getCount() - 1
                && v.getChildAt(n - 1).getBottom() <= v.getHeight() - v.getListPaddingBottom();
    }
}
