/*
 * Attaches HomeFragment's view fields to a layout root and detaches them again. The constructor
 * looks up thirteen views by id and assigns each to the fragment's field; six of those views also
 * receive a click listener. unbind nulls the same fields, removes those six listeners and clears
 * its own references. A binding can be unbound once; a second call throws.
 */
package com.selroria.edu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.ui.view.NoScrollGridView;
import com.youth.banner.Banner;

/**
 * Binds HomeFragment's views by id and routes the clicks of six views to onViewClicked through
 * DebouncingOnClickListener, which drops rapid repeated taps. Every view with a listener is also
 * kept here so unbind can detach it.
 */
public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Holding the fragment lets unbind reach its fields; null marks the binding as already
     * cleared.
     */
    private HomeFragment target;

    /**
     * Each clickable view is kept here separately because unbind nulls the fragment's own fields
     * before it removes the listeners.
     */
    private View hotRlytView;

    private View recommendRlytView;

    private View courseCenterView;

    private View onlineCourseView;

    private View bimHorizonView;

    private View mineCourseView;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted description names the field in that error.
        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
        target.defaultBannerIv = Utils.findRequiredViewAsType(source, R.id.iv_default_banner, "field 'defaultBannerIv'", ImageView.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.home_banner_layout, "field 'banner'", Banner.class);
        target.noHotTv = Utils.findRequiredViewAsType(source, R.id.tv_no_hot_course, "field 'noHotTv'", TextView.class);
        target.noRecommendTv = Utils.findRequiredViewAsType(source, R.id.tv_no_recommend_course, "field 'noRecommendTv'", TextView.class);
        // Views that also get a listener are found and cast in two steps, so the uncast View can
        // be stored and given its listener. The description names both the field and the method
        // for the lookup error.
        View hotRlyt = Utils.findRequiredView(source, R.id.rlyt_hot, "field 'hotRlyt' and method 'onViewClicked'");
        target.hotRlyt = Utils.castView(hotRlyt, R.id.rlyt_hot, "field 'hotRlyt'", RelativeLayout.class);
        hotRlytView = hotRlyt;
        hotRlyt.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view itself is passed on, so onViewClicked can switch on its id.
                target.onViewClicked(v);
            }
        });
        View recommendRlyt = Utils.findRequiredView(source, R.id.rlyt_recommend, "field 'recommendRlyt' and method 'onViewClicked'");
        target.recommendRlyt = Utils.castView(recommendRlyt, R.id.rlyt_recommend, "field 'recommendRlyt'", RelativeLayout.class);
        recommendRlytView = recommendRlyt;
        recommendRlyt.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.hotGridView = Utils.findRequiredViewAsType(source, R.id.hot_grid_view, "field 'hotGridView'", NoScrollGridView.class);
        target.recommendGridView = Utils.findRequiredViewAsType(source, R.id.recommend_grid_view, "field 'recommendGridView'", NoScrollGridView.class);
        View courseCenter = Utils.findRequiredView(source, R.id.tv_home_course_center, "field 'courseCenterTv' and method 'onViewClicked'");
        target.courseCenterTv = Utils.castView(courseCenter, R.id.tv_home_course_center, "field 'courseCenterTv'", TextView.class);
        courseCenterView = courseCenter;
        courseCenter.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View onlineCourse = Utils.findRequiredView(source, R.id.tv_home_online_course, "field 'onlineCourseTv' and method 'onViewClicked'");
        target.onlineCourseTv = Utils.castView(onlineCourse, R.id.tv_home_online_course, "field 'onlineCourseTv'", TextView.class);
        onlineCourseView = onlineCourse;
        onlineCourse.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View bimHorizon = Utils.findRequiredView(source, R.id.tv_home_bim_horizon, "field 'bimHorizonTv' and method 'onViewClicked'");
        target.bimHorizonTv = Utils.castView(bimHorizon, R.id.tv_home_bim_horizon, "field 'bimHorizonTv'", TextView.class);
        bimHorizonView = bimHorizon;
        bimHorizon.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View mineCourse = Utils.findRequiredView(source, R.id.tv_home_mine_course, "field 'mineCourseTv' and method 'onViewClicked'");
        target.mineCourseTv = Utils.castView(mineCourse, R.id.tv_home_mine_course, "field 'mineCourseTv'", TextView.class);
        mineCourseView = mineCourse;
        mineCourse.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target and then nulling it makes a second unbind fail with IllegalStateException
        // instead of running again.
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment holds no references to the old view tree.
        target.swipeToLoadLayout = null;
        target.defaultBannerIv = null;
        target.banner = null;
        target.noHotTv = null;
        target.noRecommendTv = null;
        target.hotRlyt = null;
        target.recommendRlyt = null;
        target.hotGridView = null;
        target.recommendGridView = null;
        target.courseCenterTv = null;
        target.onlineCourseTv = null;
        target.bimHorizonTv = null;
        target.mineCourseTv = null;

        // Each listener is an anonymous class that holds target, so removing it cuts the link from
        // the views back to the fragment.
        hotRlytView.setOnClickListener(null);
        hotRlytView = null;
        recommendRlytView.setOnClickListener(null);
        recommendRlytView = null;
        courseCenterView.setOnClickListener(null);
        courseCenterView = null;
        onlineCourseView.setOnClickListener(null);
        onlineCourseView = null;
        bimHorizonView.setOnClickListener(null);
        bimHorizonView = null;
        mineCourseView.setOnClickListener(null);
        mineCourseView = null;
    }
}
