/*
 * Static registry that maps download ids to Downloader objects and offers add, start, stop,
 * delete, pause and resume to the app. init must finish before most calls do anything. It creates
 * the download folder and rebuilds the registry from subfolders on a background AsyncTask, and
 * sets isInitialized only after that succeeds, in onPostExecute on the main thread. Access to the
 * downloaders map goes through the DownloadManager class monitor. Each Downloader gets a listener
 * that drops it from the map when its status becomes 7 and forwards every change to the app's
 * listener.
 */
package com.calvelia.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public final class DownloadManager {
    /** The video host; the setting calvelia.videohost (a system property) points it elsewhere. */
    static String VIDEO_HOST = System.getProperty("calvelia.videohost", "http://v.videohost.example");
    static boolean isDebugMode = false;
    public static void setDebugMode(boolean isDebugMode) {
        DownloadManager.isDebugMode = isDebugMode;
    }

    public interface OnDownloaderInitCompleteListener {
        void onComplete();
        void onError(Exception e);
    }

    /**
     * Until onPostExecute sets isInitialized, add returns null and start, stop, delete, resumeAll
     * and getDownloadInfo do nothing, even after this call returns.
     */
    public static void init(String downloadDir, final OnDownloaderInitCompleteListener onDownloaderInitCompleteListener) {
        synchronized (DownloadManager.class) {
            if (isInitialized) {
                if (onDownloaderInitCompleteListener != null) {
                    onDownloaderInitCompleteListener.onComplete();
                }
                return;
            }

            DownloadManager.downloadDir = downloadDir;
            new AsyncTask<Void, Void, Exception>(){
                @Override
                protected Exception doInBackground(Void... params) {
                    // The background work takes the same class lock, so calls from other threads
                    // wait while the registry is cleared and reloaded from disk.
                    synchronized (DownloadManager.class) {
                        try {
                            downloaders.clear();
                            mkdirs(DownloadManager.downloadDir);
                            load(DownloadManager.downloadDir);
                            return null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return e;
                        }
                    }
                }

                @Override
                protected void onPostExecute(Exception e) {
                    // A failed load leaves isInitialized false, so a later init call runs the
                    // whole load again.
                    if (e == null) {
                        isInitialized = true;
                        if (onDownloaderInitCompleteListener != null) {
                            onDownloaderInitCompleteListener.onComplete();
                        }
                    } else if (onDownloaderInitCompleteListener != null) {
                      onDownloaderInitCompleteListener.onError(e);
                    }
                }
            }.execute();
        }
    }

    public interface OnDownloadStatusChangedListener {
        void onDownloadStatusChanged(DownloadInfo downloadInfo);
    }

    public static void setOnDownloadStatusChangedListener(
            OnDownloadStatusChangedListener onDownloadStatusChangedListener) {
        synchronized (DownloadManager.class) {
            DownloadManager.onDownloadStatusChangedListener = onDownloadStatusChangedListener;
        }
    }

    public static DownloadInfo getDownloadInfo(String id) {
        synchronized (DownloadManager.class) {
            if (!isInitialized || !downloaders.containsKey(id)) {
                return null;
            }
            return downloaders.get(id).downloadInfo;
        }
    }

    /**
     * Returns the download id, or null in three cases: when not initialized, when channel is
     * outside 1 to 3 (the null downloader throws and is caught), or when creation fails. Adding
     * the same video, channel and speed again returns the existing id.
     */
    public static String add(
            String videoId, int channel, int speed) {
        synchronized (DownloadManager.class) {
            if (!isInitialized) {
                return null;
            }
            try {
                Downloader downloader = newDownloader(videoId, channel, speed);
                return downloader.downloadInfo.getId();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static void start(String id) {
        synchronized (DownloadManager.class) {
            if (isInitialized && downloaders.containsKey(id)) {
                downloaders.get(id).start();
            }
        }
    }

    public static void stop(String id) {
        synchronized (DownloadManager.class) {
            if (isInitialized && downloaders.containsKey(id)) {
                downloaders.get(id).stop();
            }
        }
    }

    public static void delete(String id) {
        synchronized (DownloadManager.class) {
            if (isInitialized && downloaders.containsKey(id)) {
                downloaders.get(id).delete();
            }
        }
    }

    private static Downloader newDownloader(String videoId, int channel, int speed) {
        // only channels 1 to 3 are supported
        if (channel < 1 || channel > 3) {
            return null;
        }

        // The id joins the three values with dots: video "abc", channel 2, speed 1 gives
        // "abc.2.1". load restores from directory names of the same three-part shape.
        final String id = String.format("%s.%d.%d", videoId, channel, speed);
        // Asking again for an existing id returns the registered Downloader instead of building a
        // second one, so add returns the same id for the same three values.
        if (!downloaders.containsKey(id)) {
            Downloader downloader = new Downloader(videoId, channel, speed,
                    new OnDownloadStatusChangedListener() {
                        @Override
                        public void onDownloadStatusChanged(DownloadInfo downloadInfo) {
                            final int status = downloadInfo.getStatus();

                            // status 7: the download was removed
                            if (status == 7) {
                                synchronized (DownloadManager.class) {
                                    downloaders.remove(id);
                                }
                            }

                            // The app listener is read when each change arrives, so one set later
                            // also receives changes from downloaders created earlier.
                            if (onDownloadStatusChangedListener != null) {
                                onDownloadStatusChangedListener.onDownloadStatusChanged(downloadInfo);
                            }
                        }
                    });
            downloaders.put(id, downloader);
        }
        return downloaders.get(id);
    }

    private DownloadManager() {
    }


    /**
     * Walks the download folder once: each subfolder holding a db file is a candidate for restore,
     * and every other entry, file or folder, is passed to FileDeleter.delete.
     */
    private static void load(String dir) {
        File[] files = new File(dir).listFiles();
        for (File f : files) {
            if (f.isDirectory() && new File(f.getAbsolutePath() + "/db").exists()) {
                try {
                    String name = f.getName();
                    String[] parts = name.split("\\.");
                    // Only names with exactly three dot-separated parts are restored. Other
                    // directories with a db file are kept but not loaded, and a non-numeric channel
                    // or speed is logged and skipped.
                    if (parts.length == 3) {
                        String videoId = parts[0];
                        int channel = Integer.parseInt(parts[1]);
                        int speed = Integer.parseInt(parts[2]);

                        // newDownloader registers the entry before downloader.load() reads its
                        // saved state, so an entry whose load throws is logged and still stays in
                        // the map.
                        Downloader downloader = newDownloader(videoId, channel, speed);
                        downloader.load();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                FileDeleter.delete(f.getAbsolutePath());
            }
        }
    }

    /**
     * Creates the folder with its parents when missing. An existing path that is not a folder, or
     * a failed creation, throws InvalidParameterException, which init passes to onError.
     */
    private static void mkdirs(String dir) throws Exception {
        File file = new File(dir);
        if (!file.exists()) {
            boolean success = file.mkdirs();
            if (!success) {
                throw new InvalidParameterException();
            }

        } else {
            if (!file.isDirectory()) {
                throw new InvalidParameterException();
            }
        }
    }

    static String downloadDir = "";
    /**
     * Keyed by the id built in newDownloader; every access holds the DownloadManager class
     * monitor.
     */
    private static HashMap<String, Downloader> downloaders = new HashMap<>();
    private static OnDownloadStatusChangedListener onDownloadStatusChangedListener;
    private static boolean isInitialized = false;

    /**
     * Returns a new list on each call, holding the live DownloadInfo objects in HashMap order,
     * which is not insertion order; it does not check isInitialized.
     */
    public static List<DownloadInfo> listDownloadInfo() {
        synchronized (DownloadManager.class) {
            List<DownloadInfo> downloadInfoList = new ArrayList<>();
            for (Map.Entry<String, Downloader> entry : downloaders.entrySet()) {
                Downloader downloader = entry.getValue();
                downloadInfoList.add(downloader.downloadInfo);
            }
            return downloadInfoList;
        }
    }
    /**
     * Being static synchronized, it holds the same DownloadManager class monitor as the blocks
     * elsewhere. Only downloaders in status 2, the initial DownloadInfo status, or in status 8 are
     * started.
     */
    public static synchronized void resumeAll() {
        if (!isInitialized) {
            return;
        }
        for (Map.Entry<String, Downloader> entry : downloaders.entrySet()) {
            Downloader downloader = entry.getValue();
            switch (downloader.downloadInfo.getStatus()) {
                case 2:
                case 8:
                    downloader.start();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Calls pause on every registered downloader regardless of its status or of isInitialized.
     */
    public static void pauseAll() {
        synchronized (DownloadManager.class) {
            for (Map.Entry<String, Downloader> entry : downloaders.entrySet()) {
                Downloader downloader = entry.getValue();
                downloader.pause();
            }
        }
    }
}
