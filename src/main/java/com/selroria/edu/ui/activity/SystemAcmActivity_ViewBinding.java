/*
 * Attaches the message screen's top bar, list, swipe layout and placeholder text from the given
 * root, and releases them on unbind. Each lookup throws when the id is missing or holds another
 * view type. unbind may run only once, and a second call throws.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.ui.view.TopBar;

public class SystemAcmActivity_ViewBinding implements Unbinder {
  private SystemAcmActivity target;

  @UiThread
  public SystemAcmActivity_ViewBinding(SystemAcmActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_system_acm, "field 'topBar'", TopBar.class);
    target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", RecyclerView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.nullText = Utils.findRequiredViewAsType(source, R.id.null_text, "field 'nullText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemAcmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, which is what makes a repeated unbind fail at the check
    // above.
    this.target = null;

    // Nulling each field ends the activity's hold on its views.
    target.topBar = null;
    target.swipeTarget = null;
    target.swipeToLoadLayout = null;
    target.nullText = null;
  }
}
