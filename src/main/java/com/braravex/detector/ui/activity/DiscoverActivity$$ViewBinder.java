/*
 * Connects a DiscoverActivity to its layout. bind finds each required view in source, casts it
 * into the matching target field and attaches debounced click listeners that call onClickTitle and
 * onClickBack. unbind later clears the three view fields. A required view that is missing from the
 * layout makes Butter Knife fail during bind.
 */
package com.braravex.detector.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.braravex.detector.R;
import com.braravex.detector.view.MyRecyclerView;
import com.braravex.detector.view.font.FangZhengTextView;
import com.braravex.detector.view.refresh.StressRefreshLayout;

// Generated code from Butter Knife. Do not modify!
public class DiscoverActivity$$ViewBinder<T extends com.braravex.detector.ui.activity.DiscoverActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_discover, "field 'rvDiscover'");
    target.rvDiscover = finder.castView(view, R.id.rv_discover, "field 'rvDiscover'");
    view = finder.findRequiredView(source, R.id.ptr_recyclerView, "field 'ptrClassicFrameLayout'");
    target.ptrClassicFrameLayout = finder.castView(view, R.id.ptr_recyclerView, "field 'ptrClassicFrameLayout'");
    // The title view gets both a field and a click handler. DebouncingOnClickListener drops clicks
    // that arrive before it re-enables, so only separate taps count toward onClickTitle's five-tap
    // check.
    view = finder.findRequiredView(source, R.id.tv_title_title, "field 'tvTitleTitle' and method 'onClickTitle'");
    target.tvTitleTitle = finder.castView(view, R.id.tv_title_title, "field 'tvTitleTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClickTitle();
      }
    });
    // The back button is looked up only to attach its listener, so unbind has no field to clear
    // for it.
    view = finder.findRequiredView(source, R.id.tv_title_back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClickBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.rvDiscover = null;
    target.ptrClassicFrameLayout = null;
    target.tvTitleTitle = null;
  }
}
