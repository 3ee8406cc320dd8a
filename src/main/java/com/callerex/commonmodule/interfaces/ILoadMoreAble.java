package com.callerex.commonmodule.interfaces;

/**
 * Paged load-more callback. requestPage is the page to fetch next.
 */
public interface ILoadMoreAble {
    /**
     * 执行加载更多的请求
     *
     * @param requestPage     需要加载更多的页码
     * @param requestPageSize 加载更多的条数
     */
    void doLoadMore(int requestPage, int requestPageSize);
}
