/*
 * Connects the live-details screen's fields to views in its layout. The constructor looks up five
 * views by id under the given root and stores them on the activity, and unbind clears them again.
 * The constructor runs on the UI thread before the activity uses those fields, and unbind may run
 * only once.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.TopBar;

public class JLLiveDetailsActivity_ViewBinding implements Unbinder {
    private JLLiveDetailsActivity target;

    @UiThread
    public JLLiveDetailsActivity_ViewBinding(JLLiveDetailsActivity target, View source) {
        this.target = target;

        // Each lookup throws and names the quoted field if the id is absent or the view has
        // another type, so a layout change fails here rather than later.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_live_details, "field 'topBar'", TopBar.class);
        target.liveBg = Utils.findRequiredViewAsType(source, R.id.live_bg, "field 'liveBg'", ImageView.class);
        target.liveTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_live_time, "field 'liveTimeTv'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout_live_detail, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JLLiveDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.liveBg = null;
        target.liveTimeTv = null;
        target.tabLayout = null;
        target.viewPager = null;
    }
}
