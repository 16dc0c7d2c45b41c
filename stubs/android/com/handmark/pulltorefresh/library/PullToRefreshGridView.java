/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served by any
 * registry): a GridView that refreshes when pulled past its top or bottom.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs, new GridView(context, attrs));
    }
}
