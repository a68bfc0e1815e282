package com.selroria.edu.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selroria.edu.tools.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment切换管理器
 */
public class FragmentSwitcher {
    /**
     * Singleton per activity: a call from another activity (a new MainActivity after the old one
     * was closed) starts a new switcher on that activity's fragment manager.
     */
    private static FragmentSwitcher instance;
    private int containerId;
    private Map<Integer, Fragment> fragments;
    private FragmentManager fragmentManager;

    /**
     * 获取单例对象
     *
     * @param containerId 容器ID
     */
    public static FragmentSwitcher getInstance(FragmentActivity activity, int containerId) {
        if (instance == null || instance.fragmentManager != activity.getSupportFragmentManager()) {
            instance = new FragmentSwitcher(activity, containerId);
        }
        return instance;
    }

    private FragmentSwitcher(FragmentActivity activity, int containerId) {
        this.containerId = containerId;
        fragmentManager = activity.getSupportFragmentManager();
        fragments = new HashMap<>();
    }

    /**
     * 根据tab的下标来展示不同的fragment
     */
    public void showTab(int index) {
        // Hiding is committed as its own transaction, separate from the show below.
        hideAllTabs();
        Fragment fragmentToShow;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragments.containsKey(index)) {
            fragmentToShow = fragments.get(index);
        } else {
            // Each tab is created lazily on its first show. Tabs 1 and 2 use Constants.typeIds[0]
            // and [1]. Indexes other than 0–3 create nothing.
            switch (index) {
                case 0:
                    fragments.put(index, new HomeFragment());
                    break;
                case 1:
                case 2:
                    fragments.put(index, CoachCourseFragment.newInstance(Constants.typeIds[index - 1]));
                    break;
                case 3:
                    fragments.put(index, new MineFragment());
                    break;
                default:
                    break;
            }
            fragmentToShow = fragments.get(index);
            // Added only the first time; later shows reuse the cached fragment, so its state is
            // kept between tab switches.
            transaction.add(containerId, fragmentToShow);
        }
        transaction.show(fragmentToShow);
        // Allows switching tabs after onSaveInstanceState without throwing.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有tab
     */
    public void hideAllTabs() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments.values()) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }
}
