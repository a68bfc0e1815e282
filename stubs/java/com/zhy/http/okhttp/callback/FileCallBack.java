package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the okhttputils library (not served here): saves the body to destDir/destFileName,
 * reporting progress (0 to 1) on the main thread.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destDir;
    private final String destFileName;

    public FileCallBack(String destDir, String destFileName) {
        this.destDir = destDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        ResponseBody body = response.body();
        final long total = body.contentLength();
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream is = body.byteStream();
        OutputStream os = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long sum = 0;
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
                sum += read;
                // When the length is unknown (-1), progress stays 0 in this stub, while the
                // library divides by the total regardless.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                OkHttpUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
        } finally {
            os.close();
            is.close();
        }
        return file;
    }
}
