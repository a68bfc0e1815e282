/*
 * Task that makes sure a downloader has its descriptor and segment list before segments are
 * fetched. run first parses the copy already on disk. Only if that fails in any way does it fetch
 * the descriptor from the downloader's url, write it to the same path and parse again; a second
 * failure leaves run by an exception. Downloads in status 4 or 7 are left untouched in both
 * onPreExecute and run.
 */
package com.calvelia.sdk;

import java.io.FileOutputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class DownloadConfigTask extends Task {

    DownloadConfigTask(Downloader downloader) {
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

        Configuration configuration = null;
        FileOutputStream fos = null;
        try {
            // descriptorName keeps the leading slash, so a URL ending in "/x.cfg" gives "/x.cfg".
            // That is why it is appended to dir() without a separator.
            String descriptorName = downloader.url.substring(downloader.url.lastIndexOf('/'));
            String filename = downloader.dir() + descriptorName;

            // A local copy that parses is reused, so no network request is made on later runs.
            try {
                configuration = Configuration.parse(filename);
            } catch (Exception e) {
                e.printStackTrace();

                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(downloader.url);
                byte[] encrypted = EntityUtils.toByteArray(httpClient.execute(httpGet).getEntity());
                fos = new FileOutputStream(filename);
                fos.write(encrypted);

                configuration = Configuration.parse(filename);
            }


            // The list is rebuilt only when the counts differ, so a list that already matches in
            // length keeps its existing Segment objects. A rebuild re-adds each parsed segment
            // through addSegment with false and then saves the downloader.
            if (configuration.segments.size() != downloader.segments.size()) {
                downloader.segments.clear();
                for (Segment segment : configuration.segments) {
                    downloader.addSegment(segment.name, segment.size, false);
                }
                downloader.save();
            }

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
