/*
 * Generic holder whose view-based and layout-based constructors bind ButterKnife-annotated fields
 * to itemView right after the superclass sets it up. The parent-only constructor does no binding.
 */
package com.callerex.commonmodule.adapter.holder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.albeza.recycler.RecyclerAdapter;

public class RecyclerHolder<T> extends RecyclerAdapter.Holder<T> {

    public RecyclerHolder(ViewGroup parent) {
        super(parent);
    }

    public RecyclerHolder(ViewGroup parent, View view) {
        super(parent, view);
        ButterKnife.bind(this, itemView);
    }

    public RecyclerHolder(ViewGroup parent, int layout) {
        super(parent, layout);
        ButterKnife.bind(this, itemView);
    }

}
