/*
 * Binds the login screen's views to the activity's fields and routes clicks on five views to
 * onViewClick. The constructor looks up each view by id in the given source view, casts it to the
 * field's type and attaches a debouncing click listener. References to the clickable views are
 * kept so that unbind can remove their listeners, and unbind also nulls the activity's fields. A
 * second unbind throws, because the first one clears target.
 */
package com.callerex.queenannesrevenge.basic.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callerex.queenannesrevenge.R;

public class LoginPhoneCheckedLoginActivity_ViewBinding implements Unbinder {
  private LoginPhoneCheckedLoginActivity target;

  private View loginContainerView;
  private View checkCodeView;
  private View submitContainerView;
  private View registerRemindView;
  private View navBackView;

  @UiThread
  public LoginPhoneCheckedLoginActivity_ViewBinding(LoginPhoneCheckedLoginActivity target) {
    // Binding from the activity alone uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginPhoneCheckedLoginActivity_ViewBinding(final LoginPhoneCheckedLoginActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.rl_container, "field 'mLoginContainer' and method 'onViewClick'");
    target.mLoginContainer = Utils.castView(view, R.id.rl_container, "field 'mLoginContainer'", RelativeLayout.class);
    loginContainerView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap does not send
    // two requests or two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mETUsername = Utils.findRequiredViewAsType(source, R.id.et_username_et, "field 'mETUsername'", EditText.class);
    target.mETPassWord = Utils.findRequiredViewAsType(source, R.id.et_password_et, "field 'mETPassWord'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_phone_checked, "field 'mTVCheckCode' and method 'onViewClick'");
    target.mTVCheckCode = Utils.castView(view, R.id.tv_phone_checked, "field 'mTVCheckCode'", TextView.class);
    checkCodeView = view;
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
    target.mIVSubLoading = Utils.findRequiredViewAsType(source, R.id.iv_submit_loading, "field 'mIVSubLoading'", ImageView.class);
    // This view and the back button below have no field in the activity; they are kept here only
    // so unbind can clear their listeners.
    view = Utils.findRequiredView(source, R.id.tv_register_remind, "method 'onViewClick'");
    registerRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_nav_back, "method 'onViewClick'");
    navBackView = view;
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
    LoginPhoneCheckedLoginActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already-cleared view
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginContainer = null;
    target.mETUsername = null;
    target.mETPassWord = null;
    target.mTVCheckCode = null;
    target.mRLLoginSubmitCon = null;
    target.mIVSubLoading = null;

    // Removing each listener drops its reference to the activity before the view fields are
    // cleared.
    loginContainerView.setOnClickListener(null);
    loginContainerView = null;
    checkCodeView.setOnClickListener(null);
    checkCodeView = null;
    submitContainerView.setOnClickListener(null);
    submitContainerView = null;
    registerRemindView.setOnClickListener(null);
    registerRemindView = null;
    navBackView.setOnClickListener(null);
    navBackView = null;
  }
}
