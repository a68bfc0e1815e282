/*
 * Binds the payment success screen's top bar and button into the activity. Button clicks go to
 * onViewClicked through a debouncing listener. The button view is also kept here so that unbind,
 * which may run once, can remove that listener after nulling the activity's fields.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.TopBar;

public class PaySuccessActivity_ViewBinding implements Unbinder {
  private PaySuccessActivity target;

  private View promptlyPayView;

  @UiThread
  public PaySuccessActivity_ViewBinding(final PaySuccessActivity target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_pay_success, "field 'topBar'", TopBar.class);
    // Fetched as a plain View first so the same reference can be cast for the field and also given
    // the listener.
    view = Utils.findRequiredView(source, R.id.promptly_pay, "field 'promptlyPay' and method 'onViewClicked'");
    target.promptlyPay = Utils.castView(view, R.id.promptly_pay, "field 'promptlyPay'", TextView.class);
    promptlyPayView = view;
    // Debouncing drops a click that comes too soon after another, so a rapid double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaySuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.promptlyPay = null;

    // The listener holds target itself, so without this reset a click after unbind would still
    // reach the activity.
    promptlyPayView.setOnClickListener(null);
    promptlyPayView = null;
  }
}
