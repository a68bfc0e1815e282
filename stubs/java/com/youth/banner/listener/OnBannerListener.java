package com.youth.banner.listener;

/** Stand-in for the Banner library (not served here): told which banner page was tapped. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
