/*
 * Binds a configurable empty-state row. A Proxy collects an icon, a title, content text, operation
 * text and two click listeners, and bindData copies them onto views inflated from the empty-item
 * layout. Each text field is shown only when it is non-null and hidden otherwise. Clicks on the
 * operation label and on the whole row both arrive at this holder. The holder forwards them to the
 * listeners stored in the currently bound Proxy.
 */
package com.callerex.commonmodule.adapter.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerex.commonmodule.R;
import com.albeza.recycler.RecyclerAdapter;

import java.util.List;

public final class EmptyHolder extends RecyclerAdapter.Holder<EmptyHolder.Proxy> implements View.OnClickListener {

    /**
     * Builder-style settings object: every setter returns this so calls chain, and a later setter
     * overwrites an earlier value of the same field.
     */
    public static class Proxy {

        private int mIcon;

        private String mTitle;

        private String mContent;

        private String mOperation;

        private View.OnClickListener mOnClickOperationListener;

        private View.OnClickListener mOnClickRootListener;

        public Proxy setIcon(int resource) {
            mIcon = resource;
            return this;
        }

        public Proxy setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Proxy setContent(String content) {
            mContent = content;
            return this;
        }

        public Proxy setOperation(String operation) {
            mOperation = operation;
            return this;
        }

        /**
         * Sets the label and its own listener in one call; that listener is tried before the root
         * listener when the label is tapped.
         */
        public Proxy setOperation(String operation, View.OnClickListener onClickOperationListener) {
            mOperation = operation;
            mOnClickOperationListener = onClickOperationListener;
            return this;
        }

        public Proxy setOnClickOperationListener(View.OnClickListener listener) {
            mOnClickOperationListener = listener;
            return this;
        }

        public Proxy setOnClickRootListener(View.OnClickListener listener) {
            mOnClickRootListener = listener;
            return this;
        }
    }

    /**
     * Field initializers run after the superclass constructor, so itemView already holds the
     * inflated layout when these lookups execute.
     */
    private final ImageView mIvIcon = itemView.findViewById(R.id.iv_icon);

    private final TextView mTvTitle = itemView.findViewById(R.id.tv_title);

    private final TextView mTvContent = itemView.findViewById(R.id.tv_content);

    private final TextView mTvOperation = itemView.findViewById(R.id.tv_operation);

    public EmptyHolder(ViewGroup parent) {
        super(parent, R.layout.common_rececler_item_empty);
        // Both the label and the whole row report to onClick, which tells them apart by view id.
        mTvOperation.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void bindData(int position, Proxy data, @NonNull List<Object> payloads) {
        // A zero resource means no icon was set; the ImageView then keeps whatever image it
        // already shows.
        if (data.mIcon != 0) {
            mIvIcon.setImageResource(data.mIcon);
        }
        if (data.mTitle != null) {
            mTvTitle.setText(data.mTitle);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        if (data.mContent != null) {
            mTvContent.setText(data.mContent);
            mTvContent.setVisibility(View.VISIBLE);
        } else {
            mTvContent.setVisibility(View.GONE);
        }
        if (data.mOperation != null) {
            mTvOperation.setText(data.mOperation);
            mTvOperation.setVisibility(View.VISIBLE);
        } else {
            mTvOperation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The label falls back to the root listener when it has no listener of its own, so a Proxy
        // with only setOnClickRootListener still reacts to label taps. Any other view, here the
        // row itself, goes only to the root listener. With neither listener set, the click does
        // nothing.
        if (v.getId() == R.id.tv_operation) {
            if (data.mOnClickOperationListener != null) {
                data.mOnClickOperationListener.onClick(v);
            } else if (data.mOnClickRootListener != null) {
                data.mOnClickRootListener.onClick(v);
            }
        } else {
            if (data.mOnClickRootListener != null) {
                data.mOnClickRootListener.onClick(v);
            }
        }
    }

}
