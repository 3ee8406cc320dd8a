/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by any
 * registry): a plain header of a round mark, a state title and the time of the last refresh.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Header with a plain gray circle, a title picked from the reported refresh state, and a time
 * line. The time line stays hidden until the first RefreshFinish, and each later finish sets it
 * again. Unlike the library's header, the mark is never an arrow or a spinning progress image.
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    private final ImageView mDrawable;
    private final TextView mTitle;
    private final TextView mTime;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(0, padding, 0, padding);
        ShapeDrawable mark = new ShapeDrawable(new OvalShape());
        mark.getPaint().setColor(Color.GRAY);
        mDrawable = new ImageView(context);
        mDrawable.setImageDrawable(mark);
        addView(mDrawable, new LayoutParams(dp(20), dp(20)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(dp(10), 0, 0, 0);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.DKGRAY);
        mTitle.setText("下拉可以刷新");
        mTime = new TextView(context);
        mTime.setTextColor(Color.GRAY);
        mTime.setVisibility(GONE);
        texts.addView(mTitle);
        texts.addView(mTime);
        addView(texts);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setTextSizeTitle(float sp) {
        mTitle.setTextSize(sp);
    }

    public void setTextSizeTime(float sp) {
        mTime.setTextSize(sp);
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
        switch (state) {
            case ReleaseToRefresh:
                mTitle.setText("释放立即刷新");
                break;
            case Refreshing:
                mTitle.setText("正在刷新...");
                break;
            case RefreshFinish:
                mTitle.setText("刷新完成");
                mTime.setText("上次更新 " + DateFormat.format("MM-dd HH:mm", System.currentTimeMillis()));
                mTime.setVisibility(VISIBLE);
                break;
            case RefreshFailed:
                mTitle.setText("刷新失败");
                break;
            default:
                mTitle.setText("下拉可以刷新");
                break;
        }
    }
}
