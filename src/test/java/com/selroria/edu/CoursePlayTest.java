/*
 * Robolectric tests of online lesson play, driven through AppDriver. Before each test, media info
 * for two videos in two qualities is registered with ShadowMediaPlayer, and every shadow player
 * the app creates is collected, so `playing` can check the newest player's source and state. Each
 * test opens a recommended course on its chapters tab through openRecommended. The first test taps
 * lessons, switches to fullscreen and changes quality, then reopens the course from the learning
 * record. The second checks that a paid course's lesson is refused when tapped.
 */
package com.selroria.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import com.selroria.edu.course96k.SpeedVideoPlayer;
import com.selroria.edu.ui.activity.CourseDetails96kActivity;
import com.selroria.edu.ui.activity.LearningRecordActivity;
import com.selroria.edu.ui.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** C4: play a course video online, switch quality, fullscreen, resume from the learning record. */
@RunWith(RobolectricTestRunner.class)
public class CoursePlayTest {
    /**
     * Every stream URL is built from this host, so the media entries below match only URLs the app
     * builds with the same host.
     */
    private static final String HOST = System.getProperty("calvelia.videohost");
    private final AppDriver driver = new AppDriver();
    /**
     * Filled in creation order by the create listener; `playing` looks only at the last entry.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void media() {
        // Registers four URLs in total, each video in both the low and the high quality.
        for (String video : new String[]{"v1001", "v1002"}) {
            for (String quality : new String[]{"low", "high"}) {
                // Each entry is a 60000 ms video with a preparation delay of 0, so every
                // registered stream can be played for a full minute.
                ShadowMediaPlayer.addMediaInfo(stream(video, quality), new ShadowMediaPlayer.MediaInfo(60000, 0));
            }
        }
        // Collects the shadow of each MediaPlayer as it is built, including players made for a
        // quality switch or a reopened course.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void reset() throws Exception {
        AppDriver.resetProcessState();
    }

    private static DataSource stream(String video, String quality) {
        // For example, stream("v1002", "low") gives HOST + "/video/v1002/low/index.m3u8", the form
        // of the URLs the player's URL map holds.
        return DataSource.toDataSource(HOST + "/video/" + video + "/" + quality + "/index.m3u8");
    }

    private boolean playing(DataSource source) {
        // Only the newest player counts, so an older player still started does not make this true;
        // with no players it returns false.
        ShadowMediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
        return last != null && last.getDataSource().equals(source) && last.getState() == ShadowMediaPlayer.State.STARTED;
    }

    private int count(String list) {
        // The id is a resource name; its view must be an AdapterView, or the cast throws.
        return ((AdapterView<?>) driver.view(list)).getCount();
    }

    /** Opens the course at a position of the home screen's recommended courses (seed: 101 free, 102 paid), on the chapters tab. */
    private CourseDetails96kActivity openRecommended(int position) {
        // Waits until the grid holds more than `position` items, so the tap below falls on a
        // loaded item.
        driver.waitUntil(() -> count("recommend_grid_view") > position);
        CourseDetails96kActivity details = (CourseDetails96kActivity) driver.tapItem("recommend_grid_view", position);
        // The chapter list must hold more than two rows, because the tests tap rows 1 and 2.
        driver.waitUntil(() -> count("expandable_list_view") > 2);
        ((TabLayout) driver.view("tabLayout_course_detail")).getTabAt(1).select();
        // idle(0) runs the queued main-thread work, so the chapters tab is showing before the
        // caller taps a row.
        driver.idle(0);
        return details;
    }

    @Test
    public void playSwitchQualityInFullscreenAndResumeFromLearningRecord() {
        driver.start(true);
        driver.login("13800000000", "abc12345");
        driver.tap("online_button");
        CourseDetails96kActivity details = openRecommended(0);
        SpeedVideoPlayer player = (SpeedVideoPlayer) driver.view("videoPlayer");
        // The first lesson (1001) is set up, not started.
        driver.waitUntil(() -> player.getUrlMap().size() == 4);
        assertEquals(HOST + "/video/v1001/high/index.m3u8", player.getUrlMap().get(1));
        assertTrue(players.isEmpty());

        // Lesson 1.2 (1002) from the chapters plays at once, in the low quality.
        driver.tapItem("expandable_list_view", 2);
        driver.waitUntil(() -> playing(stream("v1002", "low")));
        // Advances the clock by 5000 ms while the lesson plays, which is the position the check
        // after the quality switch relies on.
        driver.idle(5000);

        driver.tap("fullscreen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, details.getRequestedOrientation());
        ViewGroup content = details.findViewById(Window.ID_ANDROID_CONTENT);
        // The fullscreen player is added as the last child of the window's content view, a
        // different instance from `player`.
        SpeedVideoPlayer full = (SpeedVideoPlayer) content.getChildAt(content.getChildCount() - 1);
        assertTrue(full.isIfCurrentIsFullscreen());
        View size = full.findViewById(R.id.switchSize);
        assertEquals(View.VISIBLE, size.getVisibility());
        // The size button opens the quality choices, and high_btn picks the high stream.
        size.performClick();
        full.findViewById(R.id.high_btn).performClick();
        driver.idle(600);
        assertTrue(playing(stream("v1002", "high")));
        // A position of 5000 or more shows that the newly created high-quality player carried on
        // from the old position instead of starting at 0.
        assertTrue("goes on where it was", players.get(players.size() - 1).getCurrentPositionRaw() >= 5000);

        // Back leaves fullscreen first, keeping the quality; then closes the page.
        driver.back();
        assertEquals(details, driver.current());
        assertFalse(full.isAttachedToWindow());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, details.getRequestedOrientation());
        assertEquals(1, player.getType());
        assertTrue(playing(stream("v1002", "high")));
        assertTrue(driver.back() instanceof MainActivity);

        // The learning record's newest entry opens the course at lesson 1002 and plays it.
        driver.tap("mine_button");
        assertTrue(driver.tap("tv_learning_record") instanceof LearningRecordActivity);
        driver.waitUntil(() -> count("swipe_target") > 0);
        // The count is kept so that the wait below needs a newly created player, not the one that
        // already played v1002.
        int before = players.size();
        details = (CourseDetails96kActivity) driver.tapItem("swipe_target", 0);
        // The lesson resumed from the record plays in the low quality, even though high was picked
        // before.
        driver.waitUntil(() -> players.size() > before && playing(stream("v1002", "low")));
        assertEquals(1002, details.currentKpointId);
    }

    @Test
    public void lessonOfAPaidCourseIsRefusedWithTheServersReasonOnlyWhenTapped() {
        driver.start(true);
        CourseDetails96kActivity details = openRecommended(1);
        SpeedVideoPlayer player = (SpeedVideoPlayer) driver.view("videoPlayer");
        // Opening asks for the first lesson quietly.
        driver.idle(1000);
        // After a second of idling, no login toast may show yet, so opening the paid course must
        // not report the refused first lesson.
        assertNotEquals("请登录后观看", driver.lastToast());
        driver.tapItem("expandable_list_view", 1);
        driver.waitUntil(() -> "请登录后观看".equals(driver.lastToast()));
        assertEquals(1004, details.currentKpointId);
        // The refused lesson leaves the URL map empty and creates no MediaPlayer.
        assertTrue(player.getUrlMap().isEmpty());
        assertTrue(players.isEmpty());
    }
}
