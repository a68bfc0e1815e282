/*
 * Copies the live course screen's top bar, tab strip and pager from the source view into the
 * activity's fields. unbind later nulls those fields.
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
import com.selroria.edu.ui.view.TopBar;

public class OnlineCourseActivity_ViewBinding implements Unbinder {
  private OnlineCourseActivity target;

  @UiThread
  public OnlineCourseActivity_ViewBinding(OnlineCourseActivity target, View source) {
    this.target = target;

    // These ids must exist in the activity's layout. A missing id or a view of another type makes
    // the lookup throw while binding.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_online_course, "field 'topBar'", TopBar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout_live, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineCourseActivity target = this.target;
    // unbind is one-shot: target is nulled next, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds the bound views.
    target.topBar = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
