/*
 * Binds DetailsDiscussionFragment's review list, input box and send button by id, and routes taps
 * on the send button to onViewClicked. The tap goes through a DebouncingOnClickListener, which
 * drops a second click fired too soon after the first. unbind clears the three fields and detaches
 * the listener. It throws if called twice, because target is set to null on the first call.
 */
package com.selroria.edu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selroria.edu.R;
import com.selroria.edu.ui.view.NoScrollListView;

public class DetailsDiscussionFragment_ViewBinding implements Unbinder {
  private DetailsDiscussionFragment target;

  /**
   * Kept so unbind can detach the listener from the same view it was set on.
   */
  private View clickView;

  @UiThread
  public DetailsDiscussionFragment_ViewBinding(final DetailsDiscussionFragment target,
      View source) {
    this.target = target;

    target.liveList = Utils.findRequiredViewAsType(source, R.id.live_list, "field 'liveList'", NoScrollListView.class);
    target.discussSetEdit = Utils.findRequiredViewAsType(source, R.id.discuss_setEdit, "field 'discussSetEdit'", EditText.class);
    // One lookup serves both the field and the click target; the description names both, so an
    // error from a missing view points at each use.
    clickView = Utils.findRequiredView(source, R.id.send_message, "field 'sendMessage' and method 'onViewClicked'");
    target.sendMessage = Utils.castView(clickView, R.id.send_message, "field 'sendMessage'", TextView.class);
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        // target is final so this listener can reach the fragment after the constructor returns.
        target.onViewClicked(clickView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsDiscussionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liveList = null;
    target.discussSetEdit = null;
    target.sendMessage = null;

    // Removing the listener stops later taps from reaching a fragment whose fields are already
    // null.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
