package com.app.beebox.utils;

import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Scrolls a row's HorizontalScrollView fully to one end once the row has been laid out.
 */
public class ScrollToBottom {

    public static void scrollToBottom(final HorizontalScrollView scrollView) {
        // Posted so it runs after the pending layout; before that the content's width may not be
        // known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Posted for the same reason, after layout.
     */
    public static void scrollToTop(final HorizontalScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_LEFT);
            }
        });
    }
}
