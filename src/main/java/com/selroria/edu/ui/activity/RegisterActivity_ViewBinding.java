/*
 * Looks up each of the registration screen's required views by id and assigns it to the matching
 * activity field, and unbind nulls them again. No listeners are attached here, because
 * RegisterActivity sets its own in initListeners. The constructor runs on the UI thread once the
 * layout is inflated.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.CanClearContentEditText;
import com.selroria.edu.ui.view.TopBar;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each required lookup throws at bind time if the id is missing or the view is not of the
    // given class, naming the field in the message.
    target.rootLlyt = Utils.findRequiredViewAsType(source, R.id.llyt_root, "field 'rootLlyt'", LinearLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", TopBar.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", CanClearContentEditText.class);
    target.validateCodeLlyt = Utils.findRequiredViewAsType(source, R.id.llyt_validatecode, "field 'validateCodeLlyt'", LinearLayout.class);
    target.validateCodeEt = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'validateCodeEt'", CanClearContentEditText.class);
    target.validateCodeTv = Utils.findRequiredViewAsType(source, R.id.tv_validatecode, "field 'validateCodeTv'", TextView.class);
    target.registerTv = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'registerTv'", TextView.class);
    target.protocalTv = Utils.findRequiredViewAsType(source, R.id.tv_protocal, "field 'protocalTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // The field is cleared before the views, so a repeated call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLlyt = null;
    target.topBar = null;
    target.etPhone = null;
    target.validateCodeLlyt = null;
    target.validateCodeEt = null;
    target.validateCodeTv = null;
    target.registerTv = null;
    target.protocalTv = null;
  }
}
