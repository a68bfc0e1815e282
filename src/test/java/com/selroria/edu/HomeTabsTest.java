/*
 * Robolectric tests that launch the app through AppDriver against its stub server and check what
 * each screen shows against the server's own JSON. They cover the install report, the home grids,
 * banner and tiles, the meetings list with its month and status filters, paging and detail page,
 * an empty face-to-face month, the logged-out Mine tab with its cache clearing, and the React
 * Native shell's startup options. Each test swaps the JVM default time zone in chinaTime and gets
 * it back in reset, which also resets AppDriver's process state. Views of the visible tab are
 * looked up through shown, visibleFragment and id.
 */
package com.selroria.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selroria.edu.ReactNative.LocalModule;
import com.selroria.edu.ReactNative.ui.RNRootActivity;
import com.selroria.edu.entity.CoachCourseEntity.CourseListItem;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.DateUtils;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.activity.BoughtCourseActivity;
import com.selroria.edu.ui.activity.CoachCourseDetailActivity;
import com.selroria.edu.ui.activity.CourseCenterActivity;
import com.selroria.edu.ui.activity.CourseDetails96kActivity;
import com.selroria.edu.ui.activity.DownloadManagerActivity;
import com.selroria.edu.ui.activity.LoginActivity;
import com.selroria.edu.ui.activity.MainActivity;
import com.selroria.edu.ui.activity.OnlineCourseActivity;
import com.selroria.edu.ui.adapter.CoachCourseAdapter;
import com.selroria.edu.ui.adapter.HomeGridAdapter;
import com.selroria.edu.ui.view.date.DatePickerHelper;
import com.selroria.edu.ui.view.date.WheelMainFragment;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import liuyongxiang.robert.com.testtime.wheelview.WheelView;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** S2 install report, H1 home, H2 face-to-face lists and details, H4 Mine logged out, H5 React Native pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * JUnit builds a new instance for every test method, so each test drives its own AppDriver.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * The default zone from before the test, kept so reset can put it back; TimeZone.setDefault is
     * JVM-wide, so without that every later test would run in Shanghai time.
     */
    private TimeZone zone;

    /** The app's users are in China: DateUtils talks GMT+8 while the date wheels use the device's zone. */
    @Before
    public void chinaTime() {
        // Read before the zone is replaced, so the saved value is the one the test started with.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /**
     * The zone goes back first, then AppDriver clears the process state the test left behind.
     */
    @After
    public void reset() throws Exception {
        TimeZone.setDefault(zone);
        AppDriver.resetProcessState();
    }

    @Test
    public void firstLaunchReportsTheDeviceInstallOnce() throws Exception {
        // Counts the installs the stub server already holds, so that index before is the first
        // entry this launch adds.
        int before = new JSONArray(AppDriver.server("GET", "stub/installs", null)).length();
        driver.start(true);
        // The report arrives after start returns, so the test waits until the stub's list has
        // grown.
        driver.waitUntil(() -> installs().length() > before);
        JSONObject install = installs().getJSONObject(before);
        DisplayMetrics dm = driver.app.getResources().getDisplayMetrics();
        assertEquals(Build.BRAND, install.getString("websiteInstall.brand"));
        assertEquals(Build.MODEL, install.getString("websiteInstall.modelNumber"));
        // The size is the width and height in pixels joined by "*": a 480 by 800 display gives
        // "480*800".
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, install.getString("websiteInstall.size"));
        assertEquals("android", install.getString("websiteLogin.type"));
        // Only the key's presence is checked, since the address depends on where the stub runs.
        assertTrue(install.has("websiteInstall.ip"));

        // A second driver started with false must not add a report; the 300 ms sleep gives a stray
        // report time to reach the server before the count is checked again.
        new AppDriver().start(false);
        Thread.sleep(300);
        assertEquals(before + 1, installs().length());
    }

    @Test
    public void homeShowsServerContentRefreshesAndOpensScreens() throws Exception {
        driver.start(true);
        GridView hot = (GridView) driver.view("hot_grid_view");
        GridView recommend = (GridView) driver.view("recommend_grid_view");
        // A hidden default banner means the server's banners replaced it, so all three parts of
        // the home page have loaded.
        driver.waitUntil(() -> hot.getCount() > 0 && recommend.getCount() > 0
                && driver.view("iv_default_banner").getVisibility() == View.GONE);
        // The same courses response the app read: key "1" holds the hot grid's items and key "2"
        // the recommended grid's.
        JSONObject courses = new JSONObject(AppDriver.server("GET", "api/home/courses", null)).getJSONObject("entity");
        assertEquals(courses.getJSONArray("1").length(), hot.getCount());
        assertEquals(courses.getJSONArray("2").length(), recommend.getCount());
        // Renders the first hot cell through the adapter, with no view to reuse, and reads its
        // courseName text.
        assertEquals(courses.getJSONArray("1").getJSONObject(0).getString("courseName"),
                ((TextView) hot.getAdapter().getView(0, null, hot).findViewById(id("courseName"))).getText().toString());
        JSONObject subject = courses.getJSONArray("subjectConstant").getJSONObject(0);
        // The app stores the first subjectConstant entry as its JSON text under "subjectConstant";
        // "" is read back if nothing was stored.
        assertEquals(subject.toString(), SpUtil.get(driver.app, "subjectConstant", ""));

        // Pull to refresh fills the grids again from the server.
        ((HomeGridAdapter) hot.getAdapter()).getItems().clear();
        ((HomeGridAdapter) hot.getAdapter()).notifyDataSetChanged();
        // The hot items were emptied just above, so the wait below only passes if the pull fetched
        // them again.
        driver.pull(driver.view("swipeToLoadLayout"), 600);
        driver.waitUntil(() -> hot.getCount() > 0);

        // Taps open their screens (checked by the intent: those screens are other jobs).
        ViewPager banner = (ViewPager) ((ViewGroup) driver.view("home_banner_layout")).getChildAt(0);
        // opened taps the first banner page and returns the intent of the screen it started.
        Intent details = opened(banner.getChildAt(0));
        assertEquals(CourseDetails96kActivity.class.getName(), details.getComponent().getClassName());
        // The intent must carry the courseId of the first indexCenterBanner entry.
        assertEquals(new JSONObject(AppDriver.server("GET", "api/home/banner", null)).getJSONObject("entity").getJSONArray("indexCenterBanner")
                .getJSONObject(0).getInt("courseId"), details.getIntExtra("courseId", -1));
        // Clicks position 1 with item id 1, so the expected courseId is that of the second
        // recommended course.
        recommend.performItemClick(null, 1, 1);
        // performItemClick does not go through opened, so the next intent is read straight from
        // the application shadow.
        details = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(CourseDetails96kActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(courses.getJSONArray("2").getJSONObject(1).getInt("courseId"), details.getIntExtra("courseId", -1));

        assertEquals(CourseCenterActivity.class.getName(), opened(driver.view("tv_home_course_center")).getComponent().getClassName());
        assertEquals(OnlineCourseActivity.class.getName(), opened(driver.view("tv_home_online_course")).getComponent().getClassName());
        // The subject tile's label comes from the same subject that was stored above, and its
        // intent carries that subject's id.
        assertEquals(subject.getString("subject_name"), driver.text("tv_home_bim_horizon"));
        Intent subjectCourses = opened(driver.view("tv_home_bim_horizon"));
        assertEquals(CourseCenterActivity.class.getName(), subjectCourses.getComponent().getClassName());
        assertEquals(subject.getInt("subject_id"), subjectCourses.getIntExtra("subject_id", -1));
        // Logged out, the "mine course" tile leads to login; after logging in, the same tile opens
        // the bought courses.
        assertEquals(LoginActivity.class.getName(), opened(driver.view("tv_home_mine_course")).getComponent().getClassName());
        driver.login("13800000000", "abc12345");
        driver.tap("online_button");
        assertEquals(BoughtCourseActivity.class.getName(), opened(driver.view("tv_home_mine_course")).getComponent().getClassName());
    }

    /** H1: with no hot courses, recommended ones show, one of them priced "1". */
    @Test
    public void homeWithoutHotCoursesShowsTheRecommendedOnes() {
        // Only the home/courses response is rewritten: hot list "1" removed and the first
        // recommended course priced "1". The body can be read once, so a new body is built from
        // the edited JSON; every other path passes through unchanged.
        AppDriver.intercept(chain -> {
            Response answer = chain.proceed(chain.request());
            if (!chain.request().url().encodedPath().endsWith("home/courses")) {
                return answer;
            }
            JsonObject body = new JsonParser().parse(answer.body().string()).getAsJsonObject();
            body.getAsJsonObject("entity").remove("1");
            body.getAsJsonObject("entity").getAsJsonArray("2").get(0).getAsJsonObject().addProperty("currentprice", "1");
            return answer.newBuilder().body(ResponseBody.create(answer.body().contentType(), body.toString())).build();
        });
        driver.start(true);
        driver.waitUntil(() -> ((GridView) driver.view("recommend_grid_view")).getCount() > 0);
        // With the hot list gone, its placeholder text must show.
        assertEquals(View.VISIBLE, driver.view("tv_no_hot_course").getVisibility());
    }

    /**
     * idle(0) runs the main looper's pending work so the tap's startActivity is recorded;
     * Robolectric returns null when nothing was started.
     */
    private Intent opened(View view) {
        view.performClick();
        driver.idle(0);
        return shadowOf(driver.app).getNextStartedActivity();
    }

    @Test
    public void meetingsForPickedMonthAndStatusPageAndOpenDetails() throws Exception {
        // Twelve rows a page: the sessions of the seed's parallel meeting (ids 311-323) fill more than one.
        JSONObject first = new JSONObject(AppDriver.server("GET", "api/coach/detail/311", null)).getJSONObject("entity").getJSONObject("course");
        String begin = first.getString("liveBeginTime");
        String name = first.getString("name");
        // liveBeginTime starts "yyyy-MM-dd", so characters 0 to 3 hold the year and 5 to 6 the
        // month.
        int year = Integer.parseInt(begin.substring(0, 4));
        int month = Integer.parseInt(begin.substring(5, 7));
        driver.start(true);
        driver.tap("city_button");
        RecyclerView list = (RecyclerView) shown("swipe_target");
        CoachCourseAdapter adapter = (CoachCourseAdapter) list.getAdapter();
        // Child 0 of the menu bar is the date tab and child 1 the status tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) shown("menu_SceneTrain")).getChildAt(0);

        // The date tab opens the month picker; pick the sessions' month.
        driver.pickMonth(year, month);
        // The label has no zero padding: year, "年", month, "月".
        assertEquals(year + "年" + month + "月", ((TextView) tabs.getChildAt(0)).getText().toString());
        // 12 rows is one page.
        driver.waitUntil(() -> names(adapter).contains(name) && adapter.getItemCount() == 12);
        for (CourseListItem item : adapter.getData()) {
            // Ids from 304 up are meetings rather than face-to-face courses.
            assertTrue("a meeting, not a face-to-face course", item.id >= 304);
            // Dates compare as zero-padded text: a start before day "32" of the month falls on or
            // before its last day, and an end on or after day "01" reaches into it, so each row
            // overlaps the picked month.
            assertTrue(item.liveBeginTime.compareTo(String.format("%d-%02d-32", year, month)) < 0);
            assertTrue(item.liveEndTime.compareTo(String.format("%d-%02d-01", year, month)) >= 0);
        }

        // Status "已结束" drops the sessions, "未开始" brings them back.
        pickStatus(tabs, 3);
        driver.waitUntil(() -> !names(adapter).contains(name));
        for (CourseListItem item : adapter.getData()) {
            assertEquals(3, item.status);
        }
        // If no meeting has that status, the list's empty text shows instead.
        if (adapter.getData().isEmpty()) {
            assertEquals("暂无会议", ((TextView) shown("null_text")).getText().toString());
        }
        // Status 1 brings the sessions back, and the status tab takes the picked label.
        pickStatus(tabs, 1);
        driver.waitUntil(() -> names(adapter).contains(name) && adapter.getItemCount() == 12);
        assertEquals("未开始", ((TextView) tabs.getChildAt(1)).getText().toString());

        // Scrolling to the end loads the next page; pulling down at the top loads the first page again.
        list.smoothScrollToPosition(11);
        driver.idle(2000);
        driver.waitUntil(() -> adapter.getItemCount() > 12);
        // Ids 311 to 323 are 13 sessions, one more than a page, so this only passes once the
        // second page has been appended.
        for (int id = 311; id <= 323; id++) {
            final int courseId = id;
            assertTrue(adapter.getData().stream().anyMatch(c -> c.id == courseId && c.status == 1));
        }
        // The pull only refreshes at the top, so the list scrolls back there first; the count then
        // drops back to exactly one page.
        list.scrollToPosition(0);
        driver.idle(100);
        driver.pull(shown("swipeToLoadLayout"), 600);
        driver.waitUntil(() -> adapter.getItemCount() == 12);

        // A tap opens the details of that row.
        driver.idle(100);
        // Taps the first row, which after the refresh is one of the session rows.
        list.getChildAt(0).performClick();
        // follow returns the activity the tap started, whose views driver.text then reads.
        Activity details = driver.follow();
        assertTrue(details instanceof CoachCourseDetailActivity);
        driver.waitUntil(() -> driver.text("title").length() > 0);
        assertEquals(name, driver.text("title"));
        assertEquals("0.0", driver.text("tv_price"));
        assertEquals("已报名5人", driver.text("alreadyTrain"));
        assertEquals("剩余名额 35", driver.text("trainRemain"));
        assertEquals("王建国", driver.text("trainLecturer"));
        assertEquals(first.getString("location"), driver.text("trainAddress"));
        // Start and end are cut to 16 characters, "yyyy-MM-dd HH:mm", and joined by " - ".
        assertEquals(begin.substring(0, 16) + " - " + first.getString("liveEndTime").substring(0, 16), driver.text("date"));
        assertEquals(first.getString("context"),
                shadowOf((WebView) driver.view("wv_trainDescribe")).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, driver.view("wv_trafficRoutes").getVisibility());
        // Within 47 hours of the start the clock counts down every second.
        long left = DateUtils.parseDateTime(begin) - System.currentTimeMillis();
        assertEquals(View.VISIBLE, driver.view("llyt_countdown").getVisibility());
        assertEquals(left / 3600_000, Long.parseLong(driver.text("tv_hour")));
        String seconds = driver.text("tv_sec");
        // A real second passes, then idle(1000) runs the countdown's tick, so the seconds text
        // must change.
        Thread.sleep(1000);
        driver.idle(1000);
        assertFalse(seconds.equals(driver.text("tv_sec")));
    }

    @Test
    public void faceToFaceMonthWithoutCoursesSaysSo() {
        driver.start(true);
        driver.tap("onsite_button");
        RecyclerView list = (RecyclerView) shown("swipe_target");
        // Waits for the first load to settle either way, so the picked month's result is the one
        // checked next.
        driver.waitUntil(() -> list.getAdapter().getItemCount() > 0 || shown("null_text").getVisibility() == View.VISIBLE);
        // January 1990 is a month with no courses in the seed, so the list must empty and say so.
        driver.pickMonth(1990, 1);
        driver.waitUntil(() -> shown("null_text").getVisibility() == View.VISIBLE);
        assertEquals("暂无课程", ((TextView) shown("null_text")).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void mineLoggedOutSendsGatedRowsToLoginAndClearsCache() throws Exception {
        // Puts a 2048-byte file in the external cache before launch, so Mine reports a known cache
        // size.
        File cached = new File(driver.app.getExternalCacheDir(), "pages/p1.html");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        driver.start(true);
        driver.tap("mine_button");
        assertEquals("未登录", driver.text("user_name_text"));
        assertEquals(View.GONE, driver.view("tv_logout").getVisibility());
        // Each of these rows sends a logged-out user to login; back returns to Mine before the
        // next row.
        for (String row : new String[]{"user_name_text", "drawer_icon", "iv_system_msg", "tv_learning_record",
                "tv_order_center", "tv_mine_reservation", "tv_feedback"}) {
            assertTrue(row, driver.tap(row) instanceof LoginActivity);
            driver.back();
        }
        // Download manager and about open without logging in.
        assertTrue(driver.tap("tv_download_manager") instanceof DownloadManagerActivity);
        driver.back();
        assertTrue(driver.tap("tv_about_us") instanceof RNRootActivity);
        driver.back();

        // 2048 bytes shown as kilobytes with two decimals: 2048 / 1024 = 2.00.
        assertEquals("2.00KB", driver.text("tv_cache_size"));
        driver.tap("rlyt_clear_cache");
        // The clear-cache tap opens a confirmation; its positive button deletes the file.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle(0);
        assertFalse(cached.exists());
        // With the cache gone the size text is empty, and a second tap only shows a toast.
        assertEquals("", driver.text("tv_cache_size"));
        driver.tap("rlyt_clear_cache");
        assertEquals("无缓存数据", driver.lastToast());
    }

    @Test
    public void aboutAndReservationsOpenTheReactNativeShell() {
        driver.start(true);
        driver.tap("mine_button");
        Activity about = driver.tap("tv_about_us");
        assertTrue(about instanceof RNRootActivity);
        assertEquals("关于我们", driver.text("tv_title"));
        // rnLabel names the React Native module and page the shell is showing.
        assertEquals("React Native: RNEduMain / About", rnLabel());
        // userId is "0" while logged out and "1" after login, as the later check shows.
        assertEquals("0", LocalModule.getStartupOptions().getString("userId"));
        assertEquals(ApiUrls.BASE_API_URL, LocalModule.getStartupOptions().getString("BaseAPIUrl"));
        assertEquals("V1.0.0", LocalModule.getStartupOptions().getString("verInfo"));
        // Back from the shell returns to the main screen.
        assertTrue(driver.back() instanceof MainActivity);

        driver.login("13800000000", "abc12345");
        driver.tap("mine_button");
        driver.tap("tv_mine_reservation");
        assertEquals("预约记录", driver.text("tv_title"));
        assertEquals("React Native: RNEduMain / Reserve", rnLabel());
        assertEquals("1", LocalModule.getStartupOptions().getString("userId"));
        assertEquals(ApiUrls.IMAGE_HOST, LocalModule.getStartupOptions().getString("BasePicDownloadUrl"));
        assertTrue(driver.back() instanceof MainActivity);
    }

    private String rnLabel() {
        // The first child of rn_container is the React root; its first TextView carries the label.
        ViewGroup root = (ViewGroup) ((ViewGroup) driver.view("rn_container")).getChildAt(0);
        return ((TextView) root.getChildAt(0)).getText().toString();
    }

    private void pickStatus(ViewGroup tabs, int status) {
        // Opening the status tab shows a popup list alongside the page's own list.
        tabs.getChildAt(1).performClick();
        driver.idle(100);
        RecyclerView popup = null;
        // Any RecyclerView other than the page list that parents a touchable view is taken as the
        // popup; the last match wins.
        for (View v : shown("menu_SceneTrain").getTouchables()) {
            if (v.getParent() instanceof RecyclerView && v.getParent() != shown("swipe_target")) {
                popup = (RecyclerView) v.getParent();
            }
        }
        popup.getChildAt(status).performClick();
        driver.idle(0);
    }

    /**
     * Row names in adapter order, used to wait for a given session to appear or vanish.
     */
    private static List<String> names(CoachCourseAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (CourseListItem item : adapter.getData()) {
            names.add(item.name);
        }
        return names;
    }

    private Fragment visibleFragment() {
        // Tab layouts share view ids, so only a fragment that is visible and has a view is used.
        for (Fragment f : ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** A view of the tab shown (the tabs' layouts share ids). */
    private View shown(String idName) {
        return visibleFragment().getView().findViewById(id(idName));
    }

    /**
     * Resolves a view id by name in the app's package; Resources gives 0 for an unknown name.
     */
    private int id(String idName) {
        return driver.app.getResources().getIdentifier(idName, "id", driver.app.getPackageName());
    }

    /**
     * Checked exceptions become AssertionError, so the call can sit inside the waitUntil lambda.
     */
    private JSONArray installs() {
        try {
            return new JSONArray(AppDriver.server("GET", "stub/installs", null));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

}
