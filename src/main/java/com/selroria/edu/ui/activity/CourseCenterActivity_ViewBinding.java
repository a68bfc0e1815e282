/*
 * ButterKnife binding for CourseCenterActivity. The constructor looks up every annotated view in
 * source, assigns each to its activity field, and wires the three tab layouts to the activity's
 * onClick through debouncing listeners. unbind reverses this: it nulls the fields and removes
 * those listeners. Because target is cleared, a second unbind throws IllegalStateException.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.ui.view.MultiFilterView;
import com.selroria.edu.ui.view.TopBar;

public class CourseCenterActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null to mark the binding as cleared.
   */
  private CourseCenterActivity target;

  /**
   * Kept so unbind can detach the click listeners added to these three layouts.
   */
  private View subjectLayoutView;
  private View teacherLayoutView;
  private View sortLayoutView;

  @UiThread public CourseCenterActivity_ViewBinding(CourseCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_course_center, "field 'topBar'", TopBar.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.searchLlyt = Utils.findRequiredViewAsType(source, R.id.llyt_search, "field 'searchLlyt'", LinearLayout.class);
    target.searchEdt = Utils.findRequiredViewAsType(source, R.id.edt_search_name, "field 'searchEdt'", EditText.class);
    target.deleteIv = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'deleteIv'", ImageView.class);
    target.courseListView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'courseListView'", ListView.class);
    target.filterView = Utils.findRequiredViewAsType(source, R.id.mfv_course_center, "field 'filterView'", MultiFilterView.class);
    // Looked up as a plain View because the coverV field is typed View.
    target.coverV = Utils.findRequiredView(source, R.id.view_cover, "field 'coverV'");
    target.nullText = Utils.findRequiredViewAsType(source, R.id.null_text, "field 'nullText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subject_layout, "method 'onClick'");
    subjectLayoutView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after another, so a double tap
    // does not toggle a tab twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.teacher_layout, "method 'onClick'");
    teacherLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sort_layout, "method 'onClick'");
    sortLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The lists keep the annotation order, which gives the subject, teacher and sort indexes 0 to
    // 2 that the activity uses.
    target.layoutList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.subject_layout, "field 'layoutList'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.teacher_layout, "field 'layoutList'", LinearLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.sort_layout, "field 'layoutList'", LinearLayout.class));
    target.textViewList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.subject_text, "field 'textViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.teacher_text, "field 'textViewList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.sort_text, "field 'textViewList'", TextView.class));
    target.imageViewList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.subject_image, "field 'imageViewList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.teacher_image, "field 'imageViewList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.sort_image, "field 'imageViewList'", ImageView.class));
  }

  @CallSuper
  @Override public void unbind() {
    // Clears the activity's fields first, then detaches each tab listener and drops the stored
    // layout views.
    CourseCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.swipeToLoadLayout = null;
    target.searchLlyt = null;
    target.searchEdt = null;
    target.deleteIv = null;
    target.courseListView = null;
    target.filterView = null;
    target.coverV = null;
    target.nullText = null;
    target.layoutList = null;
    target.textViewList = null;
    target.imageViewList = null;

    subjectLayoutView.setOnClickListener(null);
    subjectLayoutView = null;
    teacherLayoutView.setOnClickListener(null);
    teacherLayoutView = null;
    sortLayoutView.setOnClickListener(null);
    sortLayoutView = null;
  }
}
