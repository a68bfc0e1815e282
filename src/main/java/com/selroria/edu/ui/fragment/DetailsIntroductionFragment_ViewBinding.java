/*
 * Binds DetailsIntroductionFragment's name, price, action button, teacher list and WebView by id.
 * Taps on the action button go to onViewClicked through a DebouncingOnClickListener, which drops
 * repeats fired too soon after the first. Each required lookup fails at bind time, naming the
 * field, when the id is missing or has the wrong type. unbind nulls all five fields and detaches
 * the listener. A second call to unbind throws, because target is cleared on the first call.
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

public class DetailsIntroductionFragment_ViewBinding implements Unbinder {
  private DetailsIntroductionFragment target;

  /**
   * Kept so unbind can remove the listener from the button it was set on.
   */
  private View clickView;

  @UiThread
  public DetailsIntroductionFragment_ViewBinding(final DetailsIntroductionFragment target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    // The same view backs enterTv and the click handler; castView checks it is a TextView, which
    // onViewClicked relies on when it casts the view and reads its label.
    clickView = Utils.findRequiredView(source, R.id.tv_live_introduction_enter, "field 'enterTv' and method 'onViewClicked'");
    target.enterTv = Utils.castView(clickView, R.id.tv_live_introduction_enter, "field 'enterTv'", TextView.class);
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    target.teacherListview = Utils.findRequiredViewAsType(source, R.id.teacher_listview, "field 'teacherListview'", NoScrollListView.class);
    target.courseWebView = Utils.findRequiredViewAsType(source, R.id.course_web_view, "field 'courseWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsIntroductionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind is detected at the check above.
    this.target = null;

    target.name = null;
    target.price = null;
    target.enterTv = null;
    target.teacherListview = null;
    target.courseWebView = null;

    // Detaching keeps taps from reaching onViewClicked after enterTv has been set to null.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
