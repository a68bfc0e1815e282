/*
 * Connects BaseCourseDetailActivity's view fields to the views under a given root: the constructor
 * finds each id under source, checks its type and stores it on the activity, and unbind later
 * nulls the same fields. Lookups go through Butter Knife's Utils, which throws when a required id
 * is absent or of another type, so a layout lacking any of these views fails at construction
 * rather than later. The binding holds the activity until unbind, and a second unbind throws.
 */
package com.selroria.edu.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selroria.edu.R;
import com.selroria.edu.ui.view.TopBar;

public class BaseCourseDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; null marks the binding as released.
   */
  private BaseCourseDetailActivity target;

  /**
   * Must run on the UI thread; the field-name strings serve only the error message when a lookup
   * fails.
   */
  @UiThread
  public BaseCourseDetailActivity_ViewBinding(BaseCourseDetailActivity target, View source) {
    this.target = target;
    // Each lookup casts to the field's declared type, so an id pointing at another widget kind
    // makes this throw.
    target.scrollViewLlyt = Utils.findRequiredViewAsType(source,
        R.id.llyt_scrollview_target, "field 'scrollViewLlyt'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source,
        R.id.swipe_target, "field 'scrollView'", ScrollView.class);
    target.topBar = Utils.findRequiredViewAsType(source,
        R.id.topbar, "field 'topBar'", TopBar.class);
    target.titleTv = Utils.findRequiredViewAsType(source,
        R.id.title, "field 'titleTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source,
        R.id.date, "field 'dateTv'", TextView.class);
    target.converIv = Utils.findRequiredViewAsType(source,
        R.id.iv_conver, "field 'converIv'", ImageView.class);
    target.trainAddressTv = Utils.findRequiredViewAsType(source,
        R.id.trainAddress, "field 'trainAddressTv'", TextView.class);
    target.trainLecturerTv = Utils.findRequiredViewAsType(source,
        R.id.trainLecturer, "field 'trainLecturerTv'", TextView.class);
    target.trainRemainTv = Utils.findRequiredViewAsType(source,
        R.id.trainRemain, "field 'trainRemainTv'", TextView.class);
    target.alreadyTrainTv = Utils.findRequiredViewAsType(source,
        R.id.alreadyTrain, "field 'alreadyTrainTv'", TextView.class);
    target.trainPriceTv = Utils.findRequiredViewAsType(source,
        R.id.tv_price, "field 'trainPriceTv'", TextView.class);
    target.wvTrainDescribe = Utils.findRequiredViewAsType(source,
        R.id.wv_trainDescribe, "field 'wvTrainDescribe'", WebView.class);
    // The divider is typed as plain View, so it needs no cast and uses findRequiredView.
    target.dividerTrafficRoutes = Utils.findRequiredView(source,
        R.id.divider_trafficRoutes, "field 'dividerTrafficRoutes'");
    target.topTrafficRoutes = Utils.findRequiredViewAsType(source,
        R.id.top_trafficRoutes, "field 'topTrafficRoutes'", TextView.class);
    target.wvTrafficRoutes = Utils.findRequiredViewAsType(source,
        R.id.wv_trafficRoutes, "field 'wvTrafficRoutes'", WebView.class);
    target.hourTv = Utils.findRequiredViewAsType(source,
        R.id.tv_hour, "field 'hourTv'", TextView.class);
    target.minutesTv = Utils.findRequiredViewAsType(source,
        R.id.tv_minutes, "field 'minutesTv'", TextView.class);
    target.secTv = Utils.findRequiredViewAsType(source,
        R.id.tv_sec, "field 'secTv'", TextView.class);
    target.reserveTv = Utils.findRequiredViewAsType(source,
        R.id.tv_reserve, "field 'reserveTv'", TextView.class);
    // Assignment order differs from field order; each lookup is independent, so the order carries
    // no meaning.
    target.refreshLayout = Utils.findRequiredViewAsType(source,
        R.id.swipeToLoadLayout, "field 'refreshLayout'", SwipeToLoadLayout.class);
    target.reserveCountdownLlyt = Utils.findRequiredViewAsType(source,
        R.id.llyt_reserve_countdown, "field 'reserveCountdownLlyt'", LinearLayout.class);
    target.countdownTv = Utils.findRequiredViewAsType(source,
        R.id.tv_countdown_more, "field 'countdownTv'", TextView.class);
    target.countdownLlyt = Utils.findRequiredViewAsType(source,
        R.id.llyt_countdown, "field 'countdownLlyt'", LinearLayout.class);
  }

  /**
   * Overrides must call super so these fields are cleared too.
   */
  @Override
  @CallSuper
  public void unbind() {
    BaseCourseDetailActivity target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the check above.
    this.target = null;

    // After this the activity's views are null, so activity code running later, such as the
    // onDestroy null checks, must not assume them present.
    target.scrollViewLlyt = null;
    target.scrollView = null;
    target.topBar = null;
    target.titleTv = null;
    target.dateTv = null;
    target.converIv = null;
    target.trainAddressTv = null;
    target.trainLecturerTv = null;
    target.trainRemainTv = null;
    target.alreadyTrainTv = null;
    target.trainPriceTv = null;
    target.wvTrainDescribe = null;
    target.dividerTrafficRoutes = null;
    target.topTrafficRoutes = null;
    target.wvTrafficRoutes = null;
    target.hourTv = null;
    target.minutesTv = null;
    target.secTv = null;
    target.reserveTv = null;
    target.refreshLayout = null;
    target.reserveCountdownLlyt = null;
    target.countdownTv = null;
    target.countdownLlyt = null;
  }
}
