/*
 * Fills the four TextView fields of a MyCourseHolder row from views found by id under the row's
 * root, and clears those fields again in unbind.
 */
package com.callerex.queenannesrevenge.business.mycourse.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.callerex.queenannesrevenge.R;

public class MyCourseActivity$MyCourseHolder_ViewBinding implements Unbinder {
  private MyCourseActivity.MyCourseHolder target;

  @UiThread
  public MyCourseActivity$MyCourseHolder_ViewBinding(MyCourseActivity.MyCourseHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the row layout lacks that id or holds
    // another view type there.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvLecturer = Utils.findRequiredViewAsType(source, R.id.tv_lecturer, "field 'mTvLecturer'", TextView.class);
    target.mTvRecentLiveTime = Utils.findRequiredViewAsType(source, R.id.tv_recent_live_time, "field 'mTvRecentLiveTime'", TextView.class);
    target.mTvPlaybackAbortTime = Utils.findRequiredViewAsType(source, R.id.tv_playback_abort_time, "field 'mTvPlaybackAbortTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseActivity.MyCourseHolder target = this.target;
    // Target is dropped before the fields are nulled, so a second unbind call throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvLecturer = null;
    target.mTvRecentLiveTime = null;
    target.mTvPlaybackAbortTime = null;
  }
}
