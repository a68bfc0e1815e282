/*
 * Shows a course's name, current and struck-through original price, a WebView detail page, a
 * teacher list, and download, play-or-buy and favourite buttons inside CourseDetails96kActivity.
 * Course data arrives either as the serializable "entity" argument read in initData or later
 * through setPublicEntity, and both paths go through refreshView, which derives courseId, listId,
 * the button labels and the favourite state. onClick branches on the tapped button, checking the
 * stored userId for login and the Wi-Fi state before opening another screen or posting a favourite
 * change. The fragment registers with EventBus in initViews and unregisters in onDestroy;
 * DownListEvent messages replace listId.
 */
package com.selroria.edu.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import okhttp3.Call;

import butterknife.BindView;
import butterknife.OnClick;

import com.selroria.edu.R;
import com.selroria.edu.base.BaseFragment;
import com.selroria.edu.entity.DownListEvent;
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.entity.TeacherEntity;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.AppStatus;
import com.selroria.edu.tools.DrawableUtil;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.ui.activity.ConfirmOrderActivity;
import com.selroria.edu.ui.activity.CourseDetails96kActivity;
import com.selroria.edu.ui.activity.DownloadCourseActivity;
import com.selroria.edu.ui.activity.LoginActivity;
import com.selroria.edu.ui.activity.TeacherDeatailsActivity;
import com.selroria.edu.ui.adapter.TeacherListAdapter;
import com.selroria.edu.ui.view.NoScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseIntroduceFragment extends BaseFragment {

  @BindView(R.id.course_name) TextView courseName;
  @BindView(R.id.course_price) TextView coursePrice;
  @BindView(R.id.course_price_two) TextView sourcePrice;

  @BindView(R.id.course_webView)
  WebView courseWebView;

  @BindView(R.id.teacher_list_view)
  NoScrollListView teacherListView;

  @BindView(R.id.tv_course_detail_download) TextView downloadTv;
  @BindView(R.id.tv_course_detail_collect) TextView collectTv;
  @BindView(R.id.tv_course_detail_show) TextView showTv;

  /**
   * Hosting activity, cast in initViews. The play branch sets its autoPlay flag and calls
   * loadKpoint on it, so this fragment must be attached to a CourseDetails96kActivity.
   */
  private CourseDetails96kActivity activity;
  /**
   * entityPublic, course, courseId and listId are all derived in refreshView. Until it runs with
   * data, course stays null and the download button only shows a toast.
   */
  private EntityPublic entityPublic;
  private int listId, courseId;
  private EntityCourse course;

  /**
   * Decides whether the next favourite tap adds (true) or removes (false) the course. It is set
   * from isFav in refreshView and flipped only after a successful request.
   */
  private boolean notCollected = true;
  private List<TeacherEntity> teachers = new ArrayList<>();
  private TeacherListAdapter teacherAdapter;
  private PublicEntity publicEntity;

  /**
   * Stored user id, or -1 when SpUtil has none. Every login-gated action treats -1 as logged out
   * and opens LoginActivity instead.
   */
  private int userId;

  /**
   * Ignores null, so a caller cannot wipe data already on screen. Because refreshView touches the
   * bound views and teacherAdapter, this must not be called before initViews has run.
   */
  public void setPublicEntity(PublicEntity entity){
    if (entity != null) {
      this.publicEntity = entity;
      refreshView();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_course_introduce;
  }

  @Override
  protected void initViews() {
    EventBus.getDefault().register(this);
    activity = (CourseDetails96kActivity) getActivity();
    sourcePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
    // The adapter must exist before refreshView runs, since refreshView refills teachers and calls
    // notifyDataSetChanged on it.
    teacherAdapter = new TeacherListAdapter(getActivity(), teachers);
    teacherListView.setAdapter(teacherAdapter);
    // Single-column layout, a wide viewport with overview mode, and DOM storage fit the detail
    // page to the screen width. setTextZoom takes a percentage, so 200 draws text at twice its
    // normal size.
    courseWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    courseWebView.getSettings().setDomStorageEnabled(true);
    courseWebView.getSettings().setUseWideViewPort(true);
    courseWebView.getSettings().setLoadWithOverviewMode(true);
    courseWebView.getSettings().setTextZoom(200);
    //如果不设置WebViewClient，请求会跳转系统浏览器
    courseWebView.setWebViewClient(new WebViewClient());
  }

  @Override
  protected void initData() {
    // Login state is read before refreshView so the favourite label can use it. A missing "entity"
    // argument leaves publicEntity null, and refreshView then changes nothing.
    userId = (int) SpUtil.get(getActivity(), "userId", -1);
    publicEntity = (PublicEntity) getArguments().getSerializable("entity");
    refreshView();
  }

  @Override
  protected void initListeners() {
    teacherListView.setOnItemClickListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Re-read on every resume so that, after returning from LoginActivity, the buttons act for the
    // newly signed-in user without reloading the course.
    userId = (int) SpUtil.get(getActivity(), "userId", -1);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // teachers is the list handed to the adapter in initViews, so the clicked row's position
    // selects the matching TeacherEntity.
    int teacherId = teachers.get(position).getId();
    Bundle bundle = new Bundle();
    bundle.putInt("teacherId", teacherId);
    navigateTo(TeacherDeatailsActivity.class, bundle);
  }

  @OnClick({R.id.tv_course_detail_download, R.id.tv_course_detail_collect, R.id.tv_course_detail_show})
  public void onClick(View view) {
    switch (view.getId()) {
      //缓存
      case R.id.tv_course_detail_download:
        // Checks run in this order: no loaded course gives a toast, a logged-out user goes to
        // LoginActivity, and only then is the network type considered.
        if (course == null) {
          ToastUtils.showToast(getActivity(), "无缓存列表");
          return;
        }
        if (userId == -1) {
          navigateTo(LoginActivity.class);
          return;
        }
        // Off Wi-Fi the user must confirm in a dialog whose positive button builds the same bundle
        // as the direct path below. Cancel or an outside tap just closes it.
        if (!AppStatus.isWifiConnected(getActivity())) {
          AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                  .setTitle("提示").setMessage(R.string.tip_no_wifi)
                  .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      Bundle bundle = new Bundle();
                      bundle.putSerializable("publicEntity", publicEntity);
                      bundle.putInt("listId", listId);
                      bundle.putInt("courseId", courseId);
                      navigateTo(DownloadCourseActivity.class, bundle);
                    }
                  })
                  .setNegativeButton("取消", null)
                  .show();
          alertDialog.setCanceledOnTouchOutside(true);
          return;
        }
        // DownloadCourseActivity receives the whole PublicEntity plus listId, which a
        // DownListEvent may have replaced since refreshView set it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("publicEntity", publicEntity);
        bundle.putInt("listId", listId);
        bundle.putInt("courseId", courseId);
        navigateTo(DownloadCourseActivity.class, bundle);
        break;
      case R.id.tv_course_detail_show:
        // The branch follows the label refreshView chose: the play text is set for free courses
        // (isPay 0) and for paid ones where isok() holds; otherwise the purchase text is shown.
        if ("立即观看".equals(showTv.getText().toString())) {
          if (!AppStatus.isWifiConnected(getActivity())) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("提示").setMessage(R.string.tip_no_wifi)
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialogInterface, int i) {
                        // autoPlay is set before loadKpoint(true) in both branches, so the flag is
                        // already in place when loading begins; the Wi-Fi dialog only delays this
                        // same pair of calls.
                        activity.autoPlay = true;
                        activity.loadKpoint(true);
                      }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            alertDialog.setCanceledOnTouchOutside(true);
          } else {
            activity.autoPlay = true;
            activity.loadKpoint(true);
          }
        } else {
          if (userId == -1) {
            navigateTo(LoginActivity.class);
            return;
          }
          // Purchase requires login. ConfirmOrderActivity gets the inner EntityPublic under the
          // key "publicEntity", while the download path puts the outer PublicEntity under that
          // same key.
          Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
          intent.putExtra("publicEntity", entityPublic);
          startActivity(intent);
        }
        break;
      case R.id.tv_course_detail_collect:
        if (userId == -1) {
          navigateTo(LoginActivity.class);
          return;
        }
        // The request methods flip notCollected only on success, so after a failed request the
        // next tap repeats the same action.
        if (notCollected) {
          collectCourse();
        } else {
          cancelCollect();
        }
        break;
      default:
        break;
    }
  }

  //收藏课程
  private void collectCourse() {
    // Posts courseId and userId as form parameters. On success the flag, label and left icon
    // switch to the favourited state; a failure only shows the server's message or a network-error
    // toast.
    Map<String, String> map = new HashMap<>();
    map.put("courseId", String.valueOf(courseId));
    map.put("userId", String.valueOf(userId));
    OkHttpUtils.post()
            .params(map)
            .url(ApiUrls.COLLECT_COURSE_URL)
            .build()
            .execute(new PublicEntityCallback() {
              @Override
              public void onError(Call call, Exception e, int i) {
                ToastUtils.showToast(activity, "网络错误");
              }

              @Override
              public void onResponse(PublicEntity entity, int i) {
                // Exceptions raised while handling the response, such as from a null entity, are
                // caught and ignored, leaving the button unchanged.
                try {
                  if (entity.isSuccess()) {
                    ToastUtils.showToast(activity, entity.getMessage());
                    notCollected = false;
                    collectTv.setText("已收藏");
                    DrawableUtil.setDrawable(activity, collectTv, R.drawable.icon_collected, DrawableUtil.DrawablePosition.LEFT);
                  } else {
                    ToastUtils.showToast(activity, entity.getMessage());
                  }
                } catch (Exception e) {
                }
              }
            });
  }

  //取消收藏
  private void cancelCollect() {
    // Works like collectCourse but against the cancel URL. Success sets notCollected back to true
    // and restores the plain label and icon.
    Map<String, String> map = new HashMap<>();
    map.put("courseId", String.valueOf(courseId));
    map.put("userId", String.valueOf(userId));
    OkHttpUtils.post()
            .params(map)
            .url(ApiUrls.CANCEL_COLLECT_URL)
            .build()
            .execute(new PublicEntityCallback() {
              @Override
              public void onError(Call call, Exception e, int i) {
                ToastUtils.showToast(activity, "网络错误");
              }

              @Override
              public void onResponse(PublicEntity entity, int i) {
                try {
                  if (entity.isSuccess()) {
                    ToastUtils.showToast(activity, entity.getMessage());
                    notCollected = true;
                    collectTv.setText("收藏");
                    DrawableUtil.setDrawable(activity, collectTv, R.drawable.icon_not_collected, DrawableUtil.DrawablePosition.LEFT);
                  } else {
                    ToastUtils.showToast(activity, entity.getMessage());
                  }
                } catch (Exception e) {
                }
              }
            });
  }

  /**
   * Does nothing while publicEntity is null. The first entry of getCoursePackageList is assumed to
   * exist and supplies the default listId.
   */
  private void refreshView() {
    if (publicEntity != null) {
      entityPublic = publicEntity.getEntity();
      course = entityPublic.getCourse();
      courseId = entityPublic.getCourse().getId();
      courseName.setText(entityPublic.getCourse().getName());
      listId = publicEntity.getEntity().getCoursePackageList().get(0).getId();

      // isPay values other than 0 and 1 leave showTv's text as it was.
      if (entityPublic.getCourse().getIsPay() == 0) {
        showTv.setText("立即观看");
      } else if (entityPublic.getCourse().getIsPay() == 1) {
        showTv.setText(entityPublic.isok() ? "立即观看" : "立即购买");
      }

      // isFav is true for a course the user has favourited; notCollected is its inverse.
      notCollected = !entityPublic.isFav();
      // A logged-out user always sees the plain favourite label even when isFav is true, though
      // notCollected is still taken from isFav.
      if (userId == -1) {
        collectTv.setText("收藏");
        DrawableUtil.setDrawable(activity, collectTv, R.drawable.icon_not_collected, DrawableUtil.DrawablePosition.LEFT);
      } else if (notCollected) {
        collectTv.setText("收藏");
        DrawableUtil.setDrawable(activity, collectTv, R.drawable.icon_not_collected, DrawableUtil.DrawablePosition.LEFT);
      } else {
        collectTv.setText("已收藏");
        DrawableUtil.setDrawable(activity, collectTv, R.drawable.icon_collected, DrawableUtil.DrawablePosition.LEFT);
      }

      // Concatenating with an empty string hands setText a String. The original price gets a
      // currency sign and keeps the strike-through set in initViews.
      coursePrice.setText(""+entityPublic.getCourse().getCurrentprice());
      sourcePrice.setText("￥"+entityPublic.getCourse().getSourceprice());
      // The page URL is the base URL, then the id, then ".json", so courseId 42 loads
      // COURSE_INFO_URL followed by "42.json".
      courseWebView.loadUrl(ApiUrls.COURSE_INFO_URL + courseId + ".json");

      // Refilled in place, so the list object passed to the adapter's constructor is kept; the
      // adapter is then told to redraw.
      teachers.clear();
      teachers.addAll(entityPublic.getCourse().getTeacherList());
      teacherAdapter.notifyDataSetChanged();
    }
  }

  //接收事件，更新缓存用的 listId
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(DownListEvent event){
    // The message must be a decimal integer string, or parseInt throws NumberFormatException.
    // ThreadMode.MAIN delivers it on the UI thread, the same thread onClick uses to read listId.
    listId = Integer.parseInt(event.getMsg());
  }

}
