package com.aspsine.swipetoloadlayout;

/** Stand-in for the SwipeToLoadLayout library (not served here): told when a refresh starts. */
public interface OnRefreshListener {
    void onRefresh();
}
