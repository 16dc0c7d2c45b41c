/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh, not served by any
 * registry): the labels of a list's header or footer.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence label);

    void setRefreshingLabel(CharSequence label);

    void setReleaseLabel(CharSequence label);
}
