/*
 * Connects a WebActivity to its layout. The constructor finds the web view, the title text and the
 * back button in the given root view and stores them in the activity's fields. Clicks on the back
 * button go through a debouncing listener to onViewClicked. unbind later clears those fields and
 * the listener.
 */
package com.zendeto.bozhuan;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  private View viewBack;

  public WebActivity_ViewBinding(WebActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    target.mWeb = Utils.findRequiredViewAsType(source, R.id.mWeb, "field 'mWeb'", WebView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.capture_imageview_back, "field 'captureImageviewBack' and method 'onViewClicked'");
    target.captureImageviewBack = Utils.castView(view, R.id.capture_imageview_back, "field 'captureImageviewBack'", ImageButton.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeb = null;
    target.tvTitle = null;
    target.captureImageviewBack = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
