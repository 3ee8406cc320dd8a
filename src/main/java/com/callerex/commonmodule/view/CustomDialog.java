/*
 * Shows a dialog whose content is inflated from the layout resource passed to show, with the
 * window sized to wrap that content and an optional undimmed background. The layout id is stored
 * before showing; on the first show the dialog's own onCreate builds the view, while later shows
 * rebuild it directly in show. Clicks on any view in the inflated tree that has an id are
 * forwarded to one listener together with the dialog.
 */
package com.callerex.commonmodule.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义的Dialog
 */
public class CustomDialog extends Dialog {

    /**
     * Read only in initView, so it must be set before the view is built to take effect; false sets
     * the window dim amount to 0.
     */
    private boolean mBackgroundDimEnabled = true;
    /**
     * Layout resource id; 0 means show has not been called yet, which show uses to tell whether
     * onCreate has already run.
     */
    private int mLayout;
    private OnClickListener mOnClickListener;


    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        View contentView = this.getLayoutInflater().inflate(mLayout, null);
        setContentView(contentView);
        // Views are wired only if a dialog listener was set before the view was built.
        if (mOnClickListener != null) {
            setOnClickListener(contentView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClickListener.onClick(CustomDialog.this, v);
                }
            });
        }
        Window win = getWindow();
        assert win != null;
        // Changes to lp take effect only once it is passed back through setAttributes below.
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // 判断是否允许让背景变暗
        if (!mBackgroundDimEnabled) {
            lp.dimAmount = 0;
        }
        win.setAttributes(lp);
    }


    /**
     * 为带有 id 的 View 及其所有子 View 递归设置点击事件
     */
    private void setOnClickListener(View view, View.OnClickListener listener) {
        // Views without an id get no listener, but their children are still visited, so an
        // id-bearing view nested in an id-less group still reports clicks.
        if (view.getId() != View.NO_ID) {
            view.setOnClickListener(listener);
        }
        if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();
            for (int index = 0; index < childCount; index++) {
                setOnClickListener(((ViewGroup) view).getChildAt(index), listener);
            }
        }
    }

    /**
     * Returns this so settings can be chained before show.
     */
    public CustomDialog setBackgroundDimEnabled(boolean backgroundDimEnabled) {
        mBackgroundDimEnabled = backgroundDimEnabled;
        return this;
    }

    public CustomDialog setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    /**
     * 以指定布局显示 Dialog
     *
     * @param layout layout
     */
    public void show(@LayoutRes int layout) {
        // 已显示过（onCreate 不再运行）时，在此换上新布局
        boolean created = mLayout != 0;
        mLayout = layout;
        // On a repeat show the content is rebuilt here with the new layout; on the first show
        // super.show triggers onCreate, which calls initView instead.
        if (created) {
            initView();
        }
        super.show();
    }

    /**
     * Receives the dialog that is showing and the view that was clicked.
     */
    public interface OnClickListener {
        void onClick(CustomDialog dialog, View v);
    }

}
