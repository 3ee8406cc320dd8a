/*
 * Fills both text fields of a KnowledgeHolder from the given row view when constructed; unbind
 * nulls them and the target, so a second unbind throws.
 */
package com.callerex.queenannesrevenge.business.mycourse.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callerex.queenannesrevenge.R;

/**
 * Looks up the title and lecturer views of a knowledge row in the resource tab. Both are required.
 */
public class MyCourseDetailsResourceFragment$KnowledgeHolder_ViewBinding implements Unbinder {
    private MyCourseDetailsResourceFragment.KnowledgeHolder target;

    @UiThread
    public MyCourseDetailsResourceFragment$KnowledgeHolder_ViewBinding(MyCourseDetailsResourceFragment.KnowledgeHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not a TextView, so a
        // mismatched row layout fails when the holder is created.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvLecturer = Utils.findRequiredViewAsType(source, R.id.tv_lecturer, "field 'mTvLecturer'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCourseDetailsResourceFragment.KnowledgeHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mTvLecturer = null;
    }
}
