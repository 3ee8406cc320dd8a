/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by any
 * registry): a small working pull-to-refresh layout around one content view. Dragging down when
 * the content is at its top and releasing past the trigger distance refreshes; dragging up when
 * it is at its end loads more, unless no more data is set. The header and footer come from the
 * default creators.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final int mTouchSlop;
    /** A drag released at least this far (60dp) refreshes or loads more. */
    private final float mTriggerDistance;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableOverScrollDrag = true;
    private boolean mNoMoreData;

    /** None, Refreshing or Loading. */
    private RefreshState mState = RefreshState.None;
    private float mDownY;
    /** 1 while dragging down, -1 while dragging up, 0 otherwise. */
    private int mDrag;
    private float mOffset;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This stub fixes the trigger at 60dp; the library instead takes the release point from
        // the header's height and its trigger rate.
        mTriggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHeader == null) {
            mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this) : new ClassicsHeader(getContext());
            addView(mHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        if (mFooter == null) {
            mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this) : new ClassicsFooter(getContext());
            addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mFooter.onStateChanged(mNoMoreData ? RefreshState.NoMoreData : RefreshState.None);
        }
        moveTo(mOffset);
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
    }

    /** Lets the content be dragged and spring back even where refresh or load more is off. */
    public void setEnableOverScrollDrag(boolean enable) {
        mEnableOverScrollDrag = enable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    @Override
    public void finishRefresh(boolean success) {
        if (mState == RefreshState.Refreshing) {
            mState = RefreshState.None;
            setHeaderState(success ? RefreshState.RefreshFinish : RefreshState.RefreshFailed);
            // This stub snaps the content back at once through moveTo, while the library animates
            // the header away after showing the finished state.
            moveTo(0);
        }
    }

    @Override
    public void finishLoadMore(boolean success) {
        if (mState == RefreshState.Loading) {
            mState = RefreshState.None;
            setFooterState(success ? RefreshState.LoadFinish : RefreshState.LoadFailed);
            moveTo(0);
        }
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        if (mState == RefreshState.Loading) {
            mState = RefreshState.None;
            moveTo(0);
        }
        setNoMoreData(true);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        setFooterState(noMoreData ? RefreshState.NoMoreData : RefreshState.None);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDrag = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDrag == 0) {
            mDrag = dragDirection(ev.getY() - mDownY);
        }
        return mDrag != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == 0) {
                    mDrag = dragDirection(dy);
                }
                if (mDrag != 0) {
                    // Half of the finger's way, and never past the start in the other direction.
                    drag(mDrag > 0 ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDrag != 0) {
                    release();
                }
                mDrag = 0;
                break;
        }
        return true;
    }

    private int dragDirection(float dy) {
        if (mState != RefreshState.None || Math.abs(dy) <= mTouchSlop) {
            return 0;
        }
        View content = getContent();
        if (dy > 0 && (mEnableRefresh || mEnableOverScrollDrag) && (content == null || !content.canScrollVertically(-1))) {
            return 1;
        }
        if (dy < 0 && (mEnableLoadMore || mEnableOverScrollDrag) && (content == null || !content.canScrollVertically(1))) {
            return -1;
        }
        return 0;
    }

    private void drag(float offset) {
        moveTo(offset);
        if (offset > 0) {
            setHeaderState(mEnableRefresh && offset >= mTriggerDistance ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else if (offset < 0) {
            setFooterState(mNoMoreData ? RefreshState.NoMoreData
                    : mEnableLoadMore && -offset >= mTriggerDistance ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release() {
        if (mEnableRefresh && mOffset >= mTriggerDistance) {
            mState = RefreshState.Refreshing;
            setHeaderState(RefreshState.Refreshing);
            // Like every moveTo in this stub, this jump is instant; the library animates the
            // content to the refreshing height instead.
            moveTo(mTriggerDistance);
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh(this);
            }
        } else if (mEnableLoadMore && !mNoMoreData && -mOffset >= mTriggerDistance) {
            mState = RefreshState.Loading;
            setFooterState(RefreshState.Loading);
            moveTo(-mTriggerDistance);
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore(this);
            }
        } else {
            moveTo(0);
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((mHeader == null || child != mHeader.getView()) && (mFooter == null || child != mFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    /** Shifts the content by offset; the header follows it down from above, the footer up from below. */
    private void moveTo(float offset) {
        mOffset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            header.setTranslationY(offset - header.getHeight());
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            footer.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
            footer.setTranslationY(offset + footer.getHeight());
        }
    }

    private void setHeaderState(RefreshState state) {
        if (mHeader != null) {
            mHeader.onStateChanged(state);
        }
    }

    private void setFooterState(RefreshState state) {
        if (mFooter != null) {
            mFooter.onStateChanged(state);
        }
    }
}
