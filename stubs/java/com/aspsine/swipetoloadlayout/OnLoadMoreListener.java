package com.aspsine.swipetoloadlayout;

/** Stand-in for the SwipeToLoadLayout library (not served here): told when a load-more starts. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
