/*
 * Drives pull-to-refresh and load-more paging for a SmartRefreshLayout through a Callback, which
 * supplies fixed settings at construction and performs the actual requests. The static block
 * installs global default header and footer creators for every SmartRefreshLayout once this class
 * loads. The expected order is construct, initView to bind the gestures to refresh and loadmore,
 * initRequest for the first fetch, then finishRequest after each response. finishRequest stops the
 * layout's animations and advances the page counter. refresh and loadmore do nothing until
 * initRequest has run.
 */
package com.callerex.commonmodule.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public final class SmartRefreshHelper {


    static {
        // 在SmartRefreshLayout 中设置全局默认的头部 Refresh Header
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {

                // A new header is built for each layout that uses the global default; sizes are
                // set here instead of per screen.
                ClassicsHeader header = new ClassicsHeader(context);
                header.setTextSizeTitle(12);

                header.setTextSizeTime(10);
                header.setDrawableSize(16);
                return header;
            }
        });
        // 在SmartRefreshLayout 中设置全局默认的底部 Refresh Footer
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                // The footer gets the same title and drawable sizes as the header, but no time
                // text size.
                ClassicsFooter footer = new ClassicsFooter(context);
                footer.setTextSizeTitle(12);
                footer.setDrawableSize(16);
                return footer;
            }
        });
    }

    /**
     * The settings getters are read only once, in the constructor, so later changes to what they
     * return are not seen.
     */
    public interface Callback {
        /**
         * refresh is true for the first request and for pull-to-refresh; requestPage is the page
         * to fetch.
         */
        void doRequest(boolean refresh, int requestPage, int requestPageSize);

        boolean isRefreshAble();

        boolean isLoadMoreAble();

        boolean isOverScrollAble();

        int getRequestPageStart();

        int getRequestPageSize();
    }

    private final boolean mIsRefreshAble;
    private final boolean mIsLoadMoreAble;
    private final boolean mIsOverScrollAble;
    private final int mRequestPageStart;
    private final int mRequestPageSize;
    private final Callback mCallback;

    /**
     * Null until initView runs; every later use checks for null, so requests and paging still work
     * without a bound view.
     */
    private SmartRefreshLayout mView;

    /**
     * Next page to fetch: reset to the start page by refresh and incremented after each successful
     * response when load-more is enabled.
     */
    private int mCurrentRequestPage;

    private boolean mInitView;
    private boolean mInitRequest;
    /**
     * Set when a page came back shorter than the page size; cleared only by refresh.
     */
    private boolean mNoMoreData;

    public SmartRefreshHelper(Callback callback) {
        this.mIsRefreshAble = callback.isRefreshAble();
        this.mIsLoadMoreAble = callback.isLoadMoreAble();
        this.mIsOverScrollAble = callback.isOverScrollAble();
        this.mRequestPageStart = callback.getRequestPageStart();
        this.mRequestPageSize = callback.getRequestPageSize();
        this.mCallback = callback;
    }

    /**
     * 初始化View
     */
    public void initView(SmartRefreshLayout view) {
        // Later calls are ignored, so the first view passed in stays bound.
        if (!mInitView) {
            mInitView = true;
            mView = view;
            if (mIsRefreshAble) {
                mView.setEnableRefresh(true);
                mView.setOnRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                        SmartRefreshHelper.this.refresh();
                    }
                });
            } else {
                mView.setEnableRefresh(false);
            }

            if (mIsLoadMoreAble) {
                mView.setEnableLoadMore(true);
                mView.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                        SmartRefreshHelper.this.loadmore();
                    }
                });
            } else {
                mView.setEnableLoadMore(false);
            }

            mView.setEnableOverScrollDrag(mIsOverScrollAble);
        }
    }

    public void initRequest() {
        if (!mInitRequest) {
            mInitRequest = true;
            // With both gestures off, refresh would return early, so the single request is made
            // directly, without setting the page counter.
            if (!mIsRefreshAble && !mIsLoadMoreAble) {
                mCallback.doRequest(true, mRequestPageStart, mRequestPageSize);
            } else {
                refresh();
            }
        }
    }

    /**
     * 刷新并初始化
     */
    public void refresh() {

        // No-op before initRequest and when neither gesture is enabled.
        if (!mInitRequest || !(mIsRefreshAble || mIsLoadMoreAble)) {
            return;
        }

        if (mView != null) {
            // Clears the footer's no-more-data state so load-more gestures work again after a
            // refresh.
            mView.setNoMoreData(false);
        }
        mNoMoreData = false;
        mCurrentRequestPage = mRequestPageStart;
        mCallback.doRequest(true, mCurrentRequestPage, mRequestPageSize);
    }

    /**
     * 更多
     */
    public void loadmore() {
        if (!mInitRequest || !mIsLoadMoreAble) {
            return;
        }

        // After a short page, no request is made and the footer shows the no-more-data state
        // again.
        if (!mNoMoreData) {
            // Example with start page 1 and size 20: refresh fetches page 1, a full page of 20
            // moves the counter to 2, and this call then fetches page 2.
            mCallback.doRequest(false, mCurrentRequestPage, mRequestPageSize);
        } else if (mView != null) {
            mView.finishLoadMoreWithNoMoreData();
        }
    }

    public int getCurrentRequestPage() {
        return mCurrentRequestPage;
    }

    /**
     * 在请求数据结束之后调用,处理相关状态（加载完成 刷新停止 没有更多数据）
     *
     * @param result 结果数据
     */
    public void finishRequest(@Nullable List result) {
        // Null means failure; an empty list is a success with no more data, since 0 is less than
        // any positive page size.
        if (result == null) {
            finishRequestFailure();
        } else if (result.size() < mRequestPageSize) {
            finishRequestSuccessAndNoMoreData();
        } else {
            finishRequestSuccessAndMaybeMoreData();
        }
    }

    /**
     * 加载成功，可能还有更多数据
     */
    private void finishRequestSuccessAndMaybeMoreData() {
        if (mIsRefreshAble && mView != null) {
            mView.finishRefresh(true);
        }
        if (mIsLoadMoreAble) {
            if (mView != null) {
                mView.finishLoadMore(true);
            }
            // Only advanced when load-more is enabled, since refresh-only screens always ask for
            // the start page.
            mCurrentRequestPage++;
        }
    }

    /**
     * 没有更多数据
     */
    private void finishRequestSuccessAndNoMoreData() {
        if (mIsRefreshAble && mView != null) {
            mView.finishRefresh(true);
        }
        if (mIsLoadMoreAble) {
            if (mView != null) {
                mView.finishLoadMoreWithNoMoreData();
            }
            mNoMoreData = true;
            // The counter still advances, but loadmore will not request again until refresh resets
            // the flag.
            mCurrentRequestPage++;
        }
    }

    /**
     * 加载失败
     */
    private void finishRequestFailure() {
        // Failure leaves the page counter and mNoMoreData unchanged, so the next load-more retries
        // the same page.
        if (mIsRefreshAble && mView != null) {
            mView.finishRefresh(false);
        }
        if (mIsLoadMoreAble && mView != null) {
            mView.finishLoadMore(false);
        }
    }

}
