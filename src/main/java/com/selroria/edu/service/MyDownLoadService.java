/*
 * Caps the SDK downloads this service runs at two, using DownloadRegistry as the list of running
 * ones. An intent with a "downId" extra registers that download when a slot is free and stops it
 * otherwise. DownloadEvents posted on the EventBus are received on the main thread and start, stop
 * or clear registry entries; a completion hands the freed slot to the first waiting download. The
 * service registers with EventBus in onCreate and unregisters in onDestroy, so events posted while
 * it does not exist are not handled here.
 */
package com.selroria.edu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.selroria.edu.entity.DownloadEvent;
import com.selroria.edu.tools.DownloadRegistry;
import com.selroria.edu.tools.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDownLoadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent.
        if (intent == null) {
            return START_STICKY;
        }
        String downloadId = intent.getStringExtra("downId");
        // For example, with two downloads registered, a third id is not registered but passed to
        // DownloadManager.stop. An id missing from listDownloadInfo is stopped as well.
        if (DownloadRegistry.getInstance().getDownloads().size() < 2 && findDownloadById(downloadId) != null) {
            DownloadRegistry.getInstance().addDownload(findDownloadById(downloadId));
        } else {
            DownloadManager.stop(downloadId);
        }

        return START_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case DownloadEvent.START:
                    LogUtil.debug("", "START");
                    // When both slots are taken, the entry at index 0 is stopped and removed
                    // first, so the new download takes its place.
                    if (DownloadRegistry.getInstance().getDownloads().size() >= 2) {
                        DownloadInfo downloadInfo = DownloadRegistry.getInstance().getDownloads().get(0);
                        DownloadManager.stop(downloadInfo.getId());
                        DownloadRegistry.getInstance().removeDownload(downloadInfo);
                    }
                    DownloadManager.start(event.getDownloadInfo().getId());
                    DownloadRegistry.getInstance().addDownload(event.getDownloadInfo());
                    break;
                case DownloadEvent.STOP:
                    LogUtil.debug("", "STOP");
                    // Only a registered download is stopped; a stop event for any other download
                    // is ignored.
                    if (DownloadRegistry.getInstance().getDownloads().contains(event.getDownloadInfo())) {
                        DownloadManager.stop(event.getDownloadInfo().getId());
                        DownloadRegistry.getInstance().removeDownload(event.getDownloadInfo());
                    }
                    break;
                case DownloadEvent.COMPLETED:
                    LogUtil.debug("", "COMPLETED");
                    if (DownloadRegistry.getInstance().getDownloads().contains(event.getDownloadInfo())) {
                        DownloadRegistry.getInstance().removeDownload(event.getDownloadInfo());
                    }
                    // The finished download is passed so that it is skipped even while still
                    // listed. The pending one starts only if a slot is free after the removal.
                    DownloadInfo pendingDownload = findPendingDownload(event.getDownloadInfo());
                    if (pendingDownload != null) {
                        if (DownloadRegistry.getInstance().getDownloads().size() < 2) {
                            DownloadManager.start(pendingDownload.getId());
                            DownloadRegistry.getInstance().addDownload(pendingDownload);
                        }
                    }
                    break;
                // An error frees the slot without starting a waiting download; waiting downloads
                // are started only on completion.
                case DownloadEvent.ERROR:
                    LogUtil.debug("", "ERROR");
                    if (DownloadRegistry.getInstance().getDownloads().contains(event.getDownloadInfo())) {
                        DownloadRegistry.getInstance().removeDownload(event.getDownloadInfo());
                    }
                    break;

            }
        }
    }

    /**
     * The first download waiting to run, other than the one whose slot is being freed: a download
     * being deleted is still listed, and not yet removed (7), until the SDK's delete task has run.
     */
    private DownloadInfo findPendingDownload(DownloadInfo done) {
        // The first match in listDownloadInfo order wins. done is excluded by identity (!=), so
        // another DownloadInfo object for the same download is not skipped.
        for (DownloadInfo downloadInfo : DownloadManager.listDownloadInfo()) {
            if (downloadInfo != done && (downloadInfo.getStatus() == 6
                    || (downloadInfo.getStatus() == 8)
                    || (downloadInfo.getStatus() == 2)
                    || (downloadInfo.getStatus() == 5))) {
                return downloadInfo;
            }
        }

        return null;
    }

    /**
     * Scans all known downloads by id and returns null when none matches; onStartCommand then
     * stops that id.
     */
    private DownloadInfo findDownloadById(String downloadId) {
        for (DownloadInfo downloadInfo : DownloadManager.listDownloadInfo()) {
            if (downloadId.equals(downloadInfo.getId())) {
                return downloadInfo;
            }
        }

        return null;
    }
}
