/*
 * Wires WebViewActivity's views and click handlers for its layout. bind looks up each required
 * view by id from the source and stores the web view and the two title text views in the target's
 * fields. It also attaches debounced click listeners that forward to the target's onClickTitle,
 * close, back and onClickShare. unbind clears only the three stored fields, and the listeners stay
 * attached to their views.
 */
package com.braravex.detector.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.braravex.detector.R;

public class WebViewActivity$$ViewBinder<T extends com.braravex.detector.ui.activity.WebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web_stress_buluo, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_stress_buluo, "field 'webView'");
    view = finder.findRequiredView(source, R.id.tv_title_title, "field 'tvTitle' and method 'onClickTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title_title, "field 'tvTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClickTitle();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title_close, "field 'tvClose' and method 'close'");
    target.tvClose = finder.castView(view, R.id.tv_title_close, "field 'tvClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.close();
      }
    });
    // The back and share views are looked up only to receive listeners, so no field holds them and
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_title_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_webview_share, "method 'onClickShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        target.onClickShare();
      }
    });
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.tvTitle = null;
    target.tvClose = null;
  }
}
