package com.callerex.commonmodule.interfaces;

/**
 * Takes the same arguments as SmartRefreshHelper.Callback.doRequest.
 */
public interface IRefreshLoadMoreAble {

    /**
     * 执行刷新或加载的请求
     *
     * @param refresh         是否是刷新导致
     * @param requestPage     如果是刷新，则为初始页码，若加载，则为当前需要加载的页码
     * @param requestPageSize 单次加载的条目数
     */
    void doRefreshLoadMore(boolean refresh, int requestPage, int requestPageSize);
}
