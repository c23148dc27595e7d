/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which isn't served by the
 * registries reachable here: the load-more footer description.
 */
package com.chad.library.adapter.base.loadmore;

/**
 * Describes the load-more footer that BaseQuickAdapter shows after the last row: the layout to
 * inflate and the ids of its three state views. The adapter shows the loading view while a page is
 * requested, the fail view after loadMoreFail and the end view after loadMoreEnd, and hides the
 * other two. Ids that the layout lacks are skipped.
 */
public abstract class LoadMoreView {

    /** The footer layout. */
    public abstract int getLayoutId();

    /** The view shown while the next page is being requested. */
    public abstract int getLoadingViewId();

    /** The view shown after a failed request; tapping the footer then asks again. */
    public abstract int getLoadFailViewId();

    /** The view shown once there are no more pages (unless the end is hidden). */
    public abstract int getLoadEndViewId();
}
