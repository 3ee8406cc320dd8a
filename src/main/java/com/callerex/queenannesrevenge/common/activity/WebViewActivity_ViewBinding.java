/*
 * Binds a WebViewActivity to its layout: three views are stored in the activity's fields, and taps
 * on the back image reach onClickView. unbind undoes both. The one-argument constructor searches
 * the window's decor view, so the content view must already be set when it is called.
 */
package com.callerex.queenannesrevenge.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callerex.queenannesrevenge.R;

/**
 * Wires the activity's fields and click handler to views in its layout. unbind() releases them.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * Held only so unbind can take the click listener off again.
   */
  private View navBackView;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mTVNavTitle = Utils.findRequiredViewAsType(source, R.id.tv_nav_title, "field 'mTVNavTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_nav_back, "method 'onClickView'");
    navBackView = view;
    // Debounced, so taps that come in rapid succession on the back image do not call onClickView
    // repeatedly.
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
    WebViewActivity target = this.target;
    // Because target is nulled below, a repeated unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mWebView = null;
    target.mTVNavTitle = null;

    // Detaching the listener releases its captured reference to the activity.
    navBackView.setOnClickListener(null);
    navBackView = null;
  }
}
