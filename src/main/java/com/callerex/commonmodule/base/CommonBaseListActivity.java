/*
 * List-screen base that wires up a RecyclerView and a SmartRefreshLayout found by id, and acts as
 * the SmartRefreshHelper callback. The paging mode depends only on which marker interface the
 * subclass implements. The helper calls doRequest, which dispatches to that interface, and the
 * subclass reports its data back through finishRequest. Without a smart_refresh view, refresh,
 * loadmore, finishRequest and initRequest do nothing.
 */
package com.callerex.commonmodule.base;

import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callerex.commonmodule.R;
import com.callerex.commonmodule.helper.SmartRefreshHelper;
import com.callerex.commonmodule.interfaces.ILoadMoreAble;
import com.callerex.commonmodule.interfaces.IRefreshAble;
import com.callerex.commonmodule.interfaces.IRefreshLoadMoreAble;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.albeza.recycler.RecyclerAdapter;

import java.util.List;

public abstract class CommonBaseListActivity extends CommonBaseActivity implements SmartRefreshHelper.Callback {

    protected RecyclerView mRecyclerView;
    
    protected SmartRefreshLayout mSmartRefreshLayout;

    protected RecyclerAdapter mRecyclerAdapter;

    protected RecyclerView.LayoutManager mRecyclerLayoutManager;

    protected SmartRefreshHelper mSmartRefreshHelper;

    public CommonBaseListActivity() {
        // The default layout is expected to contain views with the ids recycler_view and
        // smart_refresh.
        super(R.layout.common_activity_smart_refresh_and_recycler_view);
    }

    public CommonBaseListActivity(int layout) {
        super(layout);
    }

    /**
     * Factory hook called once from initView; override it to supply a different adapter, and
     * newRecyclerLayoutManager to supply a different layout manager.
     */
    public RecyclerAdapter newRecyclerAdapter() {
        return new RecyclerAdapter(this);
    }

    public RecyclerView.LayoutManager newRecyclerLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @CallSuper
    @Override
    protected void initView() {
        // recycler_view
        View recyclerView = findViewById(R.id.recycler_view);
        // The adapter and layout manager are created only when this view exists and is a
        // RecyclerView; otherwise the fields stay null.
        if (recyclerView instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) recyclerView;
            mRecyclerAdapter = newRecyclerAdapter();
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mRecyclerLayoutManager = newRecyclerLayoutManager();
            mRecyclerView.setLayoutManager(mRecyclerLayoutManager);
        }
        // smart_refresh
        View smartRefresh = findViewById(R.id.smart_refresh);
        if (smartRefresh instanceof SmartRefreshLayout) {
            mSmartRefreshLayout = (SmartRefreshLayout) smartRefresh;
            // The helper is created here, so refresh, loadmore or finishRequest called before
            // initView find it null and are ignored.
            mSmartRefreshHelper = new SmartRefreshHelper(this);
            mSmartRefreshHelper.initView(mSmartRefreshLayout);
        }
    }

    @CallSuper
    @Override
    protected void initRequest() {
        if (mSmartRefreshHelper != null) {
            mSmartRefreshHelper.initRequest();
        }
    }

    @Override
    public final boolean isRefreshAble() {
        // Example: a subclass implementing only ILoadMoreAble gets false here and true from
        // isLoadMoreAble.
        return this instanceof IRefreshLoadMoreAble || this instanceof IRefreshAble;
    }

    @Override
    public final boolean isLoadMoreAble() {
        return this instanceof IRefreshLoadMoreAble || this instanceof ILoadMoreAble;
    }

    @Override
    public boolean isOverScrollAble() {
        return true;
    }

    @Override
    public int getRequestPageStart() {
        return 1;
    }

    @Override
    public int getRequestPageSize() {
        return 20;
    }

    public void refresh() {
        if (mSmartRefreshHelper != null) {
            mSmartRefreshHelper.refresh();
        }
    }

    public void loadmore() {
        if (mSmartRefreshHelper != null) {
            mSmartRefreshHelper.loadmore();
        }
    }

    public void finishRequest(@Nullable List result) {
        if (mSmartRefreshHelper != null) {
            mSmartRefreshHelper.finishRequest(result);
        }
    }

    @Override
    public final void doRequest(boolean reset, int page, int size) {
        // IRefreshLoadMoreAble wins when several interfaces are implemented. IRefreshAble receives
        // none of reset, page or size, and ILoadMoreAble ignores reset. With none implemented, the
        // call does nothing.
        if (this instanceof IRefreshLoadMoreAble) {
            ((IRefreshLoadMoreAble) this).doRefreshLoadMore(reset, page, size);
        } else if (this instanceof IRefreshAble) {
            ((IRefreshAble) this).doRefresh();
        } else if (this instanceof ILoadMoreAble) {
            ((ILoadMoreAble) this).doLoadMore(page, size);
        }
    }

}
