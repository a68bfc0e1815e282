/*
 * Checks the stream URLs the SDK gets from the video host, whose base comes from the
 * calvelia.videohost system property. The first test runs a Downloader through load() and a
 * GetUrlTask for each channel and speed pair, then checks the chosen URL and the database file the
 * downloader writes. The second test calls MediaServer.prepareNetworkStreamAsync and runs the main
 * looper until its listener answers. The index that call reports lives on across calls, so only
 * its steps are checked.
 */
package com.calvelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The URLs the SDK takes from the video host (the stand-in at calvelia.videohost). */
@RunWith(RobolectricTestRunner.class)
public class StreamUrlTest {
    private static final String HOST = System.getProperty("calvelia.videohost");
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs GetUrlTask on the calling thread through run(), so the downloader's url and database
     * file are ready as soon as this returns.
     */
    private Downloader fetch(String video, int channel, int speed) throws Exception {
        // downloadDir is a static field, so each call points it at this test's temporary folder
        // before the downloader is built.
        DownloadManager.downloadDir = tmp.getRoot().getAbsolutePath();
        Downloader downloader = new Downloader(video, channel, speed, null);
        downloader.load();
        new GetUrlTask(downloader).run();
        return downloader;
    }

    @Test
    public void getUrlTaskTakesTheDescriptorOfItsChannelAndSpeedAndKeepsIt() throws Exception {
        String base = HOST + "/video/v1003/";
        // Each row is channel, speed, expected path segment. For example {"2", "12", "high_12x"}
        // expects HOST + "/video/v1003/high_12x/v1003.96ke".
        String[][] cases = {{"1", "10", "low"}, {"1", "12", "low_12x"}, {"1", "15", "low_15x"},
                {"2", "10", "high"}, {"2", "12", "high_12x"}, {"2", "15", "high_15x"},
                {"3", "10", "audio"}, {"3", "12", "audio_12x"}, {"3", "15", "audio_15x"},
                // Other speeds are the plain one, other channels the low one.
                {"2", "11", "high"}, {"0", "15", "low_15x"}, {"9", "10", "low"}};
        for (String[] c : cases) {
            Downloader d = fetch("v1003", Integer.parseInt(c[0]), Integer.parseInt(c[1]));
            assertEquals(c[0] + "/" + c[1], base + c[2] + "/v1003.96ke", d.url);
            assertEquals(d.url + "\n2\n", new String(Files.readAllBytes(new File(d.database()).toPath()), "UTF-8"));
        }
        // fail() throws an AssertionError, which is not an Exception, so it escapes the catch; any
        // Exception from load or the task passes.
        try {
            fetch("nosuchvideo", 1, 10);
            fail("an unknown video gave a URL");
        } catch (Exception expected) {
        }
    }

    /**
     * The listener records only the JSON answer or "error"; a String answer is ignored, so it
     * would leave the list empty until the wait ends.
     */
    private Object prepare(String video, boolean changeAccelerator) throws Exception {
        final List<Object> answer = new ArrayList<>();
        MediaServer.prepareNetworkStreamAsync(video, changeAccelerator, new MediaServer.OnPreparedListener() {
            @Override
            public void onPrepared(String url) {
            }

            @Override
            public void onPrepared(JSONObject json) {
                answer.add(json);
            }

            @Override
            public void onError() {
                answer.add("error");
            }
        });
        // Polls for up to 10 s of real time, running the main looper's queued tasks every 20 ms so
        // that answers delivered there are run.
        long end = System.currentTimeMillis() + 10000;
        while (answer.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, answer.size());
        return answer.get(0);
    }

    @Test
    public void networkStreamAsksTheCurrentIndexAndTheNextOneOnChange() throws Exception {
        // The index lives on across calls (and tests): only its steps are checked.
        JSONObject first = (JSONObject) prepare("v1003", false);
        int index = first.getInt("index");
        assertEquals(HOST + "/video/v1003/low/index.m3u8", first.getString("video_low_url"));
        assertEquals(HOST + "/video/v1003/high/index.m3u8", first.getString("video_high_url"));
        assertEquals(index + 1, ((JSONObject) prepare("v1003", true)).getInt("index"));
        assertEquals(index + 1, ((JSONObject) prepare("v1003", false)).getInt("index"));
        // This failed change request still advances the index, which is why the next plain call
        // expects index + 2.
        assertEquals("an unknown video is an error", "error", prepare("nosuchvideo", true));
        assertEquals(index + 2, ((JSONObject) prepare("v1003", false)).getInt("index"));
    }
}
