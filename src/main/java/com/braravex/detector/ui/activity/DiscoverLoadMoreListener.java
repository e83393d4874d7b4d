package com.braravex.detector.ui.activity;

import com.braravex.detector.view.MyRecyclerView;

final class DiscoverLoadMoreListener implements MyRecyclerView.OnLoadMoreListener {
  private final DiscoverActivity activity;

  private DiscoverLoadMoreListener(DiscoverActivity activity) {
    this.activity = activity;
  }

  @Override public void onLoadMore() {
    activity._lambda$setListener$0();
  }

  public static MyRecyclerView.OnLoadMoreListener lambdaFactory$(DiscoverActivity activity) {
    return new DiscoverLoadMoreListener(activity);
  }
}
