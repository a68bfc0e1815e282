/*
 * Task that downloads one segment per run and then queues a fresh DownloadTask for the next, so a
 * download proceeds as a chain of tasks. run picks the first segment not yet marked downloaded and
 * streams it from a URL beside the descriptor into the downloader's folder. It checks the byte
 * count against the expected size, then marks the segment and saves. When no segment is missing it
 * sets status 4, which ends the chain.
 */
package com.calvelia.sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask extends Task {

    byte[] buffer = new byte[1024 * 64];

    DownloadTask(Downloader downloader) {
        super(downloader);
    }

    @Override
    protected void onPreExecute() {
        // 4 = finished, 7 = removed; anything else is marked as downloading (3)
        switch (downloader.downloadInfo.getStatus()) {
            case 4:
            case 7:
                break;

            default:
                downloader.downloadInfo.setStatus(3);
                break;
        }
        super.onPreExecute();
    }

    @Override
    void run() throws Exception {
        switch (downloader.downloadInfo.getStatus()) {
            case 4:
            case 7:
                return;

            default:
                break;
        }

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (downloader.isCancelled.get()) {
                return;
            }

            boolean isAllDownloaded = true;

            long alreadyDownloadedSize = 0;

            // first segment that has not been downloaded yet
            Segment missingSegment = null;

            // One pass both sums the sizes of finished segments and finds the first missing one;
            // later missing segments only clear isAllDownloaded.
            for (Segment segment : downloader.segments) {
                if (segment.isDownloaded) {
                    alreadyDownloadedSize += segment.size;
                    continue;
                }

                isAllDownloaded = false;
                if (missingSegment != null) {
                    continue;
                }

                missingSegment = segment;
            }

            if (isAllDownloaded) {
                downloader.downloadInfo.setStatus(4);
                downloader.save();
                return;
            }

            // startRecord keeps its running window across chained tasks, so the speed spans
            // segments until stopRecord clears it.
            downloader.downloadInfo.startRecord();

            downloader.downloadInfo.downloadSize = alreadyDownloadedSize;

            String filepath = downloader.dir() + "/" + missingSegment.name;
            // Rejects segment names that lead out of the folder, such as "../x.ts", before any
            // request is made.
            if (!isInsideDir(downloader.dir(), filepath)) {
                throw new Exception();
            }

            // The segment URL replaces the last path part of the descriptor URL: one ending in
            // "/a/b.cfg" with segment "s1.ts" gives one ending in "/a/s1.ts".
            URL url = new URL(downloader.url.substring(0, downloader.url.lastIndexOf('/') + 1)
                    + missingSegment.name);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDefaultUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            // A host that stops sending fails the run after 20 s, as the app's own client does.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);

            is = connection.getInputStream();
            fos = new FileOutputStream(filepath, false);


            long writtenSize = 0;
            int read;
            read = is.read(buffer);
            while (read != -1) {
                // A cancel drops the connection and leaves the segment unmarked, so a later run
                // downloads it again in full.
                if (downloader.isCancelled.get()) {
                    connection.disconnect();
                    break;
                }

                fos.write(buffer, 0, read);
                writtenSize += read;

                if (downloader.downloadInfo.record(read)) {
                    publishProgress();
                }

                read = is.read(buffer);
            }

            if (downloader.isCancelled.get()) {
                return;
            }

            // A body shorter or longer than the expected size makes run throw, and the segment
            // stays unmarked.
            if (writtenSize != missingSegment.size) {
                throw new Exception();
            }

            downloader.downloadInfo.downloadSize += missingSegment.size;
            missingSegment.isDownloaded = true;
            downloader.save();


        } catch (Exception e) {
            // A read that fails after a cancel ends the run as the cancel does.
            if (!downloader.isCancelled.get()) {
                throw e;
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private static boolean isInsideDir(String dir, String filepath) throws IOException {
        // The separator is added so that a folder "/d/v" does not also accept "/d/vx/s.ts";
        // canonical paths resolve ".." first.
        String basePath = new File(dir + "/").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return new File(filepath).getCanonicalPath().startsWith(basePath);
    }

    @Override
    protected void onPostExecute(Exception result) {
        // queue the next segment while still downloading
        if (result == null) {
            // The next task is queued only after a run with a null result that was not cancelled
            // and left status 3; status 4 or a non-null result ends the chain.
            if (!downloader.isCancelled.get()) {
                if (downloader.downloadInfo.getStatus() == 3) {
                    downloader.push(new DownloadTask(downloader));
                }
            }
        }

        super.onPostExecute(result);
    }

}
