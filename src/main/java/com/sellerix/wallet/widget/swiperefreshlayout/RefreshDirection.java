package com.sellerix.wallet.widget.swiperefreshlayout;

/**
 * Which pulls a {@link SwipeRefreshLayout} answers: TOP = pull down to refresh, BOTTOM = pull up to load more.
 */
public enum RefreshDirection {
    TOP, BOTTOM, BOTH
}
