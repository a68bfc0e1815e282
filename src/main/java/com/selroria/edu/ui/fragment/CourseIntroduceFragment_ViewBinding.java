/*
 * Connects CourseIntroduceFragment to its layout. The constructor assigns five display views by
 * id, then, for each of the three action TextViews, assigns the field and attaches a debouncing
 * click listener that forwards to the fragment's onClick. The three clickable views are kept in
 * fields so unbind can detach their listeners after nulling every bound field; unbind throws if
 * called twice.
 */
package com.selroria.edu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.NoScrollListView;

public class CourseIntroduceFragment_ViewBinding implements Unbinder {
  private CourseIntroduceFragment target;

  private View downloadView;
  private View collectView;
  private View showView;

  @UiThread
  public CourseIntroduceFragment_ViewBinding(final CourseIntroduceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent from the layout or
    // the view has a different type, so layout mismatches surface at binding time.
    target.courseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'courseName'", TextView.class);
    target.coursePrice = Utils.findRequiredViewAsType(source, R.id.course_price, "field 'coursePrice'", TextView.class);
    target.sourcePrice = Utils.findRequiredViewAsType(source, R.id.course_price_two, "field 'sourcePrice'", TextView.class);
    target.courseWebView = Utils.findRequiredViewAsType(source, R.id.course_webView, "field 'courseWebView'", WebView.class);
    target.teacherListView = Utils.findRequiredViewAsType(source, R.id.teacher_list_view, "field 'teacherListView'", NoScrollListView.class);
    View view;
    // The untyped view is kept for the listener and cast once for the field. The description names
    // both the field and the method, so a missing id reports what needed it.
    view = Utils.findRequiredView(source, R.id.tv_course_detail_download, "field 'downloadTv' and method 'onClick'");
    target.downloadTv = Utils.castView(view, R.id.tv_course_detail_download, "field 'downloadTv'", TextView.class);
    downloadView = view;
    // DebouncingOnClickListener ignores repeat clicks delivered before it re-enables itself on the
    // main thread, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_course_detail_collect, "field 'collectTv' and method 'onClick'");
    target.collectTv = Utils.castView(view, R.id.tv_course_detail_collect, "field 'collectTv'", TextView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_course_detail_show, "field 'showTv' and method 'onClick'");
    target.showTv = Utils.castView(view, R.id.tv_course_detail_show, "field 'showTv'", TextView.class);
    showView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local before nulling the field marks the binding as cleared while the
    // rest of unbind still reaches the fragment's fields.
    CourseIntroduceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.courseName = null;
    target.coursePrice = null;
    target.sourcePrice = null;
    target.courseWebView = null;
    target.teacherListView = null;
    target.downloadTv = null;
    target.collectTv = null;
    target.showTv = null;

    // Detaching the listeners drops the views' references to the fragment held through the
    // anonymous listener classes.
    downloadView.setOnClickListener(null);
    downloadView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    showView.setOnClickListener(null);
    showView = null;
  }
}
