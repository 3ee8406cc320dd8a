/*
 * Binds a PDFViewActivity to its layout. The constructor looks up four views by id and stores them
 * in the activity's fields, and it routes clicks on the back image to onClickView. unbind clears
 * all of these again. The one-argument constructor searches the window's decor view, so it must
 * run after the activity's content view is set. A required view missing from that root fails the
 * lookup with a message naming the field or method.
 */
package com.callerex.queenannesrevenge.common.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callerex.queenannesrevenge.R;
import com.github.barteksc.pdfviewer.PDFView;

/**
 * Wires the activity's fields and click handler to views in its layout. unbind() releases them.
 */
public class PDFViewActivity_ViewBinding implements Unbinder {
  private PDFViewActivity target;

  /**
   * Kept only so unbind can detach the listener, since the activity has no field for this view.
   */
  private View navBackView;

  @UiThread
  public PDFViewActivity_ViewBinding(PDFViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PDFViewActivity_ViewBinding(final PDFViewActivity target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mPdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'mPdfView'", PDFView.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    target.mTVNavTitle = Utils.findRequiredViewAsType(source, R.id.tv_nav_title, "field 'mTVNavTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_nav_back, "method 'onClickView'");
    navBackView = view;
    // The debouncing listener ignores a click that comes before the reset it posts after the
    // previous click has run. A quick double tap therefore reaches onClickView once.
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
    PDFViewActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mPdfView = null;
    target.mTvProgress = null;
    target.mTVNavTitle = null;

    // Removing the listener drops the anonymous class's captured reference to the activity.
    navBackView.setOnClickListener(null);
    navBackView = null;
  }
}
