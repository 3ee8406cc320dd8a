/*
 * Shows a string as centered text in a TextView that is built in code and fills its parent.
 * bindData replaces the text each time the row is bound.
 */
package com.callerex.commonmodule.adapter.holder;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albeza.recycler.RecyclerAdapter;

import java.util.List;

public final class ErrorHolder extends RecyclerAdapter.Holder<String> {

    public ErrorHolder(ViewGroup parent) {
        super(parent, new TextView(parent.getContext()));
        // The view is created in code rather than inflated, so its size is set here explicitly to
        // match the parent.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) itemView).setGravity(Gravity.CENTER);
    }

    @Override
    protected void bindData(int position, String data, @NonNull List<Object> payloads) {
        ((TextView) itemView).setText(data);
    }

}
