/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by any
 * registry): the layout as its listeners and creators see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    void finishRefresh(boolean success);

    void finishLoadMore(boolean success);

    void finishLoadMoreWithNoMoreData();

    void setNoMoreData(boolean noMoreData);
}
