/*
 * Connects CourseDetails96kActivity's three view fields to the views with matching ids in the
 * given root, and fails if any is missing or of the wrong type. unbind clears those fields again
 * and may be called only once per binding.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.course96k.SpeedVideoPlayer;

public class CourseDetails96kActivity_ViewBinding implements Unbinder {
    private CourseDetails96kActivity target;

    @UiThread
    public CourseDetails96kActivity_ViewBinding(CourseDetails96kActivity target, View source) {
        this.target = target;

        target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'mVideoPlayer'", SpeedVideoPlayer.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout_course_detail, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseDetails96kActivity target = this.target;
        // A second unbind throws, because the first one already dropped the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoPlayer = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
