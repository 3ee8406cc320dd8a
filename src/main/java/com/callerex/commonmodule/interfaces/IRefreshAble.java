/*
 * Contract for a view that can issue a refresh request without paging arguments.
 */
package com.callerex.commonmodule.interfaces;

public interface IRefreshAble {

    /**
     * 执行刷新的请求
     */
    void doRefresh();
}
