/*
 * Connects ResetPasswordTwoActivity's top bar, phone text, resend label, code input and next
 * button to its layout. unbind nulls all five fields and the activity reference. A second unbind
 * throws because the target is already null.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.TopBar;
import com.selroria.edu.ui.view.VerificationCodeView;

public class ResetPasswordTwoActivity_ViewBinding implements Unbinder {
  private ResetPasswordTwoActivity target;

  @UiThread
  public ResetPasswordTwoActivity_ViewBinding(ResetPasswordTwoActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopBar.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvAgainget = Utils.findRequiredViewAsType(source, R.id.tv_againget, "field 'tvAgainget'", TextView.class);
    // The code input is bound as VerificationCodeView, so a layout using another view type under
    // this id fails here. The activity's getInputContent call depends on this type.
    target.icv = Utils.findRequiredViewAsType(source, R.id.icv, "field 'icv'", VerificationCodeView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled. Clearing the
    // reference first is what makes a repeat call throw at the next check.
    ResetPasswordTwoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.tvPhone = null;
    target.tvAgainget = null;
    target.icv = null;
    target.tvNext = null;
  }
}
