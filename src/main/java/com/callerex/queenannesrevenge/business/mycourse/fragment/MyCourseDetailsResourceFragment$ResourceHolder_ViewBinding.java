/*
 * Fills the title field of a ResourceHolder from the given row view; unbind clears it and the
 * target, so unbinding twice throws.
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
 * Looks up the title view of a resource row. It is required.
 */
public class MyCourseDetailsResourceFragment$ResourceHolder_ViewBinding implements Unbinder {
    private MyCourseDetailsResourceFragment.ResourceHolder target;

    @UiThread
    public MyCourseDetailsResourceFragment$ResourceHolder_ViewBinding(MyCourseDetailsResourceFragment.ResourceHolder target, View source) {
        this.target = target;

        // Throws when tv_title is missing or not a TextView; the knowledge row uses the same id
        // for its title.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCourseDetailsResourceFragment.ResourceHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first is what the null check above depends on.
        this.target = null;

        target.mTvTitle = null;
    }
}
