/*
 * Extends SmartTabLayout so the selected tab's text is drawn at 20dip and the previously selected
 * tab's text returns to 15dip. currentPosition holds the enlarged tab. The page listener resizes
 * both tabs and then reads the pager's current item, so setViewPager must be called before any
 * page is selected.
 */
package com.selroria.edu.ui.view.date;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class ViewPagerIndicator extends SmartTabLayout {
    private ScrollMode mode = ScrollMode.CLICK;
    private int currentPosition;
    private ViewPager viewPager;


    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initListeners();
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initListeners() {

        this.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.i("ViewPagerIndicator", "onPageSelected: " + position);
                updateTextSize(position);

                // Updated only after updateTextSize, which needs the old value; moving from tab 1
                // to 3 shrinks tab 1, enlarges tab 3, then stores 3.
                currentPosition = viewPager.getCurrentItem();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("ViewPagerIndicator", "onPageScrollStateChanged: " + state);
            }
        });

        this.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
            }
        });
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        this.viewPager = viewPager;
    }

    private void updateTextSize(int newPos) {
        ((TextView) this.getTabAt(currentPosition)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        ((TextView) this.getTabAt(newPos)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Enlarges the given tab without shrinking any other, which fits setting the first tab before
     * any selection; each tab view must be a TextView for the cast.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        ((TextView) this.getTabAt(currentPosition)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
    }

    public enum ScrollMode {
        CLICK,
        DRAGGING
    }
}
