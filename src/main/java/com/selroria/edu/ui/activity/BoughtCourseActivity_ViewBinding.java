/*
 * Finds the activity's top bar, swipe layout, list and placeholder text under source, checking
 * each type through Butter Knife's Utils, which throws if an id is missing. unbind nulls those
 * four fields and the stored activity, and throws if called again.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.ui.view.TopBar;

public class BoughtCourseActivity_ViewBinding implements Unbinder {
  private BoughtCourseActivity target;

  @UiThread
  public BoughtCourseActivity_ViewBinding(BoughtCourseActivity target, View source) {
    this.target = target;
    target.topBar = Utils.findRequiredViewAsType(source,
        R.id.topbar_bought_course, "field 'topBar'", TopBar.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source,
        R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.courseListView = Utils.findRequiredViewAsType(source,
        R.id.swipe_target, "field 'courseListView'", RecyclerView.class);
    target.nullText = Utils.findRequiredViewAsType(source,
        R.id.null_text, "field 'nullText'", TextView.class);
  }

  /**
   * The target check makes a second unbind fail instead of doing nothing; activity code running
   * afterwards sees these views as null.
   */
  @Override
  @CallSuper
  public void unbind() {
    BoughtCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.swipeToLoadLayout = null;
    target.courseListView = null;
    target.nullText = null;
  }
}
