package com.selroria.edu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.TextView;
import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.selroria.edu.course96k.SpeedVideoPlayer;
import com.selroria.edu.database.DatabaseManager;
import com.selroria.edu.database.OwnDownloadInfo;
import com.selroria.edu.entity.EntityPublic;
import com.selroria.edu.service.MyDownLoadService;
import com.selroria.edu.storage.StorageHelper;
import com.selroria.edu.ui.activity.DownloadCourseActivity;
import com.selroria.edu.ui.activity.DownloadManagerActivity;
import com.selroria.edu.ui.activity.LocalPlay96KVideoActivity;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** D1-D4: downloads and offline play, from the launcher, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void reset() throws Exception {
        AppDriver.resetProcessState();
    }

    /** Logs in, opens the course from the home page, then its download list. */
    private void openDownloadList(int courseId) {
        driver.start(true);
        driver.login("13800000000", "abc12345");
        driver.tap("online_button");
        driver.waitUntil(() -> ((AdapterView<?>) driver.view("recommend_grid_view")).getCount() > 0);
        driver.tapItem("recommend_grid_view", o -> ((EntityPublic) o).getCourseId() == courseId);
        driver.waitUntil(() -> !driver.text("course_name").isEmpty());
        driver.tap("tv_course_detail_download");
        AlertDialog notWifi = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (notWifi != null && notWifi.isShowing()) {
            confirm(notWifi);
        }
        assertTrue(driver.current() instanceof DownloadCourseActivity);
        driver.waitUntil(() -> ((AdapterView<?>) driver.view("download_expandablelist")).getCount() > 1);
    }

    private void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle(0);
        driver.follow();
    }

    /** Taps a lesson; waits for its record, then runs the service the app starts. */
    private void pick(String lesson, int records) {
        driver.tapItem("download_expandablelist", o -> o instanceof EntityPublic && lesson.equals(((EntityPublic) o).getName()));
        driver.waitUntil(() -> records().size() == records);
        driver.services();
    }

    private static List<OwnDownloadInfo> records() {
        return DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao().loadAll();
    }

    /** Picks three lessons of course 101: the service runs two at a time, so two finish and the third waits, stopped. */
    private void pickThreeLessonsOfCourse101() {
        openDownloadList(101);
        pick("1.1 什么是BIM", 1);
        pick("1.2 BIM软件介绍", 2);
        driver.tapItem("download_expandablelist", o -> "第二章 建模基础".equals(((EntityPublic) o).getName()));
        pick("2.1 标高与轴网", 3);
        driver.waitUntil(() -> status("v1001.1.10") == 4 && status("v1002.1.10") == 4 && status("v1003.1.10") == 6);
    }

    static int status(String id) {
        for (DownloadInfo info : DownloadManager.listDownloadInfo()) {
            if (info.getId().equals(id)) {
                return info.getStatus();
            }
        }
        return -1;
    }

    private static boolean is(Object item, String id) {
        return ((DownloadInfo) item).getId().equals(id);
    }

    /** A view of a list's row, as its adapter draws it. */
    private String rowText(String list, String id, String idName) {
        AdapterView<?> view = (AdapterView<?>) driver.view(list);
        for (int i = 0; i < view.getCount(); i++) {
            if (is(view.getItemAtPosition(i), id)) {
                return ((TextView) view.getAdapter().getView(i, null, view).findViewById(
                        driver.app.getResources().getIdentifier(idName, "id", driver.app.getPackageName()))).getText().toString();
            }
        }
        return null;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void d1PickLessonsOfABoughtCourse() throws Exception {
        openDownloadList(104);
        pick("1.1 土方工程", 1);
        assertEquals("已添加到下载列表", driver.lastToast());
        assertEquals("1", driver.text("tv_download_count"));
        pick("1.2 混凝土工程", 2);
        driver.waitUntil(() -> status("v1009.1.10") == 4 && status("v1010.1.10") == 4
                && "0".equals(driver.text("tv_download_count")));

        File dir = new File(StorageHelper.getCoursePath(), "v1009.1.10");
        assertEquals(new HashSet<>(Arrays.asList("db", "v1009.96ke", "seg0.ts", "seg1.ts", "seg2.ts")), new HashSet<>(Arrays.asList(dir.list())));
        assertArrayEquals(fetch(System.getProperty("calvelia.videohost") + "/video/v1009/low/seg1.ts"), Files.readAllBytes(new File(dir, "seg1.ts").toPath()));
        OwnDownloadInfo record = records().get(0);
        assertEquals("土建造价精讲&1.1 土方工程", record.getName());
        assertEquals("v1009", record.getUrl());
        assertEquals("v1009.1.10", record.getDownloadId());

        // Picked again: the record is there, so the app only says so.
        driver.tapItem("download_expandablelist", o -> o instanceof EntityPublic && "1.1 土方工程".equals(((EntityPublic) o).getName()));
        driver.waitUntil(() -> "该视频已下载".equals(driver.lastToast()));
        assertEquals(2, records().size());
    }

    @Test
    public void d2DownloadManagerStartsStopsAndDeletes() throws Exception {
        pickThreeLessonsOfCourse101();

        driver.back();
        driver.back();
        driver.tap("mine_button");
        assertTrue(driver.tap("tv_download_manager") instanceof DownloadManagerActivity);
        assertEquals(2, ((AdapterView<?>) driver.view("downloaded_list_view")).getCount());
        assertEquals("暂停", rowText("downloading_list_view", "v1003.1.10", "progress"));

        driver.tapItem("downloading_list_view", o -> is(o, "v1003.1.10"));
        assertEquals(3, status("v1003.1.10"));
        assertTrue(rowText("downloading_list_view", "v1003.1.10", "progress").endsWith("%"));
        driver.tapItem("downloading_list_view", o -> is(o, "v1003.1.10"));
        driver.waitUntil(() -> status("v1003.1.10") == 6);

        driver.longPressItem("downloading_list_view", o -> is(o, "v1003.1.10"));
        confirm((AlertDialog) ShadowAlertDialog.getLatestDialog());
        driver.waitUntil(() -> status("v1003.1.10") == -1 && !new File(StorageHelper.getCoursePath(), "v1003.1.10").exists());
        assertEquals(0, ((AdapterView<?>) driver.view("downloading_list_view")).getCount());

        driver.longPressItem("downloaded_list_view", o -> is(o, "v1001.1.10"));
        confirm((AlertDialog) ShadowAlertDialog.getLatestDialog());
        driver.waitUntil(() -> status("v1001.1.10") == -1 && !new File(StorageHelper.getCoursePath(), "v1001.1.10").exists());
        assertEquals(1, ((AdapterView<?>) driver.view("downloaded_list_view")).getCount());
        assertEquals(Arrays.asList("v1002.1.10"), Arrays.asList(records().get(0).getDownloadId()));
        assertEquals(1, records().size());
    }

    @Test
    public void d3PlayADownloadedLessonOffline() throws Exception {
        openDownloadList(104);
        pick("1.2 混凝土工程", 1);
        driver.waitUntil(() -> status("v1010.1.10") == 4);
        driver.tap("tv_download_count");

        // No video host from here on.
        Field host = DownloadManager.class.getDeclaredField("VIDEO_HOST");
        host.setAccessible(true);
        Object saved = host.get(null);
        host.set(null, "http://127.0.0.1:9");
        try {
            assertTrue(driver.tapItem("downloaded_list_view", o -> is(o, "v1010.1.10")) instanceof LocalPlay96KVideoActivity);
            SpeedVideoPlayer player = (SpeedVideoPlayer) driver.view("videoPlayer");
            assertEquals("土建造价精讲&1.2 混凝土工程", driver.text("title"));
            String url = player.getUrlMap().get(0);
            String port = url.replaceAll("^http://localhost:(\\d+)/.*$", "$1");
            String playlist = new String(fetch(url), "UTF-8");
            assertTrue(playlist, playlist.startsWith("#EXTM3U\n"));
            assertTrue(playlist, playlist.contains("URI=\"http://localhost:" + port + "/file.key\""));

            File dir = new File(StorageHelper.getCoursePath(), "v1010.1.10");
            byte[] descriptor = Files.readAllBytes(new File(dir, "v1010.96ke").toPath());
            assertArrayEquals(Arrays.copyOfRange(descriptor, 4, 20), fetch("http://localhost:" + port + "/file.key"));
            for (String line : playlist.split("\n")) {
                if (line.endsWith(".ts")) {
                    assertArrayEquals(Files.readAllBytes(new File(dir, line).toPath()), fetch("http://localhost:" + port + "/" + line));
                }
            }
        } finally {
            host.set(null, saved);
        }
    }

    @Test
    public void d4UnfinishedDownloadsRestartAtTheNextLaunch() throws Exception {
        pickThreeLessonsOfCourse101();
        driver.idle(100);

        driver.relaunch();
        driver.services();
        assertTrue(driver.services.containsKey(MyDownLoadService.class));
        driver.waitUntil(() -> status("v1003.1.10") == 4);
        assertEquals(3, DownloadManager.listDownloadInfo().size());

        // The files of one download are lost: the list and the table disagree, both are cleared.
        File lost = new File(StorageHelper.getCoursePath(), "v1002.1.10");
        for (File f : lost.listFiles()) {
            assertTrue(f.delete());
        }
        assertTrue(lost.delete());
        driver.relaunch();
        driver.waitUntil(() -> records().isEmpty() && DownloadManager.listDownloadInfo().isEmpty()
                && new File(StorageHelper.getCoursePath()).list().length == 0);
    }
}
