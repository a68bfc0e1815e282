/*
 * Binds the payment confirmation screen's views into the activity's fields and sends taps on two
 * of them to one handler. The constructor runs on the UI thread after the layout exists, and
 * unbind undoes every field assignment and removes the listeners it attached.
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
import com.selroria.edu.ui.view.NoScrollListView;
import com.selroria.edu.ui.view.TopBar;

public class PaymentConfirmOrderActivity_ViewBinding implements Unbinder {
  private PaymentConfirmOrderActivity target;

  /**
   * Kept only so unbind can remove the click listener; the activity field holds the cast copy of
   * the same view.
   */
  private View alipayLayoutView;

  private View submitOrderView;

  @UiThread
  public PaymentConfirmOrderActivity_ViewBinding(final PaymentConfirmOrderActivity target,
      View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_payment_confirm_order, "field 'topBar'", TopBar.class);
    target.paymentCourseListView = Utils.findRequiredViewAsType(source, R.id.payment_course_listView, "field 'paymentCourseListView'", NoScrollListView.class);
    target.alipaySelect = Utils.findRequiredViewAsType(source, R.id.alipay_select, "field 'alipaySelect'", ImageView.class);
    // A required lookup throws at bind time if the layout lacks this id, so a renamed id shows up
    // here as an exception rather than later as a null field.
    view = Utils.findRequiredView(source, R.id.alipay_layout, "field 'alipayLayout' and method 'onViewClicked'");
    target.alipayLayout = Utils.castView(view, R.id.alipay_layout, "field 'alipayLayout'", LinearLayout.class);
    alipayLayoutView = view;
    // Both clickable views call the same onViewClicked, so the activity must tell them apart by
    // the passed view's id; the debouncing listener ignores quick repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.zongPrice = Utils.findRequiredViewAsType(source, R.id.zong_price, "field 'zongPrice'", TextView.class);
    target.realityPrice = Utils.findRequiredViewAsType(source, R.id.reality_price, "field 'realityPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submitOrder, "field 'submitOrder' and method 'onViewClicked'");
    target.submitOrder = Utils.castView(view, R.id.submitOrder, "field 'submitOrder'", TextView.class);
    submitOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentConfirmOrderActivity target = this.target;
    // The first call nulls target, so a second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.paymentCourseListView = null;
    target.alipaySelect = null;
    target.alipayLayout = null;
    target.zongPrice = null;
    target.realityPrice = null;
    target.submitOrder = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the activity.
    alipayLayoutView.setOnClickListener(null);
    alipayLayoutView = null;
    submitOrderView.setOnClickListener(null);
    submitOrderView = null;
  }
}
