/*
 * Stand-in for the outside list-adapter library com.albeza.recycler (not served by any registry):
 * a small working RecyclerView adapter with only the members this project calls. Each row is a
 * (holder class, item) pair; holders are made by reflection, with the adapter's owner as the outer
 * instance of inner holder classes.
 */
package com.albeza.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.Holder> {

    private final Object mOwner;

    private final List<Class<? extends Holder>> mHolderClasses = new ArrayList<>();

    private final List<Class<? extends Holder>> mRowClasses = new ArrayList<>();

    private final List<Object> mRowItems = new ArrayList<>();

    /**
     * @param owner the activity or fragment that shows the list; outer instance of inner holders
     */
    public RecyclerAdapter(Object owner) {
        mOwner = owner;
    }

    public RecyclerAdapter clear() {
        int count = mRowItems.size();
        mRowClasses.clear();
        mRowItems.clear();
        notifyItemRangeRemoved(0, count);
        return this;
    }

    public <T> RecyclerAdapter add(Class<? extends Holder<T>> holderClass, T item) {
        return add(holderClass, Collections.singletonList(item));
    }

    public <T> RecyclerAdapter add(Class<? extends Holder<T>> holderClass, List<? extends T> items) {
        int start = mRowItems.size();
        for (T item : items) {
            mRowClasses.add(holderClass);
            mRowItems.add(item);
        }
        notifyItemRangeInserted(start, items.size());
        return this;
    }

    @Override
    public int getItemCount() {
        return mRowItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends Holder> holderClass = mRowClasses.get(position);
        int type = mHolderClasses.indexOf(holderClass);
        if (type < 0) {
            type = mHolderClasses.size();
            mHolderClasses.add(holderClass);
        }
        return type;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Class<? extends Holder> holderClass = mHolderClasses.get(viewType);
        try {
            Class<?> outer = holderClass.getEnclosingClass();
            if (outer != null && !Modifier.isStatic(holderClass.getModifiers())) {
                Constructor<? extends Holder> constructor = holderClass.getDeclaredConstructor(outer, ViewGroup.class);
                constructor.setAccessible(true);
                return constructor.newInstance(mOwner, parent);
            }
            Constructor<? extends Holder> constructor = holderClass.getDeclaredConstructor(ViewGroup.class);
            constructor.setAccessible(true);
            return constructor.newInstance(parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position, @NonNull List<Object> payloads) {
        Object item = mRowItems.get(position);
        holder.data = item;
        holder.bindData(position, item, payloads);
    }

    /**
     * One row view. The bound item is in {@link #data} before bindData runs.
     */
    public static class Holder<T> extends RecyclerView.ViewHolder {

        protected T data;

        public Holder(ViewGroup parent) {
            this(parent, new View(parent.getContext()));
        }

        public Holder(ViewGroup parent, View view) {
            super(view);
        }

        public Holder(ViewGroup parent, int layout) {
            this(parent, LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        protected void bindData(int position, T data, @NonNull List<Object> payloads) {
            bindData(position, data);
        }

        protected void bindData(int position, T data) {
        }
    }
}
