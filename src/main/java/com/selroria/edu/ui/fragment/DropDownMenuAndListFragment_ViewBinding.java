/*
 * Binds the list base fragment's swipe layout, recycler list, drop-down menu and empty-state text
 * to views found by id in the inflated layout. On unbind it sets all four to null, so the fragment
 * stops holding them.
 */
package com.selroria.edu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.ui.view.ListDropDownMenu;

public class DropDownMenuAndListFragment_ViewBinding implements Unbinder {
  private DropDownMenuAndListFragment target;

  @UiThread
  public DropDownMenuAndListFragment_ViewBinding(DropDownMenuAndListFragment target, View source) {
    this.target = target;

    // Each lookup raises an error naming the field when the id is absent or the view has another
    // type.
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'recyclerView'", RecyclerView.class);
    target.listDropDownMenu = Utils.findRequiredViewAsType(source, R.id.menu_SceneTrain, "field 'listDropDownMenu'", ListDropDownMenu.class);
    target.nullText = Utils.findRequiredViewAsType(source, R.id.null_text, "field 'nullText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DropDownMenuAndListFragment target = this.target;
    // Setting target to null before the fields makes any second unbind throw instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeToLoadLayout = null;
    target.recyclerView = null;
    target.listDropDownMenu = null;
    target.nullText = null;
  }
}
