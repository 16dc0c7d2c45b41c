/*
 * Shows an adapter's rows side by side and scrolls them sideways. fill builds every row, onMeasure
 * sums their widths, and onLayout places them from x = 0 and records contentWidth. Every scroll
 * goes through scrollToX, which keeps scrollX between 0 and contentWidth minus the view width.
 * dispatchTouchEvent feeds each event to the gesture detector before the rows. It hands the rows
 * the event until a sideways drag starts, then cancels them. Flings run on the Scroller and are
 * advanced in computeScroll.
 */
package com.app.beebox.tools;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its rows out from left to right and scrolls sideways with a drag or a fling.
 * A tap on a row that does not take the touch itself goes to the OnItemClickListener, as in a
 * ListView. Every row is built at once, so it suits the short strips that use it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Total width of all rows, set in onLayout; maxScrollX uses it to bound scrolling.
     */
    private int contentWidth;
    /**
     * Reset on each ACTION_DOWN and set once onScroll sees more sideways than vertical movement.
     */
    private boolean dragging;
    /**
     * Whether a row handled the press itself; when it did, a tap is not reported as an item click.
     */
    private boolean childTookDown;
    private final Scroller scroller;
    private final GestureDetector gesture;

    /**
     * Any change or invalidation of the adapter rebuilds every row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new press stops a fling in progress, so the finger catches the list.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // onScroll's dx is the previous x minus the current x. For example, dx = 12 and dy
                // = 5 starts a drag, and a finger moving left scrolls toward later rows.
                if (!dragging && Math.abs(dx) > Math.abs(dy)) {
                    // A sideways drag is ours; the vertical list around us must not take it.
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    scrollToX(getScrollX() + (int) dx);
                }
                return dragging;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The velocity is negated because a rightward fling (vx > 0) must lower scrollX;
                // the fling's end is held within 0..maxScrollX.
                scroller.fling(getScrollX(), 0, (int) -vx, 0, 0, maxScrollX(), 0, 0);
                postInvalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (!childTookDown) {
                    // The tap is turned into content coordinates. For example, a tap at x = 50
                    // with scrollX 200 hits the row spanning 200..300. Child index equals adapter
                    // position because fill adds rows in order.
                    int x = (int) e.getX() + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                        }
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter's changes from rebuilding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts at the left end.
        scrollTo(0, 0);
        fill();
    }

    @Override
    public View getSelectedView() {
        // Selection is not supported: there is no selected view, and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void fill() {
        // Rows are rebuilt from scratch with a null convertView, so none are reused.
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            // Adding in layout skips a layout request for each row; the single requestLayout below
            // covers them all.
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed width is taken exactly, MATCH_PARENT takes this view's full available width,
            // and WRAP_CONTENT lets the row choose.
            int childWidthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : params.width == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, params.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // For example, three 100px rows under an AT_MOST 250 spec give a measured width of 250 and
        // 50px to scroll.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        contentWidth = left;
        // Clamping again after layout keeps the scroll in range when the content has shrunk.
        scrollToX(getScrollX());
    }

    private int maxScrollX() {
        // For example, content 300 in a 250-wide view gives 50; content narrower than the view
        // gives 0.
        return Math.max(0, contentWidth - getWidth());
    }

    private void scrollToX(int x) {
        scrollTo(Math.max(0, Math.min(x, maxScrollX())), 0);
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves to the Scroller's position and asks for another
        // frame.
        if (scroller.computeScrollOffset()) {
            scrollToX(scroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The state is captured before the detector can start a drag, so the moment the drag
        // begins can be detected below.
        boolean wasDragging = dragging;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            wasDragging = false;
        }
        gesture.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The press always reaches the rows so they can react, and the result decides whether
            // a tap becomes an item click.
            childTookDown = super.dispatchTouchEvent(ev);
        } else if (dragging && !wasDragging) {
            // The drag has just begun: the row that took the press lets it go.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // The cancel is sent once, when the drag begins; after that the rows get no events
            // until the next press.
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        } else if (!dragging) {
            super.dispatchTouchEvent(ev);
        }
        // Returning true keeps the whole gesture coming to this view.
        return true;
    }
}
