/*
 * Tests the app-update path reached from the Mine tab against the test server, whose seed data
 * reports version 9.9.0. One test follows the whole flow: the label, the dialog's release notes,
 * DownloadService writing the APK with progress at 100, and then an install intent through the
 * file provider. Another shows that an existing APK is installed without any service, and that a
 * second tap during a download only gives a toast. The last covers the case where the app's
 * version matches the server's. The apk field names the 9.9.0 file, which is deleted after each
 * test so no test sees another's download.
 */
package com.selroria.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.selroria.edu.service.DownloadService;
import com.selroria.edu.tools.AppUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** U1: the version row of the Mine tab, the update dialog, the APK download and its install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final AppDriver driver = new AppDriver();
    // The seed's Android version (data.json); the app is 1.0.0.
    private final File apk = new File(AppUtils.getApkPath("9.9.0"));

    @After
    public void reset() throws Exception {
        // Deleting first matters: any file at this path counts as already downloaded, and that
        // skips the service.
        apk.delete();
        AppDriver.resetProcessState();
    }

    @Test
    public void newVersionIsShownDownloadedAndInstalled() throws Exception {
        // The file is removed before the test as well, so the download branch is the one taken.
        apk.delete();
        driver.start(true);
        driver.tap("mine_button");
        // The version check answers asynchronously, so the test polls until the label turns to
        // "new".
        driver.waitUntil(() -> driver.text("tv_app_version").equals("new"));

        driver.tap("rlyt_check_update");
        driver.waitUntil(() -> driver.text("tv_title").equals("检测到新版本9.9.0"));
        assertTrue(driver.text("tv_update_info").startsWith("1. 新增课程下载管理"));
        // The bar is taken from the dialog before the download, so its final value can be read
        // once the file exists.
        NumberProgressBar progress = (NumberProgressBar) driver.view("npb");
        // The service is expected before the tap that starts it; runService afterwards hands back
        // the instance the tap started.
        driver.expectService(DownloadService.class);
        driver.tap("rlyt_update");
        DownloadService service = driver.runService(DownloadService.class);
        // The file appearing on disk is the sign that the download finished.
        driver.waitUntil(apk::exists);

        assertEquals(100, progress.getProgress());
        try (ZipFile zip = new ZipFile(apk)) {
            // The entry check shows a real archive arrived, not an empty or partial file.
            assertTrue(zip.getEntry("META-INF/version.txt") != null);
        }
        assertInstallStarted();
        assertFalse(DownloadService.running);
        // Were the process killed mid-download, the service would not be restarted without its intent.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 2));
    }

    @Test
    public void updateTapInstallsADownloadedApkAndToldWhileDownloading() throws Exception {
        driver.start(true);
        driver.tap("mine_button");
        // An empty file is enough: the update tap installs whatever exists at the path and starts
        // no service, as checked below.
        new FileOutputStream(apk).close();
        driver.tap("rlyt_check_update");
        driver.waitUntil(() -> driver.text("tv_title").equals("检测到新版本9.9.0"));
        driver.tap("rlyt_update");
        assertInstallStarted();
        assertTrue(shadowOf(driver.app).getAllStartedServices().isEmpty());

        // Second part: with the file gone, a download is started and the dialog closed before the
        // service ever runs.
        apk.delete();
        driver.tap("rlyt_check_update");
        driver.waitUntil(() -> driver.text("tv_title").equals("检测到新版本9.9.0"));
        driver.expectService(DownloadService.class);
        driver.tap("rlyt_update");
        driver.tap("iv_close");
        driver.tap("rlyt_check_update");
        driver.waitUntil(() -> driver.text("tv_title").equals("检测到新版本9.9.0"));
        driver.tap("rlyt_update");
        assertEquals("app正在更新中", driver.lastToast());
        // The repeat tap only toasts that the app is updating, so the count of started services
        // stays at one.
        assertEquals(1, shadowOf(driver.app).getAllStartedServices().size());
    }

    @Test
    public void atTheServersVersionThePlainVersionShowsAndACheckSaysSo() {
        // The installed version reported by the package manager is made equal to the server's, so
        // no update is offered.
        shadowOf(driver.app.getPackageManager()).getInternalMutablePackageInfo(driver.app.getPackageName()).versionName = "9.9.0";
        driver.start(true);
        driver.tap("mine_button");
        // The plain #333333 colour marks the check's answer as having arrived; until then the
        // label's state is not final.
        driver.waitUntil(() -> ((TextView) driver.view("tv_app_version")).getCurrentTextColor() == Color.parseColor("#333333"));
        assertEquals("v1.0.0", driver.text("tv_app_version"));

        driver.tap("rlyt_check_update");
        driver.waitUntil(() -> "当前版本已是最新".equals(driver.lastToast()));
        // An up-to-date check only toasts, so no fragment tagged "dialog" is added.
        assertEquals(null, ((FragmentActivity) driver.current()).getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    /**
     * Verifies that the last intent sent to the system opens the 9.9.0 APK for install through the
     * app's file provider.
     */
    private void assertInstallStarted() {
        driver.follow();
        // The intent is removed from the list so a later call checks a newer one, not this one
        // again.
        Intent install = driver.systemIntents.remove(driver.systemIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.selroria.edu.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/lubanEdu_9.9.0.apk"));
    }
}
