/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served by any
 * registry): the header or footer that shows the pull, release and refreshing labels.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

class LoadingLayout extends TextView implements ILoadingLayout {

    private CharSequence pull, release, refreshing, lastUpdated;

    LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
        super(context);
        this.pull = pull;
        this.release = release;
        this.refreshing = refreshing;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setVisibility(View.GONE);
    }

    /** Shown while pulled: the release label once the pull is far enough, else the pull label. */
    void pulled(boolean farEnough) {
        show(farEnough ? release : pull);
    }

    void refreshing() {
        show(refreshing);
    }

    void hide() {
        setVisibility(View.GONE);
    }

    private void show(CharSequence label) {
        setText(TextUtils.isEmpty(lastUpdated) ? label : TextUtils.isEmpty(label) ? lastUpdated : label + "\n" + lastUpdated);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // Kept only until the next show, unlike the library's LoadingLayout, which puts a new
        // last-updated label on screen at once.
        lastUpdated = label;
    }

    @Override
    public void setPullLabel(CharSequence label) {
        pull = label;
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        refreshing = label;
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        release = label;
    }
}
