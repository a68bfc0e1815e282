/*
 * Binds the payment screen by filling the activity's text, image and layout fields from the source
 * view. It also wires the back area and the pay button to the activity's onViewClicked. The two
 * clickable views are kept in fields of this class so unbind can detach their listeners after
 * clearing the activity's fields. unbind may run only once.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selroria.edu.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  /**
   * These hold raw references to the two clickable views, used only so unbind can remove their
   * listeners.
   */
  private View backLayoutView;
  private View promptlyPayView;

  @UiThread
  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    // Fetched untyped first so the same view can be cast into the field and also receive the
    // listener.
    view = Utils.findRequiredView(source, R.id.back_layout, "field 'backLayout' and method 'onViewClicked'");
    target.backLayout = Utils.castView(view, R.id.back_layout, "field 'backLayout'", LinearLayout.class);
    backLayoutView = view;
    // The debouncing listener ignores clicks that follow a handled click too closely. A fast
    // double tap on back or pay therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.paySuccess = Utils.findRequiredViewAsType(source, R.id.pay_success, "field 'paySuccess'", ImageView.class);
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.order_number, "field 'orderNumber'", TextView.class);
    target.coursePrice = Utils.findRequiredViewAsType(source, R.id.course_price, "field 'coursePrice'", TextView.class);
    target.accoutMoney = Utils.findRequiredViewAsType(source, R.id.accout_money, "field 'accoutMoney'", TextView.class);
    target.needPay = Utils.findRequiredViewAsType(source, R.id.need_pay, "field 'needPay'", TextView.class);
    target.payOrderForm = Utils.findRequiredViewAsType(source, R.id.pay_orderForm, "field 'payOrderForm'", LinearLayout.class);
    // Follows the same two-step pattern as the back area. Both listeners call one handler and pass
    // the clicked view, so that handler must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.promptly_pay, "field 'promptlyPay' and method 'onViewClicked'");
    target.promptlyPay = Utils.castView(view, R.id.promptly_pay, "field 'promptlyPay'", TextView.class);
    promptlyPayView = view;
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
    PayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backLayout = null;
    target.titleText = null;
    target.paySuccess = null;
    target.orderNumber = null;
    target.coursePrice = null;
    target.accoutMoney = null;
    target.needPay = null;
    target.payOrderForm = null;
    target.promptlyPay = null;

    // The listeners capture target directly. Without detaching them, later clicks would still
    // reach the activity after unbind.
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
    promptlyPayView.setOnClickListener(null);
    promptlyPayView = null;
  }
}
