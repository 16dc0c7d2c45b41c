/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served by any
 * registry): a ListView that refreshes when pulled past its top or bottom.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context, attrs));
    }
}
