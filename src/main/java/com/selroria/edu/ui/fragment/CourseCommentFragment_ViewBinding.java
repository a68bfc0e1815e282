/*
 * Connects the comment fragment's view fields to views found by id in its layout and routes taps
 * on the send-message view to its onClick; unbind undoes all of it.
 */
package com.selroria.edu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.ui.view.NoScrollListView;

/**
 * Binds the fragment's views by id. DebouncingOnClickListener drops clicks that come right after one
 * it just handled.
 */
public class CourseCommentFragment_ViewBinding implements Unbinder {
  private CourseCommentFragment target;

  /**
   * Kept so that unbind can detach the click listener after clearing the target's fields.
   */
  private View sendMessageView;

  @UiThread
  public CourseCommentFragment_ViewBinding(final CourseCommentFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.discussListView = Utils.findRequiredViewAsType(source, R.id.discuss_list_view, "field 'discussListView'", NoScrollListView.class);
    target.nullText = Utils.findRequiredViewAsType(source, R.id.null_text, "field 'nullText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_send_message, "field 'sendMessageTv' and method 'onClick'");
    target.sendMessageTv = Utils.castView(view, R.id.tv_send_message, "field 'sendMessageTv'", TextView.class);
    sendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseCommentFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeToLoadLayout = null;
    target.discussListView = null;
    target.nullText = null;
    target.sendMessageTv = null;

    sendMessageView.setOnClickListener(null);
    sendMessageView = null;
  }
}
