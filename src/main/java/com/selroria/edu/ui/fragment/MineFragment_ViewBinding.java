/*
 * Connects a MineFragment to its inflated layout. The constructor looks up seventeen views by id
 * in the source view and stores each in the matching fragment field. Twelve of them also get a
 * click listener that forwards to the fragment's single onViewClicked(View) handler. Those twelve
 * clickable views are kept in this object's own fields so unbind can detach their listeners after
 * the fragment's fields are cleared. The constructor must run on the UI thread once the layout
 * exists, and unbind works only once: a second call throws IllegalStateException.
 */
package com.selroria.edu.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selroria.edu.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private MineFragment target;

  /**
   * Held only so unbind can remove the listener set on it. Every View field below follows the same
   * pattern, one per clickable view.
   */
  private View systemMsgView;

  private View avatarView;

  private View usernameView;

  private View learningRecordView;

  private View orderCenterView;

  private View downloadManagerView;

  private View mineReservationView;

  private View clearCacheView;

  private View feedbackView;

  private View aboutUsView;

  private View checkUpdateView;

  private View logoutView;

  /**
   * Each lookup fails fast. ButterKnife's findRequiredView throws IllegalStateException naming the
   * field when the id is absent from source, and castView throws when the view has a different
   * type. So a layout change that drops or retypes one of these ids breaks binding rather than
   * leaving a null field.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused for every clickable view: each block finds the view once, casts it into the fragment
    // field, remembers it for unbind, then attaches the listener.
    View view;
    // The user row is only looked up, not made clickable, so it has no entry among this object's
    // View fields.
    target.userRlyt = Utils.findRequiredViewAsType(source, R.id.rlyt_user, "field 'userRlyt'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_system_msg, "field 'systemMsgIv' and method 'onViewClicked'");
    target.systemMsgIv = Utils.castView(view, R.id.iv_system_msg, "field 'systemMsgIv'", ImageView.class);
    systemMsgView = view;
    // DebouncingOnClickListener ignores further clicks until a runnable it posts re-enables
    // clicking, so a quick double tap normally reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All twelve listeners pass the tapped view itself, so the one shared handler receives
        // which view was clicked.
        target.onViewClicked(v);
      }
    });
    // The avatar image is bound from the drawer_icon id rather than an id matching the field name;
    // renaming that id in the layout must be mirrored here.
    view = Utils.findRequiredView(source, R.id.drawer_icon, "field 'avatarIv' and method 'onViewClicked'");
    target.avatarIv = Utils.castView(view, R.id.drawer_icon, "field 'avatarIv'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_name_text, "field 'usernameTv' and method 'onViewClicked'");
    target.usernameTv = Utils.castView(view, R.id.user_name_text, "field 'usernameTv'", TextView.class);
    usernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_learning_record, "field 'learningRecordTv' and method 'onViewClicked'");
    target.learningRecordTv = Utils.castView(view, R.id.tv_learning_record, "field 'learningRecordTv'", TextView.class);
    learningRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_center, "field 'orderCenterTv' and method 'onViewClicked'");
    target.orderCenterTv = Utils.castView(view, R.id.tv_order_center, "field 'orderCenterTv'", TextView.class);
    orderCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download_manager, "field 'downloadManagerTv' and method 'onViewClicked'");
    target.downloadManagerTv = Utils.castView(view, R.id.tv_download_manager, "field 'downloadManagerTv'", TextView.class);
    downloadManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_reservation, "field 'mineReservationTv' and method 'onViewClicked'");
    target.mineReservationTv = Utils.castView(view, R.id.tv_mine_reservation, "field 'mineReservationTv'", TextView.class);
    mineReservationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The clear-cache row is the click target; the label and size text views bound just after it
    // get no listener.
    view = Utils.findRequiredView(source, R.id.rlyt_clear_cache, "field 'clearCacheRlyt' and method 'onViewClicked'");
    target.clearCacheRlyt = Utils.castView(view, R.id.rlyt_clear_cache, "field 'clearCacheRlyt'", RelativeLayout.class);
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.clearCacheTv = Utils.findRequiredViewAsType(source, R.id.tv_clear_cache, "field 'clearCacheTv'", TextView.class);
    target.cacheSizeTv = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'cacheSizeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_feedback, "field 'feedbackTv' and method 'onViewClicked'");
    target.feedbackTv = Utils.castView(view, R.id.tv_feedback, "field 'feedbackTv'", TextView.class);
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about_us, "field 'aboutUsTv' and method 'onViewClicked'");
    target.aboutUsTv = Utils.castView(view, R.id.tv_about_us, "field 'aboutUsTv'", TextView.class);
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlyt_check_update, "field 'checkUpdateRlyt' and method 'onViewClicked'");
    target.checkUpdateRlyt = Utils.castView(view, R.id.rlyt_check_update, "field 'checkUpdateRlyt'", RelativeLayout.class);
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.checkUpdateTv = Utils.findRequiredViewAsType(source, R.id.tv_check_update, "field 'checkUpdateTv'", TextView.class);
    target.appVersionTv = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'appVersionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'logoutTv' and method 'onViewClicked'");
    target.logoutTv = Utils.castView(view, R.id.tv_logout, "field 'logoutTv'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Reads and clears target first, so a second call fails with IllegalStateException instead of
   * touching the fragment again. Then it nulls every bound field and detaches each listener.
   */
  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the view hierarchy, so the views can
    // be collected even while the fragment object stays alive.
    target.userRlyt = null;
    target.systemMsgIv = null;
    target.avatarIv = null;
    target.usernameTv = null;
    target.learningRecordTv = null;
    target.orderCenterTv = null;
    target.downloadManagerTv = null;
    target.mineReservationTv = null;
    target.clearCacheRlyt = null;
    target.clearCacheTv = null;
    target.cacheSizeTv = null;
    target.feedbackTv = null;
    target.aboutUsTv = null;
    target.checkUpdateRlyt = null;
    target.checkUpdateTv = null;
    target.appVersionTv = null;
    target.logoutTv = null;

    // Listeners are removed through this object's saved views, because the fragment fields were
    // just nulled. Setting null also drops each anonymous listener's reference to the fragment.
    systemMsgView.setOnClickListener(null);
    systemMsgView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    usernameView.setOnClickListener(null);
    usernameView = null;
    learningRecordView.setOnClickListener(null);
    learningRecordView = null;
    orderCenterView.setOnClickListener(null);
    orderCenterView = null;
    downloadManagerView.setOnClickListener(null);
    downloadManagerView = null;
    mineReservationView.setOnClickListener(null);
    mineReservationView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
