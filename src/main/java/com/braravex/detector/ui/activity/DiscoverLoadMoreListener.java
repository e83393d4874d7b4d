/*
 * Adapts a DiscoverActivity to MyRecyclerView's load-more callback, so each load-more event from
 * the list calls the activity's loadNextPage.
 */
package com.braravex.detector.ui.activity;

import com.braravex.detector.view.MyRecyclerView;

final class DiscoverLoadMoreListener implements MyRecyclerView.OnLoadMoreListener {
  private final DiscoverActivity activity;

  private DiscoverLoadMoreListener(DiscoverActivity activity) {
    this.activity = activity;
  }

  @Override public void onLoadMore() {
    activity.loadNextPage();
  }

  public static MyRecyclerView.OnLoadMoreListener create(DiscoverActivity activity) {
    return new DiscoverLoadMoreListener(activity);
  }
}
