/*
 * Serves a ViewPager the fragments held in a list, returning them by position, with the page count
 * equal to the list size.
 */
package com.selroria.edu.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    protected ViewPagerAdapter() {
        super(null);
    }

}
