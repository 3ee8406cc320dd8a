package com.callerex.queenannesrevenge.business.mycourse.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callerex.queenannesrevenge.R;

/**
 * Wires the tab bar, the pager, the title and the back button of the details layout. unbind()
 * releases them.
 */
public class MyCourseDetailsActivity_ViewBinding implements Unbinder {
  private MyCourseDetailsActivity target;

  private View navBackView;

  @UiThread
  public MyCourseDetailsActivity_ViewBinding(MyCourseDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCourseDetailsActivity_ViewBinding(final MyCourseDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTVNavTitle = Utils.findRequiredViewAsType(source, R.id.tv_nav_title, "field 'mTVNavTitle'", TextView.class);
    // The back button has no field, only a click handler; the reference is kept so unbind can
    // detach the listener.
    view = Utils.findRequiredView(source, R.id.iv_nav_back, "method 'onClickView'");
    navBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mTVNavTitle = null;

    navBackView.setOnClickListener(null);
    navBackView = null;
  }
}
