/*
 * Drives the live-course screens under Robolectric through one AppDriver: the three status tabs
 * with their login gate, the details page (entering the room, progress, discussion, replay,
 * booking), and the toasts for lessons that have no room or replay. The helpers list, row and tab
 * read and switch the current screen, and openLive builds on them to reach a course's details.
 * Each test calls driver.start itself, and the @After hook resets process state so one test's
 * login or screens do not carry into the next.
 */
package com.selroria.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.selroria.edu.entity.LiveEntity;
import com.selroria.edu.ui.activity.ConfirmOrderLiveActivity;
import com.selroria.edu.ui.activity.JLLiveDetailsActivity;
import com.selroria.edu.ui.activity.JLLiveLookBackActivity;
import com.selroria.edu.ui.activity.LoginActivity;
import com.selroria.edu.ui.activity.OnlineCourseActivity;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** L1 live courses by status, L2 live details (seed: 201 free and live now, 202 upcoming, 203 paid and past, owned by user 3). */
@RunWith(RobolectricTestRunner.class)
public class LiveCoursesTest {
    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void reset() throws Exception {
        // Runs after every test, including failed ones.
        AppDriver.resetProcessState();
    }

    private AdapterView<?> list(String idName) {
        // Throws ClassCastException if the view with this id name is not a list.
        return (AdapterView<?>) driver.view(idName);
    }

    /** The text of a view in a row of a list of the current screen. */
    private String row(String listId, int position, String idName) {
        AdapterView<?> list = list(listId);
        // getIdentifier resolves the id name at runtime and returns 0 for an unknown name, so
        // findViewById then finds nothing and the cast below fails with a NullPointerException.
        int id = driver.app.getResources().getIdentifier(idName, "id", driver.app.getPackageName());
        // Has the adapter build the row afresh (no convertView), so the text can be read without
        // the list being laid out or scrolled to that position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private void tab(String tabLayout, int index) {
        ((TabLayout) driver.view(tabLayout)).getTabAt(index).select();
        // Processes the work the tab selection queued before the caller reads the screen.
        driver.idle(0);
    }

    /** Opens the live courses from Home (unless open), on a tab, and the first course there. */
    private JLLiveDetailsActivity openLive(int tabIndex) {
        // Later calls come back to the list with driver.back(), and the Home entry is not on that
        // screen, so it is tapped only from elsewhere.
        if (!(driver.current() instanceof OnlineCourseActivity)) {
            driver.tap("tv_home_online_course");
        }
        tab("tabLayout_live", tabIndex);
        // Rows arrive asynchronously; tapping before any exist would fail.
        driver.waitUntil(() -> list("swipe_target").getCount() > 0);
        JLLiveDetailsActivity details = (JLLiveDetailsActivity) driver.tapItem("swipe_target", 0);
        // The details fill in after their own load; a non-empty time shows they have arrived.
        driver.waitUntil(() -> driver.text("tv_live_time").length() > 0);
        return details;
    }

    @Test
    public void liveNowUpcomingAndPastListTheirCoursesAndATapOpensDetailsOnceLoggedIn() {
        driver.start(true);
        OnlineCourseActivity live = (OnlineCourseActivity) driver.tap("tv_home_online_course");
        // One entry per tab: the tab title, the single course's title, and the prefix of its time
        // text. The first two prefixes end with a space, so the time follows the status word.
        String[][] expected = {{"正在直播", "BIM直播公开课", "正在直播 "}, {"直播预告", "造价实战直播班", "未开始 "}, {"往期回顾", "施工安全直播回顾", "直播回看"}};
        for (int i = 0; i < 3; i++) {
            tab("tabLayout_live", i);
            assertEquals(expected[i][0], ((TabLayout) driver.view("tabLayout_live")).getTabAt(i).getText());
            driver.waitUntil(() -> list("swipe_target").getCount() > 0);
            assertEquals(1, list("swipe_target").getCount());
            assertEquals(expected[i][1], row("swipe_target", 0, "title"));
            assertTrue(row("swipe_target", 0, "time").startsWith(expected[i][2]));
        }
        // The loop ends on the past tab, so these values belong to course 203.
        assertEquals("2/2节", row("swipe_target", 0, "live_chapter"));
        assertEquals("￥99.0", row("swipe_target", 0, "price"));

        // Logged out, a tap asks to log in first; back from logging in, the tap opens the details.
        assertTrue(driver.tapItem("swipe_target", 0) instanceof LoginActivity);
        driver.type("userName_edit", "13800000000");
        driver.type("passWord_edit", "abc12345");
        driver.tap("loginText");
        // Logging in goes back to the same list instance rather than straight on to the details.
        driver.waitUntil(() -> driver.follow() == live);
        JLLiveDetailsActivity details = (JLLiveDetailsActivity) driver.tapItem("swipe_target", 0);
        // The past tab's only course is 203.
        assertEquals(203, details.getIntent().getIntExtra("courseId", 0));
        driver.waitUntil(() -> driver.text("tv_live_time").length() > 0);
        assertTrue(driver.text("tv_live_time").startsWith("直播时间 "));
    }

    @Test
    public void liveDetailsEnterTheRoomDiscussWatchAReplayAndBook() throws Exception {
        // These static fields keep the last room entered, so clearing them stops an earlier test's
        // values from passing the checks below.
        LiveSDKWithUI.lastRoomCode = null;
        LiveSDKWithUI.lastUserName = null;
        driver.start(true);
        driver.login("13700000000", "live1234");

        // Live now (201, free): intro, enter the live lesson, progress, discussion.
        openLive(0);
        assertTrue(driver.text("tv_live_time").startsWith("正在直播 "));
        assertEquals("BIM直播公开课", driver.text("name"));
        assertEquals("￥0.0", driver.text("price"));
        assertEquals("王建国", row("teacher_listview", 0, "teacher_name"));
        // The intro is loaded into the web view as data, and Robolectric's shadow records the last
        // such call.
        assertTrue(shadowOf((WebView) driver.view("course_web_view")).getLastLoadDataWithBaseURL().data.contains("每周一次"));
        // The user's name comes with their info, asked for as the page opens.
        driver.waitUntil(() -> {
            // Tapping again on each retry means the room may be entered several times, and only
            // the last entry's name is checked.
            driver.tap("tv_live_introduction_enter");
            return "直播学员".equals(LiveSDKWithUI.lastUserName);
        });
        assertEquals("room-2011", LiveSDKWithUI.lastRoomCode);
        tab("tabLayout_live_detail", 1);
        // The live-now course shows "0" of "/2" lessons done.
        assertEquals("0", driver.text("one_text"));
        assertEquals("/2", driver.text("two_text"));
        assertEquals("进入", row("list_view", 0, "get_into"));
        tab("tabLayout_live_detail", 2);
        driver.waitUntil(() -> list("discuss_list_view").getCount() > 0);
        // nanoTime makes the text unique, so the wait below cannot match a comment left on the
        // server by an earlier run.
        String comment = "直播提问 " + System.nanoTime();
        driver.tap("tv_send_message");
        driver.type("edt_comment", comment);
        driver.tap("tv_send_comment");
        // The new comment appears as the first row.
        driver.waitUntil(() -> comment.equals(row("discuss_list_view", 0, "discuss_content")));
        assertEquals("直播学员", row("discuss_list_view", 0, "discuss_user_name"));
        // Goes back to the list so openLive can pick another tab.
        driver.back();

        // Past (203, bought): the replay of lesson 2031 opens in the web view.
        openLive(2);
        tab("tabLayout_live_detail", 1);
        // The owned past course shows 2 lessons done.
        assertEquals("2", driver.text("one_text"));
        assertTrue(driver.tapItem("list_view", 0) instanceof JLLiveLookBackActivity);
        // The replay web view is the first child of the first child of the container.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) driver.view("contener")).getChildAt(0)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/live/replay/2031.html"));
        // Fetches the replay page over real HTTP to check that the URL the web view loaded is
        // served.
        HttpURLConnection replay = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = replay.getInputStream()) {
            assertEquals(200, replay.getResponseCode());
            // The "\A" delimiter makes Scanner return the whole stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("第1讲 安全管理体系"));
        }
        // back_layout closes the replay screen, and back() closes the details.
        driver.tap("back_layout");
        driver.back();

        // Upcoming (202, not bought): booking confirms an order for it.
        openLive(1);
        assertEquals("预约", driver.text("tv_live_introduction_enter"));
        ConfirmOrderLiveActivity confirm = (ConfirmOrderLiveActivity) driver.tap("tv_live_introduction_enter");
        // The course goes to the confirm screen as a serialized LiveEntity under "publicEntity".
        assertEquals(202, ((LiveEntity) confirm.getIntent().getSerializableExtra("publicEntity")).getEntity().getId());
        assertEquals("造价实战直播班", driver.text("courseName"));
    }

    @Test
    public void lessonsWithNoRoomOrReplayAreToldAndEnterTakesAPastCourseToItsFirstLesson() {
        driver.start(true);
        driver.login("13700000000", "live1234");
        openLive(0);
        tab("tabLayout_live_detail", 1);
        // The live-now course's second lesson has no room.
        driver.tapItem("list_view", 1);
        assertEquals("没有直播视频", driver.lastToast());
        driver.back();

        openLive(2);
        // For an owned past course, the main button enters rather than books, and opens the replay
        // of its first lesson, 2031.
        assertEquals("进入", driver.text("tv_live_introduction_enter"));
        JLLiveLookBackActivity replay = (JLLiveLookBackActivity) driver.tap("tv_live_introduction_enter");
        assertTrue(replay.getIntent().getStringExtra("wacthBackUrl").endsWith("/live/replay/2031.html"));
        driver.back();
        tab("tabLayout_live_detail", 1);
        driver.tapItem("list_view", 1);
        assertEquals("没有回看视频", driver.lastToast());
        // A missing replay only shows a toast, and the details screen stays open.
        assertTrue(driver.current() instanceof JLLiveDetailsActivity);
    }
}
