/*
 * Drives MyDownLoadService the way the download list does, and checks which downloads
 * DownloadRegistry holds as running. Once DownloadManager.init reports that it is complete, three
 * downloads are begun. Only the first two are registered, and they reach the finished status (4)
 * while the third is left stopped (6). Posted DownloadEvents then move the slots around: a manual
 * START displaces the oldest download, COMPLETED hands its slot to the earliest one waiting, and
 * ERROR and STOP only free their own slot.
 */
package com.calvelia.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.selroria.edu.AppDriver;
import com.selroria.edu.entity.DownloadEvent;
import com.selroria.edu.service.MyDownLoadService;
import com.selroria.edu.storage.StorageHelper;
import com.selroria.edu.tools.DownloadRegistry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MyDownLoadService's queue: two downloads at a time, against the video host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    /**
     * Supplies driver.app as the context for the service intents and waitUntil for polling
     * conditions.
     */
    private final AppDriver driver = new AppDriver();
    private MyDownLoadService service;

    @After
    public void reset() throws Exception {
        AppDriver.resetProcessState();
    }

    /** As the download list does: add, start, and tell the service. */
    private String begin(String video) {
        // Returns the id DownloadManager builds from the three arguments, such as "v1001.1.10".
        String id = DownloadManager.add(video, 1, 10);
        DownloadManager.start(id);
        // The id is passed under "downId", the same way the download list passes it to the
        // service.
        service.onStartCommand(new Intent(driver.app, MyDownLoadService.class).putExtra("downId", id), 0, 1);
        return id;
    }

    private static int status(String id) {
        return DownloadManager.getDownloadInfo(id).getStatus();
    }

    private static boolean settled(String id, int status) {
        return DownloadStatusTest.settled(id, status);
    }

    /**
     * Kept in registry order, so the list comparisons below also check which download was
     * displaced.
     */
    private static List<String> running() {
        List<String> ids = new ArrayList<>();
        for (DownloadInfo info : DownloadRegistry.getInstance().getDownloads()) {
            ids.add(info.getId());
        }
        return ids;
    }

    private static void post(String id, int type) {
        EventBus.getDefault().post(new DownloadEvent(DownloadManager.getDownloadInfo(id), type));
    }

    @Test
    public void twoAtATime() {
        boolean[] ready = {false};
        DownloadManager.init(StorageHelper.getCoursePath(), new DownloadManager.OnDownloaderInitCompleteListener() {
            @Override
            public void onComplete() {
                ready[0] = true;
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // The service is built only after init completes, so it starts with the downloads already
        // loaded.
        driver.waitUntil(() -> ready[0]);
        service = Robolectric.buildService(MyDownLoadService.class).create().get();

        String a = begin("v1001"), b = begin("v1002"), c = begin("v1003");
        // The third download is not registered because both slots are already taken.
        assertEquals(Arrays.asList(a, b), running());
        // a and b finish yet still hold their slots, while c, which never got a slot, settles as
        // stopped.
        driver.waitUntil(() -> settled(a, 4) && settled(b, 4) && settled(c, 6));

        // Started by hand while two run: the oldest gives way.
        post(c, DownloadEvent.START);
        assertEquals(Arrays.asList(b, c), running());
        driver.waitUntil(() -> status(c) == 4);

        String d = begin("v1009");
        driver.waitUntil(() -> settled(d, 6));
        // One done: its slot goes to the first that waits.
        post(c, DownloadEvent.COMPLETED);
        assertEquals(Arrays.asList(b, d), running());
        driver.waitUntil(() -> status(d) == 4);
        // A failed one only gives its slot back.
        post(b, DownloadEvent.ERROR);
        // b leaves, and no one waits to take its slot, so only d remains.
        assertEquals(Arrays.asList(d), running());
        post(d, DownloadEvent.STOP);
        assertEquals(Arrays.asList(), running());
    }
}
