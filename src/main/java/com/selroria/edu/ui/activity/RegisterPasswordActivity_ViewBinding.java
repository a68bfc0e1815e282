/*
 * Connects RegisterPasswordActivity's view fields to its layout and later clears them. The
 * constructor finds the top bar, password box and confirm text inside the given source view and
 * stores each on the activity. unbind nulls those fields and drops the activity reference. It can
 * run only once per binding, because a second call finds the target already null and throws.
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

public class RegisterPasswordActivity_ViewBinding implements Unbinder {
  private RegisterPasswordActivity target;

  @UiThread
  public RegisterPasswordActivity_ViewBinding(RegisterPasswordActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws, naming the field, if the id is missing from the
    // source view or the view has another type.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopBar.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", CanClearContentEditText.class);
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSure'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.etPassword = null;
    target.tvSure = null;
  }
}
