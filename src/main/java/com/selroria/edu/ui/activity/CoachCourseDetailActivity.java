/*
 * Shows a face-to-face course's details, lets a user reserve a seat and counts down to the course
 * start. loadCourseDetail reads the course id from the intent, and loadData requests the detail
 * with the stored user id. A successful response goes to showDetail, which fills the header,
 * teachers, dates, HTML content and reserve state, stores beginTime and starts updateCountdown.
 * While the start is 47 hours or less away, updateCountdown reschedules itself once a second
 * through CountdownHandler, and onDestroy clears those messages. Reserving opens the login screen
 * or the schedule screen, and their results come back through onActivityResult, which shows the
 * refresh indicator again.
 */
package com.selroria.edu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import okhttp3.Call;

import com.selroria.edu.R;
import com.selroria.edu.entity.CoachCourseEntity;
import com.selroria.edu.entity.CourseDetailEntityCallback;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DateUtils;
import com.selroria.edu.tools.ImageLoaderUtils;
import com.selroria.edu.tools.SpUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;

/**
 * 面授课程详情页面
 */

public class CoachCourseDetailActivity extends BaseCourseDetailActivity {

    /**
     * Course id read from the "courseId" extra, or -1 if the extra is missing. It is used both in
     * the detail URL and in the extra passed on to the schedule screen.
     */
    private int courseId;

    /**
     * Created lazily by the first countdown tick that needs it. onDestroy clears it so no tick
     * runs after the screen is gone.
     */
    private CountdownHandler countdownHandler;
    /**
     * Course start time in milliseconds, set by showDetail; each handler tick counts down to this
     * value.
     */
    private long beginTime;

    /**
     * The course id travels as the "courseId" int extra, which loadCourseDetail reads back.
     */
    public static void start(Activity activity, int courseId) {
        Intent intent = new Intent(activity, CoachCourseDetailActivity.class);
        intent.putExtra("courseId", courseId);
        activity.startActivity(intent);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Passing null drops every pending countdown message, so the once-a-second loop stops
            // with the activity.
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 跟随着刷新界面的逻辑
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the login screen's request code from reserve(). The page is refreshed only if a
        // user id was actually stored, so a cancelled login does nothing.
        if (requestCode == 101) {
            int userId = (int) SpUtil.get(this, "userId", -1);
            if (userId != -1) {
                showRefreshing();
            }
        } else if (requestCode == 501) {
            // 501 is the schedule screen's request code. Only an explicit isSuccess=true extra
            // switches the page to the reserved state without waiting for the reload.
            if (data != null && data.getBooleanExtra("isSuccess", false)) {
                showRefreshing();
                // 已经预订过
                countdownTv.setText("你已预定");
                countdownLlyt.setVisibility(View.GONE);
                reserveTv.setVisibility(View.GONE);
            }
        }
    }

    @Override protected String getTitleText() {
        return "面授课程";
    }

    @Override protected void loadCourseDetail() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays -1 when the extra is absent, and that value is still sent in the detail URL.
            courseId = intent.getIntExtra("courseId", -1);
        }
        showRefreshing();
    }

    protected void showRefreshing() {
        // Posting to the layout's queue runs setRefreshing after the view has been attached and
        // laid out, rather than during this call.
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * 请求面授课程详情
     */
    public void loadDetail(String courseId) {
        // The course id is appended to the path and the user id, or -1 when logged out, goes in
        // the query. For example, course 12 and user 7 give COACH_COURSE_DETAIL + "12?userId=7".
        String url = ApiUrls.COACH_COURSE_DETAIL + courseId;
        url = url + "?userId=" + (int) SpUtil.get(this, "userId", -1);
        OkHttpUtils.get().url(url)
                .build().execute(new CourseDetailEntityCallback() {
            @Override public void onResponse(CoachCourseEntity.CourseDetailResult response, int id) {
                handleResult(response, id);
            }

            // Runs after either onResponse or onError, so the refresh indicator is hidden on both
            // paths.
            @Override public void onAfter(int id) {
                refreshLayout.setRefreshing(false);
            }

            @Override public void onError(Call call, Exception e, int id) {
                Toast.makeText(CoachCourseDetailActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            void handleResult(CoachCourseEntity.CourseDetailResult response, int id) {
                // A null response or a false success flag leaves the page as it was, with no
                // message. Only a successful result reveals the scroll view and stores
                // courseDetail before drawing.
                if (response != null) {
                    if (response.success) {
                        scrollView.setVisibility(View.VISIBLE);
                        courseDetail = response.entity;
                        showDetail(response.entity);
                    }
                }
            }
        });
    }

    @Override public void loadData() {
        loadDetail("" + courseId);
    }

    public void showDetail(CoachCourseEntity.CourseDetailEntity detailEntity) {
        // Nothing is drawn without both the entity and its course, so every later step can use
        // course without a null check.
        if (detailEntity == null || detailEntity.course == null) {
            return;
        }
        CoachCourseEntity.CourseListItem course = detailEntity.course;

        // 1、头部信息
        ImageLoaderUtils.loadImage(this, ApiUrls.IMAGE_HOST + course.mobileLogo, converIv,
                R.drawable.default_banner_home);
        titleTv.setText(course.name);
        trainPriceTv.setText(String.valueOf(course.currentprice));

        alreadyTrainTv.setText("已报名" + course.faceReserveCount + "人");
        // Clamped at zero so an overbooked course never shows a negative count; for example, 30
        // planned and 32 reserved gives 0.
        int remain = Math.max(course.facePlanCount - course.faceReserveCount, 0);
        trainRemainTv.setText("剩余名额 " + remain);

        // Stored so the handler can keep counting down to the same start time on each tick.
        this.beginTime = DateUtils.parseDateTime(course.liveBeginTime);
        updateCountdown(this.beginTime);

        // 3、讲师头部
        if (course.teacherList != null && !course.teacherList.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (CoachCourseEntity.TeacherBean bean : course.teacherList) {
                // Each name is followed by ", ", and the trailing two characters are cut below, so
                // "Li, Wang, " becomes "Li, Wang".
                stringBuilder.append(bean.name).append(", ");
            }
            String name = stringBuilder.toString();
            trainLecturerTv.setText(name.substring(0, name.length() - 2));
        }

        if (!TextUtils.isEmpty(course.liveBeginTime) && !TextUtils.isEmpty(course.liveEndTime)) {
            String beginTimeStr = "";
            String endTimeStr = "";
            long liveBeginTime =
                    DateUtils.parseTimeMillis(course.liveBeginTime, "yyyy-MM-dd " + "HH:mm:ss");
            // A parse result of 0 leaves that string empty. The range is shown only when both ends
            // are non-empty; otherwise the date text is cleared.
            if (liveBeginTime != 0) {
                beginTimeStr = DateUtils.formatDate(liveBeginTime, "yyyy-MM-dd " + "HH:mm");
            }
            long liveEndTime =
                    DateUtils.parseTimeMillis(course.liveEndTime, "yyyy-MM-dd " + "HH:mm:ss");
            if (liveEndTime != 0) {
                endTimeStr = DateUtils.formatDate(liveEndTime, "yyyy-MM-dd " + "HH:mm");
            }
            if (!TextUtils.isEmpty(beginTimeStr)
                    && !TextUtils.isEmpty(endTimeStr)) {
                dateTv.setText(beginTimeStr + " - " + endTimeStr);
            } else {
                dateTv.setText("");
            }
        }

        trainAddressTv.setText(course.location);
        // 内容
        wvTrainDescribe.loadDataWithBaseURL(null, course.context, "text/html", "utf-8", null);
        // 交通路线
        if (TextUtils.isEmpty(course.extraContext)) {
            // Without extra content, the whole traffic-route section is hidden, including its
            // divider and header.
            dividerTrafficRoutes.setVisibility(View.GONE);
            topTrafficRoutes.setVisibility(View.GONE);
            wvTrafficRoutes.setVisibility(View.GONE);
        } else {
            wvTrafficRoutes.loadDataWithBaseURL(null, course.extraContext, "text/html", "utf-8", null);
        }

        // Reservation state is checked against the device clock. Once the clock reaches
        // reserveEndTime, the reserve button and countdown panel are hidden whatever isReserve
        // says.
        long reserveEndTime = DateUtils.parseDateTime(detailEntity.course.reserveEndTime);
        long nowTime = System.currentTimeMillis();

        if (nowTime >= reserveEndTime) {
            countdownTv.setText("预定结束");
            countdownLlyt.setVisibility(View.GONE);
            reserveTv.setVisibility(View.GONE);
        } else {
            // Only a user who has not reserved gets the button, and its click goes through
            // reserve(), which checks login first.
            if (!detailEntity.isReserve) {
                // 未预定
                reserveTv.setVisibility(View.VISIBLE);

                reserveTv.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        reserve();
                    }
                });
            } else {
                // 已经预定过
                countdownTv.setText("你已预定");
                countdownLlyt.setVisibility(View.GONE);
                reserveTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 预定课程
     */
    private void reserve() {
        // 判断是否登录
        int userId = (int) SpUtil.get(this, "userId", -1);
        if (userId == -1) { // 没登录则跳转登录页
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // Request code 101 makes onActivityResult refresh the page after a successful login.
            startActivityForResult(loginIntent, 101);
        } else {   // 登录后，跳转报名页面
            Intent scheduleIntent = new Intent(this, ScheduleCourseActivity.class);
            scheduleIntent.putExtra("courseId", courseId);
            // Request code 501 lets onActivityResult switch to the reserved state when the
            // schedule screen reports isSuccess.
            startActivityForResult(scheduleIntent, 501);
        }
    }

    /**
     * 更新倒计时 Handler 消息
     */
    private static class CountdownHandler extends Handler {
        /**
         * The weak reference lets a queued tick run without keeping a finished activity alive. If
         * the reference has been cleared, the tick does nothing.
         */
        private WeakReference<Context> contextRef;

        CountdownHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override public void handleMessage(Message msg) {
            CoachCourseDetailActivity coachCourseDetailActivity =
                    (CoachCourseDetailActivity) contextRef.get();
            if (coachCourseDetailActivity != null) {
                // Only messages whose what is 101 trigger a tick. Each tick recomputes the time
                // left from beginTime rather than decrementing a counter.
                if (msg.what == 101) {
                    coachCourseDetailActivity.updateCountdown(coachCourseDetailActivity.beginTime);
                }
            }
        }
    }

    /**
     * 更新倒计时
     */
    private void updateCountdown(long endTime) {
        // 时间大于0
        long diff = endTime - System.currentTimeMillis();
        if (diff > 0) {
            // The remaining time is split by division and remainder; for example, 90,061,000 ms
            // gives 1 day, 1 hour, 1 minute and 1 second.
            long day = diff / (1000 * 60 * 60 * 24);
            long dayMod = diff % (1000 * 60 * 60 * 24);
            long hour = dayMod / (1000 * 60 * 60);
            long hourMod = dayMod % (1000 * 60 * 60);
            long minute = hourMod / (1000 * 60);
            long minuteMod = hourMod % (1000 * 60);
            long second = minuteMod / 1000;

            // Days are folded into hours, so the example above shows 25:01:01 rather than a day
            // count.
            long totalHour = day * 24 + hour;

            // More than 47 hours away shows the text view instead of the clock, and no next tick
            // is scheduled. The clock therefore appears only when showDetail runs again inside
            // that window.
            if (totalHour > 47) {
                countdownLlyt.setVisibility(View.INVISIBLE);
                countdownTv.setVisibility(View.VISIBLE);
            } else {
                countdownLlyt.setVisibility(View.VISIBLE);
                countdownTv.setVisibility(View.INVISIBLE);
                // 小时
                if (totalHour < 10) {
                    hourTv.setText("0" + totalHour);
                } else {
                    hourTv.setText("" + totalHour);
                }
                // 分钟
                if (minute < 10) {
                    minutesTv.setText("0" + minute);
                } else {
                    minutesTv.setText("" + minute);
                }
                // 秒
                if (second < 10) {
                    secTv.setText("0" + second);
                } else {
                    secTv.setText("" + second);
                }
                // Each displayed tick schedules exactly one more a second later. The loop
                // continues until the start time passes or onDestroy clears the queue.
                if (countdownHandler == null) {
                    countdownHandler = new CountdownHandler(this);
                }
                Message message = Message.obtain();
                message.what = 101;
                countdownHandler.sendMessageDelayed(message, 1000);
            }
        } else {
            // At or past the start time, the clock reads 00:00:00 and no further tick is queued,
            // which ends the loop.
            hourTv.setText("00");
            minutesTv.setText("00");
            secTv.setText("00");
        }
    }
}
