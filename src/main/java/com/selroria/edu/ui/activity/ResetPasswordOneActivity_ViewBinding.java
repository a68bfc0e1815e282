/*
 * Connects ResetPasswordOneActivity's top bar, phone box and confirm text to its layout. unbind
 * nulls these fields and the stored activity. A second unbind throws because the target is already
 * null.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.CanClearContentEditText;
import com.selroria.edu.ui.view.TopBar;

public class ResetPasswordOneActivity_ViewBinding implements Unbinder {
  private ResetPasswordOneActivity target;

  @UiThread
  public ResetPasswordOneActivity_ViewBinding(ResetPasswordOneActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type. A
    // layout without these ids therefore fails at bind time.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopBar.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", CanClearContentEditText.class);
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordOneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.etPhone = null;
    target.tvSure = null;
  }
}
