/*
 * Connects RegisterProtocalActivity's top bar and content text view to its layout. unbind nulls
 * both fields and the stored activity so the views can be released. A second unbind throws because
 * the target is already cleared.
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

public class RegisterProtocalActivity_ViewBinding implements Unbinder {
  private RegisterProtocalActivity target;

  @UiThread
  public RegisterProtocalActivity_ViewBinding(RegisterProtocalActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", TopBar.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterProtocalActivity target = this.target;
    // The null check is what makes unbind single-use. The target is cleared before the fields so
    // that any repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.contentTv = null;
  }
}
