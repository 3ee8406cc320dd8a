/*
 * Finds each bound view in the activity's layout, casts it into the matching LoginActivity field
 * and routes clicks on six views to onViewClick; the loading image gets a field only. The clicked
 * views are remembered so unbind can null the fields, detach every listener and drop the target,
 * after which another unbind throws.
 */
package com.callerex.queenannesrevenge.basic.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callerex.queenannesrevenge.R;

/**
 * Wires the activity's fields and click handlers to views in its layout. unbind() releases them.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * One reference per clicked view, since two of them have no field on the activity and all six
   * listeners must be removed later.
   */
  private View loginContainerView;
  private View usernameView;
  private View passwordView;
  private View submitContainerView;
  private View verificationCodeLoginView;
  private View registerRemindView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view is the search root, so every id is looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description when the id is absent, so a layout that
    // loses this view fails at bind time.
    view = Utils.findRequiredView(source, R.id.rl_container, "field 'mLoginContainer' and method 'onViewClick'");
    target.mLoginContainer = Utils.castView(view, R.id.rl_container, "field 'mLoginContainer'", RelativeLayout.class);
    loginContainerView = view;
    // Every listener forwards to the same onViewClick, which switches on the view id; the
    // debouncing base drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_username_et, "field 'mETUsername' and method 'onViewClick'");
    target.mETUsername = Utils.castView(view, R.id.et_username_et, "field 'mETUsername'", EditText.class);
    usernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_password_et, "field 'mETPassWord' and method 'onViewClick'");
    target.mETPassWord = Utils.castView(view, R.id.et_password_et, "field 'mETPassWord'", EditText.class);
    passwordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_submit_container, "field 'mRLLoginSubmitCon' and method 'onViewClick'");
    target.mRLLoginSubmitCon = Utils.castView(view, R.id.rl_submit_container, "field 'mRLLoginSubmitCon'", RelativeLayout.class);
    submitContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Bound as a field only, with no click handler, so no view reference needs keeping.
    target.mIVSubLoading = Utils.findRequiredViewAsType(source, R.id.iv_submit_loading, "field 'mIVSubLoading'", ImageView.class);
    // These two text views are only click sources; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.tv_verification_code_login, "method 'onViewClick'");
    verificationCodeLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register_remind, "method 'onViewClick'");
    registerRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind fails at the check above.
    this.target = null;

    target.mLoginContainer = null;
    target.mETUsername = null;
    target.mETPassWord = null;
    target.mRLLoginSubmitCon = null;
    target.mIVSubLoading = null;

    // Detaching the listeners drops the references the anonymous handlers hold to the activity.
    loginContainerView.setOnClickListener(null);
    loginContainerView = null;
    usernameView.setOnClickListener(null);
    usernameView = null;
    passwordView.setOnClickListener(null);
    passwordView = null;
    submitContainerView.setOnClickListener(null);
    submitContainerView = null;
    verificationCodeLoginView.setOnClickListener(null);
    verificationCodeLoginView = null;
    registerRemindView.setOnClickListener(null);
    registerRemindView = null;
  }
}
