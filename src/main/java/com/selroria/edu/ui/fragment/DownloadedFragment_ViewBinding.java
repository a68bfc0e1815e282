/*
 * Binds DownloadedFragment's list view and empty-state text to views found by id in the inflated
 * layout, and clears both on unbind.
 */
package com.selroria.edu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selroria.edu.R;

public class DownloadedFragment_ViewBinding implements Unbinder {
  private DownloadedFragment target;

  @UiThread
  public DownloadedFragment_ViewBinding(DownloadedFragment target, View source) {
    this.target = target;

    // The lookup fails with an error naming the field when the id is missing or the view has
    // another type.
    target.downloadedListView = Utils.findRequiredViewAsType(source, R.id.downloaded_list_view, "field 'downloadedListView'", ListView.class);
    target.nullText = Utils.findRequiredViewAsType(source, R.id.null_text, "field 'nullText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the views, so a repeated unbind throws instead of running again.
    this.target = null;

    target.downloadedListView = null;
    target.nullText = null;
  }
}
