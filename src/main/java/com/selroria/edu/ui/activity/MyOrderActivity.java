/*
 * Shows the user's orders as five tabbed pages, one order list per status, in a view pager linked
 * to a tab strip. initViews builds the pages from the parallel title and status arrays and hands
 * them to an adapter; initData and initListeners do nothing.
 */
package com.selroria.edu.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseActivity;
import com.selroria.edu.ui.fragment.OrderFragment;
import com.selroria.edu.ui.view.TopBar;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity{
    @BindView(R.id.topbar_my_order)
    TopBar topBar;
    @BindView(R.id.tabLayout_my_order)
    TabLayout tabLayout;
    @BindView(R.id.viewPager_my_order)
    ViewPager viewPager;

    /**
     * Holds every page fragment. The adapter reads it by position, so it must be filled before the
     * adapter is set.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles = {"全部","未支付","已退款","已支付","已取消"};
    /**
     * Runs parallel to tabTitles: index i here is the status passed to the page titled
     * tabTitles[i], so both arrays must keep the same length and order.
     */
    private String[] statusCodes = {"","INIT","REFUND","SUCCESS","CANCEL"};

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_order;
    }

    @Override
    protected void initViews() {

        topBar.setTitle("我的订单");

        // For example, page 1 gets statusCodes[1], "INIT", and page 3 gets "SUCCESS".
        fragments.add(OrderFragment.newInstance(statusCodes[0]));
        fragments.add(OrderFragment.newInstance(statusCodes[1]));
        fragments.add(OrderFragment.newInstance(statusCodes[2]));
        fragments.add(OrderFragment.newInstance(statusCodes[3]));
        fragments.add(OrderFragment.newInstance(statusCodes[4]));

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
                return tabTitles[position];
            }
        });

        // Called after setAdapter so the tab strip builds its tabs and labels from the adapter's
        // page count and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {

    }
}
