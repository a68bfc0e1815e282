/*
 * Connects the booking screen's six view fields to views found under the given root and clears
 * them again on unbind. Each lookup throws if its id is absent or the view is not of the expected
 * type, so the layout must contain all six ids.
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

public class ScheduleCourseActivity_ViewBinding implements Unbinder {
  private ScheduleCourseActivity target;

  @UiThread
  public ScheduleCourseActivity_ViewBinding(ScheduleCourseActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", TopBar.class);
    target.etDepartment = Utils.findRequiredViewAsType(source, R.id.et_department, "field 'etDepartment'", CanClearContentEditText.class);
    target.etContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", CanClearContentEditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", CanClearContentEditText.class);
    target.etQq = Utils.findRequiredViewAsType(source, R.id.et_qq, "field 'etQq'", CanClearContentEditText.class);
    target.sureTv = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'sureTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleCourseActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind finds null and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references keeps the activity from holding its views after unbind.
    target.topBar = null;
    target.etDepartment = null;
    target.etContact = null;
    target.etPhone = null;
    target.etQq = null;
    target.sureTv = null;
  }
}
