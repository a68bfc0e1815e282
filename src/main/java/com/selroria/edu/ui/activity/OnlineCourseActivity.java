/*
 * Presents live courses as three tabbed pages in a pager linked to a tab strip. Each page is a
 * fragment built with its own numeric argument. All setup happens in initViews; initData and
 * initListeners are empty.
 */
package com.selroria.edu.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.ui.fragment.LiveFragment;
import com.selroria.edu.ui.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class OnlineCourseActivity extends BaseActivity{
    @BindView(R.id.topbar_online_course)
    TopBar topBar;
    @BindView(R.id.tabLayout_live)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;


    /**
     * Tab labels, read by position in getPageTitle. Their order must match the order in which
     * fragments are added below.
     */
    private String[] titles = {"正在直播", "直播预告", "往期回顾"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_course;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("直播课程");
        // Declared final so the anonymous adapter can capture it. The list is reachable only
        // through that adapter.
        final List<Fragment> fragments = new ArrayList<>();
        // The arguments go 2, 1, 3, not in ascending order, so the first tab uses 2, the second 1
        // and the third 3.
        fragments.add(LiveFragment.newInstance(2));
        fragments.add(LiveFragment.newInstance(1));
        fragments.add(LiveFragment.newInstance(3));

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
                return titles[position];
            }
        });
        // Runs after setAdapter so the three tabs are created from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }
}
