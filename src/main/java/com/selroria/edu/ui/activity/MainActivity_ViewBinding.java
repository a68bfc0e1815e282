/*
 * Looks up the main screen's radio group, top bar and four radio buttons in the source view and
 * stores them in the activity's fields. unbind clears those fields again and may run only once per
 * instance.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.TopBar;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar_main, "field 'topBar'", TopBar.class);
    // The list keeps the four buttons in this fixed order (online, onsite, city, mine), so an
    // index into buttonList always means the same button. Each lookup throws if its id is absent
    // or the view has another type.
    target.buttonList = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.online_button, "field 'buttonList'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.onsite_button, "field 'buttonList'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.city_button, "field 'buttonList'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.mine_button, "field 'buttonList'", RadioButton.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The target is nulled just below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroup = null;
    target.topBar = null;
    target.buttonList = null;
  }
}
