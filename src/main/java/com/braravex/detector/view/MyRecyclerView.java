/*
 * RecyclerView that calls OnLoadMoreListener.onLoadMore when scrolling comes to rest with the last
 * item fully visible and the last scroll step moving down. The scroll listener is attached in both
 * constructors and reads loadMoreListener only when it fires, so the listener can be set or
 * changed at any time.
 */
package com.braravex.detector.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Recycler View subclass that adds support for detecting when the user is near the bottom
 */
public class MyRecyclerView extends RecyclerView {


    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    OnLoadMoreListener loadMoreListener;


    public MyRecyclerView(Context context){
        super(context);
        initScrollListener();
    }

    public MyRecyclerView(Context context, AttributeSet attrs){
        super(context, attrs);
        initScrollListener();
    }

    private void initScrollListener() {
        OnScrollListener scrollListener = new OnScrollListener() {
            boolean scrolledDown = true;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A layout manager that is not a LinearLayoutManager throws ClassCastException
                // here.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 10 items the check passes only when position 9, the last one, is completely
                // visible.
                if((newState==SCROLL_STATE_IDLE)&& (linearLayoutManager.findLastCompletelyVisibleItemPosition() == linearLayoutManager.getItemCount()-1)) {
                    if (scrolledDown && loadMoreListener!=null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll with dy of 0 or less, upward or sideways only, clears the flag, so a
                // stop after scrolling up does not load more.
                if (dy > 0) {
                    scrolledDown = true;
                } else {
                    scrolledDown = false;
                }
            }
        };
        this.setOnScrollListener(scrollListener);
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return loadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
