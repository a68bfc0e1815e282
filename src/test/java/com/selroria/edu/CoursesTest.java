/*
 * Robolectric tests of the course screens, driven through AppDriver: the course centre's list,
 * filters, paging and search, and the course details with the favourite, chapters, comments and
 * buy button, plus teachers, bought courses, the learning record, sharing and messages. The
 * helpers build on each other: loadMore sets the SwipeToLoadLayout loading; pick and search work
 * the filter panel and the search box; openCourse goes from the home tab through a search to the
 * first match's details; login fills in the login page and waits until the driver is back on the
 * page that opened it. `offline` installs an OkHttp interceptor, switched by a shared boolean
 * array, that makes chosen requests fail. recordRequests together with `sent` lets a test read the
 * form fields of the last request to a path. AppDriver.resetProcessState runs after each test.
 */
package com.selroria.edu;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selroria.edu.entity.EntityCourse;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.ui.activity.BoughtCourseActivity;
import com.selroria.edu.ui.activity.ConfirmOrderActivity;
import com.selroria.edu.ui.activity.LearningRecordActivity;
import com.selroria.edu.ui.activity.LoginActivity;
import com.selroria.edu.ui.activity.SystemAcmActivity;
import com.selroria.edu.ui.activity.TeacherDeatailsActivity;
import java.io.IOException;
import com.selroria.edu.ui.activity.CourseCenterActivity;
import com.selroria.edu.ui.activity.CourseDetails96kActivity;
import com.selroria.edu.ui.view.MultiFilterView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** C1-C3, C5-C9: the course screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void reset() throws Exception {
        AppDriver.resetProcessState();
    }

    /** C1: the filters and paging change the list, a search marks its keyword, a tap opens the details. */
    @Test
    public void courseCentreFiltersPagesSearchesAndOpensDetails() {
        driver.start(true);
        // Recording starts before the course centre's first request, so `sent` can see every list
        // request that follows.
        driver.recordRequests();
        assertTrue(driver.tap("tv_home_course_center") instanceof CourseCenterActivity);
        driver.waitForServer();
        ListView list = (ListView) driver.view("swipe_target");
        // The first page gives 10 rows, and the second adds 2, for 12.
        assertEquals(10, list.getCount());
        loadMore();
        assertEquals(12, list.getCount());
        loadMore();
        // A third load-more sends no request for page 3, so the last list request still carries
        // page 2.
        assertEquals("the last page ends paging", "2", driver.sent("course/list").get("page.currentPage"));

        // Row 1 of the subject list, then row 1 of its sub-list, which is the BIM subject checked
        // below.
        pick("subject_layout", 1, 1);
        assertEquals("BIM建模", driver.text("subject_text"));
        assertEquals(asList("BIM建模入门", "Revit族库实战", "BIM机电综合"), names(list));

        search("bim");
        assertEquals(asList("BIM建模入门", "BIM机电综合"), names(list));
        // Renders row 1 through the adapter to read the courseName text as drawn, with its spans.
        Spanned name = (Spanned) ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.courseName)).getText();
        ForegroundColorSpan mark = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        // The keyword "bim" matches the first three characters "BIM" of the name, so the first
        // coloured span must run from 0 to 3, regardless of case.
        assertEquals(asList(0, 3), asList(name.getSpanStart(mark), name.getSpanEnd(mark)));

        search("无此课程");
        assertEquals(0, list.getCount());
        // An empty result hides nothing but shows null_text with its empty-list message.
        assertEquals(View.VISIBLE, driver.view("null_text").getVisibility());
        assertEquals("暂无课程", driver.text("null_text"));

        search("机电");
        Activity details = driver.tapRow("swipe_target", 0, false);
        assertTrue(details instanceof CourseDetails96kActivity);
        // The details page gets the course id 108 through its intent extra "courseId".
        assertEquals(108, details.getIntent().getIntExtra("courseId", 0));
        driver.waitForServer();
        assertEquals("BIM机电综合", driver.text("course_name"));
    }

    private void loadMore() {
        ((SwipeToLoadLayout) driver.view("swipeToLoadLayout")).setLoadingMore(true);
        driver.waitForServer();
    }

    /** Opens a filter tab and picks a row of the first list, then (if not -1) of the second. */
    private void pick(String tab, int row, int subRow) {
        driver.tap(tab);
        // rv_multi_filter_1 is the first-level list of the opened panel.
        driver.tapRow("rv_multi_filter_1", row, false);
        // A subRow of -1 leaves the second list alone, as the sort and teacher filters do.
        if (subRow >= 0) {
            driver.tapRow("rv_multi_filter_2", subRow, false);
        }
        driver.waitForServer();
    }

    private void search(String keyword) {
        driver.tap("ibtn3_topbar");
        driver.type("edt_search_name", keyword);
        ((TextView) driver.view("edt_search_name")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        driver.waitForServer();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Every item is cast to EntityCourse; names keep the list's order.
            names.add(((EntityCourse) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** A page that fails leaves the rows shown and is asked for again by the next load-more. */
    @Test
    public void failedPageIsAskedForAgain() {
        driver.start(true);
        driver.recordRequests();
        // An empty path end matches every request, since every path ends with "". The switch is
        // turned off at once, so the first page loads.
        boolean[] offline = offline("");
        offline[0] = false;
        driver.tap("tv_home_course_center");
        driver.waitForServer();
        offline[0] = true;
        loadMore();
        // The failed second page keeps the 10 rows already shown and shows the network error
        // toast.
        assertEquals(asList(10, "网络错误"), asList(((ListView) driver.view("swipe_target")).getCount(), driver.lastToast()));
        offline[0] = false;
        loadMore();
        // The retry asks again for page 2, not page 3, so the failed page did not advance the page
        // counter.
        assertEquals("2", driver.sent("course/list").get("page.currentPage"));
        assertEquals(12, ((ListView) driver.view("swipe_target")).getCount());
    }

    /** From now on, while the switch is on, requests whose path ends so fail as with no network. */
    private static boolean[] offline(String pathEnd) {
        // A one-element array, because a lambda can only capture effectively final locals;
        // flipping on[0] turns the failure on or off later.
        boolean[] on = {true};
        AppDriver.intercept(chain -> {
            if (on[0] && chain.request().url().encodedPath().endsWith(pathEnd)) {
                // An IOException thrown here reaches the app as if the network were down.
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        });
        return on;
    }

    /** A subject list that failed is told, and asked for again by a tap on its tab, which then opens. */
    @Test
    public void failedSubjectListIsAskedForAgain() {
        driver.start(true);
        // Only the subject list fails; the course list and other requests still get through.
        boolean[] offline = offline("subject/list");
        driver.tap("tv_home_course_center");
        driver.waitForServer();
        assertEquals("网络错误", driver.lastToast());
        offline[0] = false;
        driver.tap("subject_layout");
        driver.waitForServer();
        // The tap on the subject tab retries the subject list, and the filter view shows once it
        // arrives.
        assertEquals(View.VISIBLE, driver.view("mfv_course_center").getVisibility());
    }

    /** The filters, the search box and Home's subject shortcut become the list request's fields. */
    @Test
    public void filtersBecomeRequestFields() {
        driver.start(true);
        driver.recordRequests();
        driver.tap("tv_home_bim_horizon");
        driver.waitForServer();
        // The home screen's shortcut sends subject 308 and names the subject tab after it.
        assertEquals("308", driver.sent("course/list").get("queryCourse.subjectId"));
        assertEquals("BIM视界", driver.text("subject_text"));

        // orders[row] is the order value expected for a sort row: row 1 sends 2, row 2 sends 1,
        // row 3 sends 3, row 4 sends 5, and row 0 sends 0.
        int[] orders = {0, 2, 1, 3, 5};
        for (int row : new int[]{1, 2, 3, 4, 0}) {
            pick("sort_layout", row, -1);
            assertEquals(String.valueOf(orders[row]), driver.sent("course/list").get("queryCourse.order"));
        }
        // The loop ends on row 0, so the sort tab shows its default label again.
        assertEquals("按排序", driver.text("sort_text"));
        pick("teacher_layout", 1, -1);
        assertEquals("王建国", driver.text("teacher_text"));
        // Row 2, then sub-row 0, picks the 造价工程 subject.
        pick("subject_layout", 2, 0);
        assertEquals("造价工程", driver.text("subject_text"));
        // A row only looked at before the panel closed is not the one picked: a second list's
        // row picked after reopening belongs to 造价工程, which the next opening shows again.
        driver.tap("subject_layout");
        driver.tapRow("rv_multi_filter_1", 1, false);
        driver.tap("view_cover");
        driver.tap("subject_layout");
        driver.tapRow("rv_multi_filter_2", 0, false);
        driver.waitForServer();
        driver.tap("subject_layout");
        // Reads item 0 of the second list through its BaseQuickAdapter; its key names the subject
        // the list belongs to.
        assertEquals("造价工程", ((MultiFilterView.FilterItem) ((BaseQuickAdapter<?, ?>) ((RecyclerView) driver.view("rv_multi_filter_2")).getAdapter()).getItem(0)).key);
        driver.tap("view_cover");
        search("造价");
        // A single list request carries the teacher, the subject and the search text together, so
        // earlier filters stay in force through a search.
        Map<String, String> sent = driver.sent("course/list");
        assertEquals("1", sent.get("queryCourse.teacherId"));
        assertEquals("310", sent.get("queryCourse.subjectId"));
        assertEquals("造价", sent.get("queryCourse.name"));
        pick("subject_layout", 0, -1);
        pick("teacher_layout", 0, -1);
        // Row 0 of each filter resets it: the tabs show their default labels and the request sends
        // "0" for both ids.
        assertEquals(asList("按专业", "按讲师", "0", "0"), asList(driver.text("subject_text"), driver.text("teacher_text"),
                driver.sent("course/list").get("queryCourse.subjectId"), driver.sent("course/list").get("queryCourse.teacherId")));
    }

    /** Course centre, a search, and the first match's details. */
    private CourseDetails96kActivity openCourse(String keyword) {
        // Starts from the online_button tab, where the course centre shortcut is tapped.
        driver.tap("online_button");
        driver.tap("tv_home_course_center");
        driver.waitForServer();
        search(keyword);
        // The first row of the search results is the course that opens.
        CourseDetails96kActivity details = (CourseDetails96kActivity) driver.tapRow("swipe_target", 0, false);
        driver.waitForServer();
        return details;
    }

    private void login(Activity from) {
        driver.type("userName_edit", "13800000000");
        driver.type("passWord_edit", "abc12345");
        driver.tap("loginText");
        // The wait ends when the driver's followed activity is `from` again, which means the login
        // page has closed back to the caller.
        driver.waitUntil(() -> driver.follow() == from);
        // Lets the requests that the return to the caller starts finish.
        driver.waitForServer();
    }

    /** C2: intro (price, intro page, teachers, favourite, buy), chapters by package, comments tab. */
    @Test
    public void courseDetailsIntroChaptersAndComments() {
        driver.start(true);
        CourseDetails96kActivity details = openCourse("套餐");
        assertEquals(asList("BIM全能套餐", "259.0", "￥298.0", "立即购买", "收藏"), asList(driver.text("course_name"),
                driver.text("course_price"), driver.text("course_price_two"), driver.text("tv_course_detail_show"),
                driver.text("tv_course_detail_collect")));
        // The original price is drawn struck through.
        assertTrue((((TextView) driver.view("course_price_two")).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The intro WebView loads the course info page of course 107.
        assertTrue(shadowOf((WebView) driver.view("course_webView")).getLastLoadedUrl().endsWith("/course/info/107.json"));
        assertEquals(2, ((ListView) driver.view("teacher_list_view")).getCount());
        assertEquals(3, ((TabLayout) driver.view("tabLayout_course_detail")).getTabCount());

        // Collecting while logged out opens the login page instead.
        assertTrue(driver.tap("tv_course_detail_collect") instanceof LoginActivity);
        login(details);
        driver.tap("tv_course_detail_collect");
        driver.waitForServer();
        assertEquals(asList("已收藏", "收藏成功"), asList(driver.text("tv_course_detail_collect"), driver.lastToast()));
        // Opened again, the favourite shows as one, and a tap cancels it.
        driver.back();
        driver.back();
        details = openCourse("套餐");
        assertEquals("已收藏", driver.text("tv_course_detail_collect"));
        driver.tap("tv_course_detail_collect");
        driver.waitForServer();
        assertEquals(asList("收藏", "取消收藏成功"), asList(driver.text("tv_course_detail_collect"), driver.lastToast()));

        ((TabLayout) driver.view("tabLayout_course_detail")).getTabAt(1).select();
        driver.idle(0);
        ExpandableListView chapters = (ExpandableListView) driver.view("expandable_list_view");
        assertEquals("第一章 族的概念", ((EntityPublic) chapters.getItemAtPosition(0)).getName());
        // Package row 1 swaps the chapter list to that package's chapters.
        driver.tapRow("rv_course_directory_package", 1, false);
        driver.waitForServer();
        assertEquals("第一章 协同管理", ((EntityPublic) chapters.getItemAtPosition(0)).getName());
        driver.tapRow("expandable_list_view", 2, false);
        driver.waitForServer();
        // Tapping chapter row 2 still sets the current lesson id to 1008, even though the unbought
        // course refuses to play it.
        assertEquals(1008, details.currentKpointId);
        assertEquals("请购买后观看", driver.lastToast());

        ((TabLayout) driver.view("tabLayout_course_detail")).getTabAt(2).select();
        driver.waitForServer();
        assertEquals("暂无评论", driver.text("null_text"));
        ((TabLayout) driver.view("tabLayout_course_detail")).getTabAt(0).select();
        driver.idle(0);
        // With the user logged in and the course not bought, the buy button opens the order
        // confirmation.
        assertTrue(driver.tap("tv_course_detail_show") instanceof ConfirmOrderActivity);
    }

    /** C2: failed details end the wait and say so; the pages wait for a config that answers late. */
    @Test
    public void detailsEndTheWaitAndFollowALateConfig() throws Exception {
        driver.start(true);
        boolean[] offline = offline("course/detail");
        openCourse("套餐");
        // The failed details request must dismiss the loading dialog and show the network error
        // toast.
        assertEquals(asList(false, "网络错误"), asList(ShadowDialog.getLatestDialog().isShowing(), driver.lastToast()));
        offline[0] = false;
        driver.back();
        // The config answers after the details, with the discussion turned off.
        CountDownLatch config = new CountDownLatch(1);
        // The config request is held until the latch opens, then its answer has
        // verifyCourseDiscuss switched to OFF.
        AppDriver.intercept(chain -> {
            if (!chain.request().url().encodedPath().endsWith("config/verify")) {
                return chain.proceed(chain.request());
            }
            try {
                config.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            Response r = chain.proceed(chain.request());
            ResponseBody body = r.body();
            // body.string() consumes the original body, so a new body with the same content type
            // and the changed text replaces it.
            return r.newBuilder().body(ResponseBody.create(body.contentType(), body.string().replace(
                    "\"verifyCourseDiscuss\":\"ON\"", "\"verifyCourseDiscuss\":\"OFF\""))).build();
        });
        CourseDetails96kActivity details = (CourseDetails96kActivity) driver.tapRow("swipe_target", 0, false);
        // The details have loaded once the lesson id is set; only then is the config released, so
        // it arrives after them.
        driver.waitUntil(() -> details.currentKpointId != 0);
        config.countDown();
        driver.waitForServer();
        // The late OFF config removes the comments tab, leaving two of the three tabs.
        assertEquals(2, ((TabLayout) driver.view("tabLayout_course_detail")).getTabCount());
    }

    private void showTab(int tab) {
        ((TabLayout) driver.view("tabLayout_course_detail")).getTabAt(tab).select();
        driver.waitForServer();
    }

    /** C3: sending a comment asks for a login first; the sent comment heads the refreshed list. */
    @Test
    public void commentIsSentAfterLoginAndShowsFirst() {
        driver.start(true);
        CourseDetails96kActivity details = openCourse("质量通病");
        showTab(2);
        assertTrue(driver.tap("tv_send_message") instanceof LoginActivity);
        login(details);
        driver.tap("tv_send_message");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sent empty, it is refused; the field can still take the comment.
        dialog.findViewById(R.id.tv_send_comment).performClick();
        driver.waitForServer();
        assertEquals("评论内容不能为空", driver.lastToast());
        assertTrue(dialog.findViewById(R.id.edt_comment).isFocusableInTouchMode());
        // nanoTime makes the text unique, so the first row can only match if this send is the one
        // listed.
        String text = "评论" + System.nanoTime();
        ((TextView) dialog.findViewById(R.id.edt_comment)).setText(text);
        dialog.findViewById(R.id.tv_send_comment).performClick();
        driver.waitForServer();
        assertEquals("评论发表成功！", driver.lastToast());
        assertFalse(dialog.isShowing());
        // After a send that succeeds, the list is refreshed and the new comment is row 0.
        EntityPublic first = (EntityPublic) ((ListView) driver.view("discuss_list_view")).getItemAtPosition(0);
        assertEquals(asList(text, "演示用户"), asList(first.getContent(), first.getLoginAccount()));
    }

    /** Comments come newest first, ten a page; the last page ends paging. */
    @Test
    public void commentsPageUntilTheLast() {
        driver.start(true);
        driver.recordRequests();
        openCourse("安装造价");
        showTab(2);
        ListView list = (ListView) driver.view("discuss_list_view");
        // 10 comments on the first page, 11 after the second; a third load-more sends no request
        // for page 3.
        assertEquals(10, list.getCount());
        loadMore();
        assertEquals(11, list.getCount());
        loadMore();
        assertEquals("2", driver.sent("assess/list").get("page.currentPage"));
        assertEquals("期待后续课程。", ((EntityPublic) list.getItemAtPosition(0)).getContent());
        // Newest first: row 0 is the latest comment and row 10 the oldest.
        assertEquals("讲解细致。", ((EntityPublic) list.getItemAtPosition(10)).getContent());
    }

    /** C5: a teacher of the intro tab, their courses (one page), and a course of theirs. */
    @Test
    public void teacherShowsTheirCourses() {
        driver.start(true);
        driver.recordRequests();
        CourseDetails96kActivity first = openCourse("Revit");
        assertTrue(driver.tapRow("teacher_list_view", 0, false) instanceof TeacherDeatailsActivity);
        driver.waitForServer();
        assertEquals(asList("王建国", "首席讲师", "土木工程硕士，高级工程师"), asList(driver.text("teacher_name"),
                driver.text("teacher_title"), driver.text("teacher_jianjie")));
        RecyclerView courses = (RecyclerView) driver.view("rv_teacher_courses");
        // The teacher has three courses, which fit on one page.
        assertEquals(3, courses.getAdapter().getItemCount());
        ((SwipeToLoadLayout) driver.view("swipeToLoadLayout")).setLoadingMore(true);
        driver.waitForServer();
        // A load-more on the single page sends no request, so the last one still asks for page 1.
        assertEquals("1", driver.sent("teacher/courses").get("page.currentPage"));
        // A refresh that fails ends, so a load-more runs again.
        boolean[] offline = offline("teacher/courses");
        ((SwipeToLoadLayout) driver.view("swipeToLoadLayout")).setRefreshing(true);
        driver.waitForServer();
        offline[0] = false;
        ((SwipeToLoadLayout) driver.view("swipeToLoadLayout")).setLoadingMore(true);
        driver.waitForServer();
        // The failed refresh ends, and the next load-more then asks for page 2.
        assertEquals("2", driver.sent("teacher/courses").get("page.currentPage"));
        Activity details = driver.tapRow("rv_teacher_courses", 2, false);
        // Opening a course from the teacher page finishes the details page it came from.
        assertTrue("the course page below closes", first.isFinishing());
        assertEquals(107, details.getIntent().getIntExtra("courseId", 0));
        driver.waitForServer();
        assertEquals("BIM全能套餐", driver.text("course_name"));
    }

    /** C6: bought courses need a login; they list what the user's paid orders bought, and open to watch. */
    @Test
    public void boughtCoursesListOwnedCourses() {
        Activity main = driver.start(true);
        assertTrue(driver.tap("tv_home_mine_course") instanceof LoginActivity);
        login(main);
        assertTrue(driver.tap("tv_home_mine_course") instanceof BoughtCourseActivity);
        driver.waitForServer();
        RecyclerView list = (RecyclerView) driver.view("swipe_target");
        List<String> names = new ArrayList<>();
        int row = -1;
        // Collects every row's name and remembers the index of 土建造价精讲, or -1 when it is absent.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((EntityCourse) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(i)).getName());
            row = names.get(i).equals("土建造价精讲") ? i : row;
        }
        // That course must be listed, and the two courses not in a paid order must not.
        assertTrue(names.toString(), row >= 0 && !names.contains("BIM项目管理") && !names.contains("Revit族库实战"));
        driver.tapRow("swipe_target", row, false);
        driver.waitForServer();
        // An owned course shows 立即观看 on its button instead of the buy label.
        assertEquals(asList("土建造价精讲", "立即观看"), asList(driver.text("course_name"), driver.text("tv_course_detail_show")));
    }

    /** C7: a lesson opened shows first in the learning record; a long press deletes it. */
    @Test
    public void learningRecordListsPlaysAndDeletesOne() {
        driver.start(true);
        driver.login("13800000000", "abc12345");
        // Opening a course adds its first lesson to the learning record; the two backs return to
        // the main screen.
        openCourse("施工组织");
        driver.back();
        driver.back();
        driver.tap("mine_button");
        assertTrue(driver.tap("tv_learning_record") instanceof LearningRecordActivity);
        driver.waitForServer();
        ListView list = (ListView) driver.view("swipe_target");
        EntityPublic first = (EntityPublic) list.getItemAtPosition(0);
        assertEquals(asList("施工组织设计", "1.1 部署原则"), asList(first.getCourseName(), first.getKpointName()));
        int count = list.getCount();
        // Row 0 with true opens the delete confirmation, whose positive button sends the delete
        // request.
        driver.tapRow("swipe_target", 0, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.waitForServer();
        assertEquals("删除成功", driver.lastToast());
        assertEquals(count - 1, list.getCount());
        // The deleted lesson 1012 is no longer the first row.
        assertTrue(((EntityPublic) list.getItemAtPosition(0)).getKpointId() != 1012);
    }

    /** C7: a page the server refuses is told, and a pull asks for it again. */
    @Test
    public void refusedLearningRecordIsToldAndAskedForAgain() {
        // Opened directly, with no start and no login, so the server refuses the record.
        driver.open(new Intent(driver.app, LearningRecordActivity.class));
        driver.waitForServer();
        assertEquals("请先登录", driver.text("null_text"));
        driver.recordRequests();
        // A 600-pixel pull on the layout starts a refresh, which asks for page 1 again.
        driver.pull(driver.view("swipeToLoadLayout"), 600);
        driver.waitForServer();
        assertEquals("1", driver.sent("record/list").get("page.currentPage"));
    }

    /** C8: the player's share button hands the course to each platform and tells the result. */
    @Test
    public void shareHandsTheCourseToEachPlatform() {
        driver.start(true);
        openCourse("套餐");
        String[] buttons = {"tv_share_qq", "tv_share_qzone", "tv_share_wechat", "tv_share_wechat_moments"};
        // platforms[i] is the platform that buttons[i] must hand the share to.
        String[] platforms = {QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(View.VISIBLE, driver.view("share").getVisibility());
            driver.tap("share");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The button id is looked up by name at run time, as the dialog's layout defines it.
            dialog.findViewById(driver.app.getResources().getIdentifier(buttons[i], "id", driver.app.getPackageName())).performClick();
            driver.idle(0);
            Platform.ShareParams sent = ShareSDK.lastShareParams;
            // The QQ and QZone shares carry the link as the title URL; the two WeChat shares carry
            // it as the URL.
            String link = i < 2 ? sent.getTitleUrl() : sent.getUrl();
            assertEquals(asList(platforms[i], "BIM全能套餐", "包含《Revit族库实战》与《BIM项目管理》两门课程。", "分享成功"),
                    asList(ShareSDK.lastPlatformName, sent.getTitle(), sent.getText(), driver.lastToast()));
            assertTrue(link.endsWith("/course/share/107.json") && sent.getImageUrl().endsWith("/images/course2.png"));
            // Each share closes the dialog, so the next pass taps the share button again.
            assertFalse(dialog.isShowing());
        }
    }

    /** C9: messages need a login; newest first, ten a page, until the last page. */
    @Test
    public void messagesArePagedNewestFirst() {
        Activity main = driver.start(true);
        driver.recordRequests();
        driver.tap("mine_button");
        assertTrue(driver.tap("iv_system_msg") instanceof LoginActivity);
        login(main);
        assertTrue(driver.tap("iv_system_msg") instanceof SystemAcmActivity);
        driver.waitForServer();
        RecyclerView list = (RecyclerView) driver.view("swipe_target");
        assertEquals(10, list.getAdapter().getItemCount());
        loadMore();
        loadMore();
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // The last request's page equals the number of pages shown, rounded up: 14 rows give (14 +
        // 9) / 10 = 2.
        assertEquals(String.valueOf((rows.size() + 9) / 10), driver.sent("letter/list").get("page.currentPage"));
        // The oldest message, the welcome text, is the last row.
        assertEquals("欢迎使用在线课堂，祝您学习愉快！", ((EntityPublic) rows.get(rows.size() - 1)).getContent());
        for (int i = 1; i < rows.size(); i++) {
            // addTime is compared as a string, and each row's value must be greater than or equal
            // to the next row's.
            assertTrue(((EntityPublic) rows.get(i - 1)).getAddTime().compareTo(((EntityPublic) rows.get(i)).getAddTime()) >= 0);
        }
    }
}
