/*
 * Binds the five row views of a knowledge-list holder to its fields by resource id when the holder
 * is built. unbind clears them again. It follows ButterKnife's Unbinder pattern: one binding per
 * holder, and unbind allowed once.
 */
package com.callerex.queenannesrevenge.business.mycourse.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callerex.queenannesrevenge.R;

public class MyCourseDetailsKnowledgeFragment$CourseKnowledgeHolder_ViewBinding implements Unbinder {
    private MyCourseDetailsKnowledgeFragment.CourseKnowledgeHolder target;

    @UiThread
    public MyCourseDetailsKnowledgeFragment$CourseKnowledgeHolder_ViewBinding(MyCourseDetailsKnowledgeFragment.CourseKnowledgeHolder target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the quoted field if the id is missing from
        // the row layout or holds a different view type.
        target.mTvIndex = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'mTvIndex'", TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvLecturer = Utils.findRequiredViewAsType(source, R.id.tv_lecturer, "field 'mTvLecturer'", TextView.class);
        target.mTvLiveTime = Utils.findRequiredViewAsType(source, R.id.tv_live_time, "field 'mTvLiveTime'", TextView.class);
        target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'mIvPlay'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyCourseDetailsKnowledgeFragment.CourseKnowledgeHolder target = this.target;
        // A second unbind is rejected instead of being silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before the fields are cleared, so this binding no longer keeps the
        // holder alive.
        this.target = null;

        target.mTvIndex = null;
        target.mTvTitle = null;
        target.mTvLecturer = null;
        target.mTvLiveTime = null;
        target.mIvPlay = null;
    }
}
