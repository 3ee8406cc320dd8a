/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by any
 * registry): a plain footer of a round mark and a state title.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Footer with a plain gray circle and a title picked from the reported load state. Unlike the
 * library's footer, the mark is never an arrow or a spinning progress image. It is only shown, or
 * hidden for NoMoreData.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final ImageView mDrawable;
    private final TextView mTitle;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(0, padding, 0, padding);
        ShapeDrawable mark = new ShapeDrawable(new OvalShape());
        mark.getPaint().setColor(Color.GRAY);
        mDrawable = new ImageView(context);
        mDrawable.setImageDrawable(mark);
        addView(mDrawable, new LayoutParams(dp(20), dp(20)));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.DKGRAY);
        mTitle.setPadding(dp(10), 0, 0, 0);
        mTitle.setText("上拉加载更多");
        addView(mTitle);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setTextSizeTitle(float sp) {
        mTitle.setTextSize(sp);
    }

    public void setDrawableSize(float dp) {
        LayoutParams params = (LayoutParams) mDrawable.getLayoutParams();
        params.width = dp(dp);
        params.height = dp(dp);
        mDrawable.setLayoutParams(params);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshState state) {
        // The mark is hidden while the footer tells that nothing more can be loaded.
        mDrawable.setVisibility(state == RefreshState.NoMoreData ? GONE : VISIBLE);
        switch (state) {
            case ReleaseToLoad:
                mTitle.setText("释放立即加载");
                break;
            case Loading:
                mTitle.setText("正在加载...");
                break;
            case LoadFinish:
                mTitle.setText("加载完成");
                break;
            case LoadFailed:
                mTitle.setText("加载失败");
                break;
            case NoMoreData:
                mTitle.setText("没有更多数据了");
                break;
            default:
                mTitle.setText("上拉加载更多");
                break;
        }
    }
}
