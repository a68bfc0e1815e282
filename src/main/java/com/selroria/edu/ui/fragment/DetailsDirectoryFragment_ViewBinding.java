/*
 * Binds DetailsDirectoryFragment's four view fields to layout views by id, and clears them again
 * in unbind. Each lookup uses findRequiredViewAsType, so a missing id or a view of the wrong type
 * fails at bind time with the field name in the message. Binding must happen after the fragment's
 * view exists, and unbind may be called only once.
 */
package com.selroria.edu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.NoScrollListView;

public class DetailsDirectoryFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a repeated call.
   */
  private DetailsDirectoryFragment target;

  @UiThread
  public DetailsDirectoryFragment_ViewBinding(DetailsDirectoryFragment target, View source) {
    this.target = target;

    target.progressbarView = Utils.findRequiredViewAsType(source, R.id.progressbar_view, "field 'progressbarView'", ProgressBar.class);
    target.endCountText = Utils.findRequiredViewAsType(source, R.id.one_text, "field 'endCountText'", TextView.class);
    target.lessonCountText = Utils.findRequiredViewAsType(source, R.id.two_text, "field 'lessonCountText'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", NoScrollListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the views are released; a second unbind
    // finds null and throws.
    DetailsDirectoryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views of a layout that is going away.
    target.progressbarView = null;
    target.endCountText = null;
    target.lessonCountText = null;
    target.listView = null;
  }
}
