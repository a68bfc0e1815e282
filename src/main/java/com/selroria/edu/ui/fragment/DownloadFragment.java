/*
 * Builds the download screen: a tab strip above a swiping pager with two pages, finished downloads
 * and downloads in progress. initViews creates both page fragments and gives the pager an adapter
 * that reads the fragments list and tabTitles by the same index, then links the tabs to the pager.
 */
package com.selroria.edu.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseFragment;

import java.util.ArrayList;

/**
 * 下载Tab界面的Fragment
 */

public class DownloadFragment extends BaseFragment {

    @BindView(R.id.tabLayout_download)
    TabLayout tabLayout;
    @BindView(R.id.viewPager_download)
    ViewPager viewPager;

    /**
     * Titles pair with fragments by index: 0 is DownloadedFragment and 1 is DownloadingFragment,
     * so the two must keep the same order and length.
     */
    private String[] tabTitles = {"已完成", "下载中"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download;
    }


    @Override
    protected void initViews() {

        fragments.add(new DownloadedFragment());
        fragments.add(new DownloadingFragment());

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });

        // This must follow setAdapter, because the tabs are built from the adapter's page count
        // and titles.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
