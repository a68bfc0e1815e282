/*
 * Robolectric tests of lesson downloads and offline play. The helpers log in and reach a course's
 * download page, then `pick` taps a lesson, waits until the download table holds the expected
 * number of records and runs the services the app started. `stall` queues a blocking task on
 * AsyncTask.SERIAL_EXECUTOR, so the SDK's download steps wait until its latch is counted down; the
 * `stalled` field keeps that latch so that reset can release it. `status` reads a download's
 * status from DownloadManager and gives -1 when the download is not listed. The tests cover
 * picking lessons with two downloads running at a time, refused chapters, the manager's start,
 * stop and delete, playback through a local server, and downloads restarting after a relaunch.
 */
package com.selroria.edu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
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
import com.selroria.edu.tools.DownloadRegistry;
import com.selroria.edu.ui.activity.DownloadCourseActivity;
import com.selroria.edu.ui.activity.DownloadManagerActivity;
import com.selroria.edu.ui.activity.LocalPlay96KVideoActivity;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;
import okhttp3.FormBody;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** D1-D4: downloads and offline play, from the launcher, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private final AppDriver driver = new AppDriver();

    /** The last stall(): a failed test releases it, as the next one shares the executor. */
    private CountDownLatch stalled = new CountDownLatch(0);

    @After
    public void reset() throws Exception {
        // Released before the process state is reset, so a latch left held by a failed assertion
        // does not block the shared executor for the next test.
        stalled.countDown();
        AppDriver.resetProcessState();
    }

    /** Logs in, opens the course from the home page, then its download list. */
    private void openDownloadList(int courseId) {
        openDownloadPage(courseId);
        // The chapter list must show more than one row, so a lesson under the first chapter is
        // there to tap.
        driver.waitUntil(() -> ((AdapterView<?>) driver.view("download_expandablelist")).getCount() > 1);
    }

    /** The same, not waiting for the chapters. */
    private void openDownloadPage(int courseId) {
        driver.start(true);
        driver.login("13800000000", "abc12345");
        downloadListOf(courseId);
    }

    /** From the main screen: the course from the home page, then its download list. */
    private void downloadListOf(int courseId) {
        driver.tap("online_button");
        driver.waitUntil(() -> ((AdapterView<?>) driver.view("recommend_grid_view")).getCount() > 0);
        driver.tapItem("recommend_grid_view", o -> ((EntityPublic) o).getCourseId() == courseId);
        // An empty course name means the details have not loaded yet, so the download button is
        // not tapped before then.
        driver.waitUntil(() -> !driver.text("course_name").isEmpty());
        driver.tap("tv_course_detail_download");
        // A not-on-WiFi warning may come up first; it is confirmed only when it is showing.
        AlertDialog notWifi = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (notWifi != null && notWifi.isShowing()) {
            confirm(notWifi);
        }
        assertTrue(driver.current() instanceof DownloadCourseActivity);
    }

    private void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle(0);
        // follow picks up the activity that the confirmation starts.
        driver.follow();
    }

    /** Taps a lesson; waits for its record, then runs the service the app starts. */
    private void pick(String lesson, int records) {
        driver.tapItem("download_expandablelist", o -> o instanceof EntityPublic && lesson.equals(((EntityPublic) o).getName()));
        // The count is the running total of records in the table, not the number added by this
        // tap.
        driver.waitUntil(() -> records().size() == records);
        driver.services();
    }

    private static List<OwnDownloadInfo> records() {
        // refreshDaoSession is called before loadAll, so the rows are read from the table and not
        // from a session cache.
        return DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao().loadAll();
    }

    /**
     * Holds the SDK's download steps (its AsyncTasks, which run one at a time), as a stalled network
     * would, until the latch is counted down.
     */
    private CountDownLatch stall() {
        stalled = new CountDownLatch(1);
        // A local copy ties the queued task to this latch, even after `stalled` is replaced by a
        // later stall.
        CountDownLatch gate = stalled;
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the executor thread can see it.
                Thread.currentThread().interrupt();
            }
        });
        return gate;
    }

    /** Lesson 1.1 of course 101 downloaded; 1.2 picked, then stopped in the download manager, which shows. */
    private void openManagerWithAStoppedDownload() {
        openDownloadList(101);
        pick("1.1 什么是BIM", 1);
        // Lesson 1.1 has to reach status 4 before the network is held for 1.2.
        driver.waitUntil(() -> status("v1001.1.10") == 4);
        CountDownLatch network = stall();
        pick("1.2 BIM软件介绍", 2);
        driver.back();
        driver.back();
        driver.tap("mine_button");
        assertTrue(driver.tap("tv_download_manager") instanceof DownloadManagerActivity);
        // The tap on the running row in the manager stops it; the network is then released so the
        // SDK can process the stop.
        driver.tapItem("downloading_list_view", o -> is(o, "v1002.1.10"));
        network.countDown();
        driver.waitUntil(() -> status("v1002.1.10") == 6);
    }

    static int status(String id) {
        for (DownloadInfo info : DownloadManager.listDownloadInfo()) {
            if (info.getId().equals(id)) {
                return info.getStatus();
            }
        }
        // -1 marks an id the SDK no longer lists, which the delete checks use.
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
                // Renders the row through its adapter and reads the TextView whose id name is
                // given; when no row has the id, the method returns null.
                return ((TextView) view.getAdapter().getView(i, null, view).findViewById(
                        driver.app.getResources().getIdentifier(idName, "id", driver.app.getPackageName()))).getText().toString();
            }
        }
        return null;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes reads the whole response into memory.
            return in.readAllBytes();
        }
    }

    @Test
    public void d1PickLessonsOfABoughtCourseTwoAtATime() throws Exception {
        openDownloadList(101);
        // Stalled from the start, so none of the three picks can finish before the queue is
        // checked.
        CountDownLatch network = stall();
        pick("1.1 什么是BIM", 1);
        assertEquals("已添加到下载列表", driver.lastToast());
        assertEquals("1", driver.text("tv_download_count"));
        pick("1.2 BIM软件介绍", 2);
        // The tap on this chapter's row expands it, so its lessons can be picked.
        driver.tapItem("download_expandablelist", o -> "第二章 建模基础".equals(((EntityPublic) o).getName()));
        pick("2.1 标高与轴网", 3);
        // Two run; the third waits until a finish on this page frees a place.
        assertEquals(Arrays.asList("v1001.1.10", "v1002.1.10"),
                DownloadRegistry.getInstance().getDownloads().stream().map(DownloadInfo::getId).collect(Collectors.toList()));
        network.countDown();
        // Once the network is released, all three downloads reach status 4 and the count on this
        // page drops to 0.
        driver.waitUntil(() -> status("v1001.1.10") == 4 && status("v1002.1.10") == 4 && status("v1003.1.10") == 4
                && "0".equals(driver.text("tv_download_count")));

        // Each download's files sit in a directory named after its id.
        File dir = new File(StorageHelper.getCoursePath(), "v1001.1.10");
        assertTrue(Arrays.asList(dir.list()).containsAll(Arrays.asList("db", "v1001.96ke", "seg0.ts", "seg1.ts", "seg2.ts")));
        // Segment 1 on disk must match, byte for byte, the low-quality segment that the video host
        // serves.
        assertArrayEquals(fetch(System.getProperty("calvelia.videohost") + "/video/v1001/low/seg1.ts"), Files.readAllBytes(new File(dir, "seg1.ts").toPath()));
        OwnDownloadInfo record = records().get(0);
        // The record's name joins the course and the lesson with "&".
        assertEquals("BIM建模入门&1.1 什么是BIM", record.getName());
        assertEquals("v1001", record.getUrl());
        assertEquals("v1001.1.10", record.getDownloadId());

        // Picked again: the record is there, so the app only says so.
        driver.tapItem("download_expandablelist", o -> o instanceof EntityPublic && "1.1 什么是BIM".equals(((EntityPublic) o).getName()));
        // The repeated pick only shows a toast; the table still holds three records.
        driver.waitUntil(() -> "该视频已下载".equals(driver.lastToast()));
        assertEquals(3, records().size());
    }

    /** Chapters the server refuses (it knows no course 0) end the wait, and its message shows. */
    @Test
    public void d1RefusedChaptersAreTold() {
        // Every chapters request is sent with courseId 0 in place of its body; other requests pass
        // through unchanged.
        AppDriver.intercept(chain -> chain.proceed(
                chain.request().url().encodedPath().endsWith("course/kpoints")
                        ? chain.request().newBuilder().post(new FormBody.Builder().add("courseId", "0").build()).build()
                        : chain.request()));
        openDownloadPage(101);
        driver.waitForServer();
        // The refusal closes the loading dialog and shows the server's message in null_text.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("课程不存在", driver.text("null_text"));
    }

    /**
     * Held sideways, the manager shows two rows, here two waiting downloads (of 104): the two that
     * run, off the screen, free their places when they finish.
     */
    @Test
    @Config(qualifiers = "land")
    public void d2FinishesOffTheScreenFreeTheirPlaces() {
        openDownloadList(101);
        CountDownLatch network = stall();
        pick("1.2 BIM软件介绍", 1);
        driver.tapItem("download_expandablelist", o -> "第二章 建模基础".equals(((EntityPublic) o).getName()));
        // Two downloads of course 101 are picked while the network is held, so they hold both
        // running places.
        pick("2.1 标高与轴网", 2);
        driver.back();
        driver.back();
        downloadListOf(104);
        pick("1.1 土方工程", 3);
        // These two of course 104 wait for a free place.
        pick("1.2 混凝土工程", 4);
        driver.back();
        driver.back();
        driver.tap("mine_button");
        driver.tap("tv_download_manager");
        network.countDown();
        // Allows up to 60000 ms for the two waiting downloads to finish and for the registry to
        // empty.
        driver.waitUntil(60000, () -> status("v1009.1.10") == 4 && status("v1010.1.10") == 4
                && DownloadRegistry.getInstance().getDownloads().isEmpty());
    }

    @Test
    public void d2DownloadManagerStartsStopsAndDeletes() throws Exception {
        openManagerWithAStoppedDownload();
        assertEquals(1, ((AdapterView<?>) driver.view("downloaded_list_view")).getCount());
        assertEquals("暂停", rowText("downloading_list_view", "v1002.1.10", "progress"));

        CountDownLatch network = stall();
        // With the network held, the tap on the row starts the download again: status 3, and the
        // row shows a percentage.
        driver.tapItem("downloading_list_view", o -> is(o, "v1002.1.10"));
        assertEquals(3, status("v1002.1.10"));
        assertTrue(rowText("downloading_list_view", "v1002.1.10", "progress").endsWith("%"));
        // A second tap stops it again, and the SDK reports status 6 once the network is released.
        driver.tapItem("downloading_list_view", o -> is(o, "v1002.1.10"));
        network.countDown();
        driver.waitUntil(() -> status("v1002.1.10") == 6);

        // Deleted while the network holds the SDK's steps, the stopped download is not started
        // again and keeps no place in the queue.
        network = stall();
        // The long press only asks for confirmation; the status is still 6 until confirm.
        driver.longPressItem("downloading_list_view", o -> is(o, "v1002.1.10"));
        assertEquals(6, status("v1002.1.10"));
        confirm((AlertDialog) ShadowAlertDialog.getLatestDialog());
        network.countDown();
        // After confirmation and release, the SDK no longer lists the download and its directory
        // is removed.
        driver.waitUntil(() -> status("v1002.1.10") == -1 && !new File(StorageHelper.getCoursePath(), "v1002.1.10").exists());
        assertEquals(0, ((AdapterView<?>) driver.view("downloading_list_view")).getCount());
        assertTrue(DownloadRegistry.getInstance().getDownloads().isEmpty());

        driver.longPressItem("downloaded_list_view", o -> is(o, "v1001.1.10"));
        // Deleting a finished download leaves the manager open.
        assertTrue(driver.current() instanceof DownloadManagerActivity);
        confirm((AlertDialog) ShadowAlertDialog.getLatestDialog());
        driver.waitUntil(() -> status("v1001.1.10") == -1 && !new File(StorageHelper.getCoursePath(), "v1001.1.10").exists());
        assertEquals(0, ((AdapterView<?>) driver.view("downloaded_list_view")).getCount());
        // Deleting the finished download also removes its record from the table.
        assertTrue(records().isEmpty());
    }

    @Test
    public void d3PlayADownloadedLessonOffline() throws Exception {
        openDownloadList(104);
        // Two lessons tapped before either answers (the answers come late): each download keeps its
        // own lesson's name.
        AppDriver.intercept(chain -> {
            try {
                // Answers to kpoint/video requests are held for 500 ms, so the second tap is sent
                // before the first is answered.
                Thread.sleep(chain.request().url().encodedPath().endsWith("kpoint/video") ? 500 : 0);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        });
        // The first tap does not wait; the pick after it waits until both records exist.
        driver.tapItem("download_expandablelist", o -> o instanceof EntityPublic && "1.2 混凝土工程".equals(((EntityPublic) o).getName()));
        pick("1.1 土方工程", 2);
        driver.waitUntil(() -> status("v1010.1.10") == 4 && status("v1009.1.10") == 4);
        // The tap on the count brings up the downloaded_list_view used below.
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
            // The key the local server gives must equal bytes 4 to 19 of the descriptor file, a
            // 16-byte slice.
            assertArrayEquals(Arrays.copyOfRange(descriptor, 4, 20), fetch("http://localhost:" + port + "/file.key"));
            for (String line : playlist.split("\n")) {
                if (line.endsWith(".ts")) {
                    // Every segment the playlist names is served from the local server unchanged
                    // from the file on disk.
                    assertArrayEquals(Files.readAllBytes(new File(dir, line).toPath()), fetch("http://localhost:" + port + "/" + line));
                }
            }
        } finally {
            // Restored in finally, so later tests in the same JVM see the real host.
            host.set(null, saved);
        }
    }

    @Test
    public void d4UnfinishedDownloadsRestartAtTheNextLaunch() throws Exception {
        openManagerWithAStoppedDownload();

        driver.relaunch();
        // Runs the services the relaunched app started, so the download service shows in
        // driver.services.
        driver.services();
        assertTrue(driver.services.containsKey(MyDownLoadService.class));
        // The system restarts the ended process's sticky service too, with no intent.
        driver.services.get(MyDownLoadService.class).get().onStartCommand(null, 0, 2);
        driver.waitUntil(() -> status("v1002.1.10") == 4);
        // Both downloads are listed again after the restart: the finished one and the one
        // restarted to status 4.
        assertEquals(2, DownloadManager.listDownloadInfo().size());

        // The files of one download are lost: the list and the table disagree, both are cleared.
        File lost = new File(StorageHelper.getCoursePath(), "v1001.1.10");
        // Removes the finished download's files and then its directory, so the table keeps a
        // record with no files behind it.
        for (File f : lost.listFiles()) {
            assertTrue(f.delete());
        }
        assertTrue(lost.delete());
        driver.relaunch();
        // After the next launch, the records, the SDK's list and the course directory are all
        // empty.
        driver.waitUntil(() -> records().isEmpty() && DownloadManager.listDownloadInfo().isEmpty()
                && new File(StorageHelper.getCoursePath()).list().length == 0);
    }
}
