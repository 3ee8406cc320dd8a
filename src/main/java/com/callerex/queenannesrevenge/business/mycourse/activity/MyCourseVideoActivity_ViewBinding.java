/*
 * Binds MyCourseVideoActivity's bar, two title views and player view by id, and routes back-button
 * clicks to onViewClicked; unbind undoes both.
 */
package com.callerex.queenannesrevenge.business.mycourse.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callerex.queenannesrevenge.R;
import com.callerex.silentmarymodule.media.STMPlayerView;

public class MyCourseVideoActivity_ViewBinding implements Unbinder {
  private MyCourseVideoActivity target;

  private View navBackView;

  @UiThread
  public MyCourseVideoActivity_ViewBinding(MyCourseVideoActivity target) {
    // For an activity, the root searched is the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCourseVideoActivity_ViewBinding(final MyCourseVideoActivity target, View source) {
    this.target = target;

    target.mFLNav = Utils.findRequiredViewAsType(source, R.id.fl_nav, "field 'mFLNav'", FrameLayout.class);
    target.mTVNavTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_nav_title1, "field 'mTVNavTitle1'", TextView.class);
    target.mTVNavTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_nav_title2, "field 'mTVNavTitle2'", TextView.class);
    target.mPVPlayerView = Utils.findRequiredViewAsType(source, R.id.pv_video_view, "field 'mPVPlayerView'", STMPlayerView.class);
    View view;
    // Each required lookup fails with an error naming the field or method if the layout lacks that
    // id.
    view = Utils.findRequiredView(source, R.id.iv_nav_back, "method 'onViewClicked'");
    // Kept so that unbind can remove the click listener.
    navBackView = view;
    // The debouncing listener drops a click that arrives before the previous one has been let
    // through.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseVideoActivity target = this.target;
    // A second unbind throws because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFLNav = null;
    target.mTVNavTitle1 = null;
    target.mTVNavTitle2 = null;
    target.mPVPlayerView = null;

    // Clearing the listener stops the back view from keeping a reference to the activity through
    // the captured target.
    navBackView.setOnClickListener(null);
    navBackView = null;
  }
}
