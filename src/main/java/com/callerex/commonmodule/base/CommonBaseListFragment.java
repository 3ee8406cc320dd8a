/*
 * Fragment counterpart of the list activity. It finds a RecyclerView and a SmartRefreshLayout
 * inside the inflated view and creates the adapter, layout manager and SmartRefreshHelper. The
 * helper asks for data through doRequest, which routes to whichever marker interface the subclass
 * implements. The subclass hands results back with finishRequest. When the refresh view is absent,
 * the helper stays null and the paging calls are ignored.
 */
package com.callerex.commonmodule.base;

import android.os.Bundle;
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

public abstract class CommonBaseListFragment extends CommonBaseFragment implements SmartRefreshHelper.Callback {

    protected RecyclerView mRecyclerView;

    protected SmartRefreshLayout mSmartRefreshLayout;

    protected RecyclerAdapter mRecyclerAdapter;

    protected RecyclerView.LayoutManager mRecyclerLayoutManager;

    protected SmartRefreshHelper mSmartRefreshHelper;

    public CommonBaseListFragment() {
        // Uses the same layout as the list activity, which must provide recycler_view and
        // smart_refresh ids.
        super(R.layout.common_activity_smart_refresh_and_recycler_view);
    }

    public CommonBaseListFragment(int layout) {
        super(layout);
    }

    public RecyclerAdapter newRecyclerAdapter() {
        return new RecyclerAdapter(this);
    }

    public RecyclerView.LayoutManager newRecyclerLayoutManager() {
        // initView runs from onViewCreated after attach, so getContext is available when this is
        // called there.
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // recycler_view
        View recyclerView = view.findViewById(R.id.recycler_view);
        if (recyclerView instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) recyclerView;
            mRecyclerAdapter = newRecyclerAdapter();
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mRecyclerLayoutManager = newRecyclerLayoutManager();
            mRecyclerView.setLayoutManager(mRecyclerLayoutManager);
        }
        // smart_refresh
        View smartRefresh = view.findViewById(R.id.smart_refresh);
        if (smartRefresh instanceof SmartRefreshLayout) {
            mSmartRefreshLayout = (SmartRefreshLayout) smartRefresh;
            // The helper is created only here, so the paging methods are ignored until the view
            // has been created with a smart_refresh view.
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
        // Example: implementing IRefreshAble alone makes this true and isLoadMoreAble false.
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
        // Checked in this order, so IRefreshLoadMoreAble takes precedence. IRefreshAble gets no
        // paging arguments, and ILoadMoreAble gets page and size without reset.
        if (this instanceof IRefreshLoadMoreAble) {
            ((IRefreshLoadMoreAble) this).doRefreshLoadMore(reset, page, size);
        } else if (this instanceof IRefreshAble) {
            ((IRefreshAble) this).doRefresh();
        } else if (this instanceof ILoadMoreAble) {
            ((ILoadMoreAble) this).doLoadMore(page, size);
        }
    }

}
