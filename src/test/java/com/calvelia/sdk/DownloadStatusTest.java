/*
 * Exercises DownloadManager's status transitions against a local HttpServer that the test starts
 * on a free port. startHost points DownloadManager.VIDEO_HOST at that server and waits for init;
 * reset restores the saved host and clears process state. The server answers /common/ lookups with
 * JSON that points to /<id>/<id>.96ke, answers .96ke paths with a descriptor of two segments, and
 * answers any other path with 1000 zero bytes. While failing or stalling is set, it cuts seg1.ts
 * short. Tests read state through DownloadManager, through the private downloaders map, through
 * the saved db file and through the log of requested paths. The statuses used are 2 waiting, 3
 * running, 4 finished, 5 failed, 6 stopped and 8 paused.
 */
package com.calvelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selroria.edu.AppDriver;
import com.selroria.edu.storage.StorageHelper;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The statuses a download goes through, against a small video host of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStatusTest {
    private static final int SIZE = 1000;
    private final AppDriver driver = new AppDriver();
    /**
     * Every requested path in arrival order; the list is synchronized because the server thread
     * adds to it while the test reads it.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    private HttpServer host;
    private String savedHost;
    /** While set, the host breaks off half-way through the second segment. */
    private volatile boolean failing;
    /** While set, the host sends half of the second segment and then nothing more. */
    private volatile boolean stalling;

    @Before
    public void startHost() throws Exception {
        // Port 0 lets the system choose a free port, which the next line reads back.
        host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + host.getAddress().getPort();
        host.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.add(path);
            byte[] body = new byte[SIZE];
            if (path.startsWith("/common/")) {
                // Takes the videoId query value; for example "videoId=e&x=1" gives "e", and the
                // JSON then points at /e/e.96ke.
                String id = ex.getRequestURI().getQuery().replaceAll("^videoId=([^&]*).*$", "$1");
                body = ("{\"96ke_low_url\":\"" + base + "/" + id + "/" + id + ".96ke\"}").getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith(".96ke")) {
                body = descriptor();
            } else if (failing && path.endsWith("seg1.ts")) {
                // Declares the full 1000 bytes but sends only 500 and closes, so the client
                // receives a short body.
                ex.sendResponseHeaders(200, SIZE);
                ex.getResponseBody().write(body, 0, SIZE / 2);
                ex.close();
                return;
            } else if (stalling && path.endsWith("seg1.ts")) {
                ex.sendResponseHeaders(200, SIZE);
                ex.getResponseBody().write(body, 0, SIZE / 2);
                // The exchange is not closed, so it stays open with half the body sent and the
                // client keeps waiting for more.
                ex.getResponseBody().flush();
                return;
            }
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        host.start();
        // Saved so reset can restore the static host for the tests that run after this one in the
        // same process.
        savedHost = DownloadManager.VIDEO_HOST;
        DownloadManager.VIDEO_HOST = base;
        init();
    }

    private static byte[] descriptor() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Native.MAGIC);
        out.write("0123456789abcdef".getBytes(StandardCharsets.US_ASCII));
        // Both segments are declared as SIZE bytes, which matches the body the server sends for
        // them.
        out.write(("t\nseg0.ts\n" + SIZE + "\nseg1.ts\n" + SIZE + "\n#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"k\"\n"
                + "#EXTINF:1,\nseg0.ts\n#EXTINF:1,\nseg1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    @After
    public void reset() throws Exception {
        DownloadManager.VIDEO_HOST = savedHost;
        host.stop(0);
        AppDriver.resetProcessState();
    }

    private void init() {
        boolean[] done = {false};
        DownloadManager.init(StorageHelper.getCoursePath(), new DownloadManager.OnDownloaderInitCompleteListener() {
            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onError(Exception e) {
            }
        });
        driver.waitUntil(() -> done[0]);
    }

    @SuppressWarnings("unchecked")
    static Downloader downloader(String id) throws ReflectiveOperationException {
        // The map is static, which is why field.get(null) can read it.
        Field field = DownloadManager.class.getDeclaredField("downloaders");
        field.setAccessible(true);
        return ((Map<String, Downloader>) field.get(null)).get(id);
    }

    /** The download has the status and, unless finished, its tasks are over (it can start again). */
    static boolean settled(String id, int status) {
        try {
            Downloader downloader = downloader(id);
            // A finished download (4) counts as settled even while its flag still says running;
            // every other status also needs isRunning to be false, so the download can be started
            // again.
            return downloader.downloadInfo.getStatus() == status && (status == 4 || !downloader.isRunning);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int status(String id) {
        DownloadInfo info = DownloadManager.getDownloadInfo(id);
        // -1 means DownloadManager no longer knows the id, as happens after delete.
        return info == null ? -1 : info.getStatus();
    }

    private static List<String> saved(String id) {
        try {
            List<String> lines = Files.readAllLines(new File(StorageHelper.getCoursePath(), id + "/db").toPath());
            // Skips the first line of the db file, so the returned lines begin with the saved
            // status; for the seeded files below that drops "u" and keeps "8". Returns null when
            // no db file can be read.
            return lines.subList(Math.min(1, lines.size()), lines.size());
        } catch (IOException e) {
            return null;
        }
    }

    private int times(String path) {
        // Copies the list first so that counting does not run while the server thread is adding to
        // it.
        return Collections.frequency(new ArrayList<>(asked), path);
    }

    @Test
    public void stopPauseResumeAndDelete() {
        String a = DownloadManager.add("a", 1, 10);
        // The id joins the three arguments with dots.
        assertEquals("a.1.10", a);
        assertEquals(2, status(a));
        DownloadManager.start(a);
        assertEquals(3, status(a));
        DownloadManager.stop(a);
        driver.waitUntil(() -> settled(a, 6));

        // A stopped download starts again.
        DownloadManager.start(a);
        driver.waitUntil(() -> status(a) == 4);

        String b = DownloadManager.add("b", 1, 10), c = DownloadManager.add("c", 1, 10), d = DownloadManager.add("d", 1, 10);
        DownloadManager.start(b);
        DownloadManager.pauseAll();
        DownloadManager.start(d);
        DownloadManager.stop(d);
        // pauseAll runs after b starts and before d does, so b settles paused (8), d is stopped by
        // hand, a stays finished and c, never started, stays waiting.
        driver.waitUntil(() -> settled(b, 8) && settled(d, 6));
        assertEquals(4, status(a));
        assertEquals(2, status(c));

        // Paused (8) and waiting (2) downloads resume; one the user stopped (6) doesn't.
        DownloadManager.resumeAll();
        driver.waitUntil(() -> status(b) == 4 && status(c) == 4);
        // Waits a little longer, so that any resume of d would already show when the next check
        // runs.
        driver.idle(100);
        assertEquals(6, status(d));

        DownloadManager.delete(a);
        driver.waitUntil(() -> status(a) == -1 && !new File(StorageHelper.getCoursePath(), a).exists());
        // b, c and d remain after a is deleted.
        assertEquals(3, DownloadManager.listDownloadInfo().size());
    }

    @Test
    public void aHostThatStopsMidwayLeavesTheDownloadFailedUntilStartedAgain() throws Exception {
        failing = true;
        String e = DownloadManager.add("e", 1, 10);
        DownloadManager.start(e);
        // The failure is saved with the segment that did arrive.
        List<String> failed = Arrays.asList("5", "seg0.ts", "1000", "1", "seg1.ts", "1000", "0");
        driver.waitUntil(() -> settled(e, 5) && failed.equals(saved(e)));

        // Started again while the host still fails, it runs and fails again.
        DownloadManager.start(e);
        // Once its db is read again, it still runs (3), not failed as saved.
        downloader(e).tasks.get(0).get();
        assertEquals(3, status(e));
        // seg1.ts has now been requested twice, once for each run.
        driver.waitUntil(() -> settled(e, 5) && times("/e/seg1.ts") == 2);

        // At the next launch the failed download is restored as it was (resumeAll leaves it);
        // started once the host is back, only the missing segment is fetched.
        AppDriver.resetProcessState();
        init();
        assertEquals(5, status(e));
        DownloadManager.resumeAll();
        assertEquals(5, status(e));
        failing = false;
        DownloadManager.start(e);
        driver.waitUntil(() -> status(e) == 4);
        assertEquals(1, times("/e/seg0.ts"));
        // seg0.ts was fetched only by the first run; seg1.ts is fetched a third time, now in full.
        assertEquals(3, times("/e/seg1.ts"));
        assertEquals(SIZE, new File(StorageHelper.getCoursePath(), e + "/seg1.ts").length());
    }

    @Test
    public void aStopTakesEffectWhileTheHostSendsNothing() {
        stalling = true;
        String s = DownloadManager.add("s", 1, 10);
        DownloadManager.start(s);
        // Waits until the 500 bytes that were sent are on disk, so the stop arrives while the read
        // is blocked waiting for more.
        driver.waitUntil(() -> new File(StorageHelper.getCoursePath(), s + "/seg1.ts").length() == SIZE / 2);
        DownloadManager.stop(s);
        // Given 40 seconds instead of the usual wait, because the stop must get through a read
        // that receives no further data.
        driver.waitUntil(40000, () -> settled(s, 6));
    }

    @Test
    public void callsDuringTheLoadWaitForItAndResumeAllWaitsForInit() throws Exception {
        for (String id : new String[] {"p.1.10", "q.1.10"}) {
            assertTrue(new File(StorageHelper.getCoursePath(), id).mkdirs());
            // Each db saves status 8, so both downloads load as paused.
            Files.write(new File(StorageHelper.getCoursePath(), id + "/db").toPath(), "u\n8\n".getBytes(StandardCharsets.US_ASCII));
        }
        // Clears process state so the next init loads the two seeded downloads from disk.
        AppDriver.resetProcessState();
        // The load is held up at its first download, as slow storage would.
        CountDownLatch loading = new CountDownLatch(1);
        // The first status change during the load parks the loading thread for 0.3 s, which keeps
        // init from completing.
        DownloadManager.setOnDownloadStatusChangedListener(info -> {
            if (loading.getCount() > 0) {
                loading.countDown();
                LockSupport.parkNanos(300000000L);
            }
        });
        DownloadManager.init(StorageHelper.getCoursePath(), null);
        // Returns once the load has reached its first download.
        loading.await();
        List<DownloadInfo> list = DownloadManager.listDownloadInfo();
        // Both seeded downloads are already listed, even though init has not finished.
        assertEquals(2, list.size());
        // Loaded, but init has not completed yet: nothing is resumed.
        DownloadManager.resumeAll();
        assertEquals(8, list.get(0).getStatus());
        assertEquals(8, list.get(1).getStatus());
    }
}
