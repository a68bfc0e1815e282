package com.selroria.edu.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 支持控制是否可滑动的滑动ViewPager
 */
public class CustomViewPager extends ViewPager {
    /**
     * Defaults to false, so touch paging is off until setCanScroll(true) is called.
     */
    private boolean canScroll;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean scroller) {
        this.canScroll = scroller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from intercept lets child views receive the touches.
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
