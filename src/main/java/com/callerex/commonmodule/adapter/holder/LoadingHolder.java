/*
 * Shows fixed, centered placeholder text in a code-built TextView that fills its parent. It has no
 * bindData override, so the text is set once in the constructor and never changes.
 */
package com.callerex.commonmodule.adapter.holder;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeza.recycler.RecyclerAdapter;

public final class LoadingHolder extends RecyclerAdapter.Holder<Object> {

    public LoadingHolder(ViewGroup parent) {
        super(parent, new TextView(parent.getContext()));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) itemView).setGravity(Gravity.CENTER);
        ((TextView) itemView).setText("加载中");
    }

}
