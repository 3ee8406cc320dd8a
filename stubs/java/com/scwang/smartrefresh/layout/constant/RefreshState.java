/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by any
 * registry): the states that the layout reports to its header and footer.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    RefreshFailed,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish,
    LoadFailed,
    NoMoreData
}
