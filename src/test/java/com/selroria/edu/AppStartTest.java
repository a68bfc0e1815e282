/*
 * Checks the app's start-up in Robolectric through AppDriver. It covers the application's own
 * set-up, the splash with permissions granted and refused, logging in from the Mine tab, and
 * switching tabs before leaving with two back presses. Each test gets a fresh driver from the
 * field. AppDriver.resetProcessState runs after every test, so no test depends on another having
 * run first.
 */
package com.selroria.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import com.selroria.edu.application.LubanEduApplication;
import com.selroria.edu.service.MyDownLoadService;
import com.selroria.edu.storage.StorageHelper;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.activity.MainActivity;
import com.selroria.edu.ui.fragment.HomeFragment;
import com.selroria.edu.ui.fragment.MineFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;

/** S1 boot, S2 splash, S3 main tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void reset() throws Exception {
        AppDriver.resetProcessState();
    }

    @Test
    public void bootSetsUpStorageDatabaseAndHttpClient() {
        // No activity is started here, so everything asserted must come from the application
        // alone, which Robolectric creates before the test body runs.
        assertTrue(driver.app instanceof LubanEduApplication);
        assertTrue(new File(StorageHelper.getCoursePath()).isDirectory());
        assertTrue(OkHttpUtils.getInstance().getOkHttpClient().cookieJar() instanceof CookieJarImpl);
        // loadAll may return an empty list; the check is only that a DAO session can be opened and
        // queried.
        assertNotNull(com.selroria.edu.database.DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao().loadAll());
    }

    @Test
    public void firstLaunchWithPermissionsOpensMainAndLaterLaunchesGoStraightOn() {
        Activity main = driver.start(true);
        assertTrue(main instanceof MainActivity);
        // The default true is what a fresh install reads, so false shows the splash saved the
        // first launch.
        assertFalse((Boolean) SpUtil.get(driver.app, "isFirst", true));
        assertEquals("the splash closed itself", 1, driver.screens.size());

        // A second driver started without granting still reaches MainActivity, since isFirst is
        // already stored as false.
        Activity again = new AppDriver().start(false);
        assertTrue(again instanceof MainActivity);
    }

    @Test
    public void refusingPermissionsExits() {
        // Without the grant, start returns the screen that asks for permissions, not MainActivity.
        Activity current = driver.start(false);
        // The permission screen asks; the user refuses.
        String[] asked = shadowOf(current).getLastRequestedPermission().requestedPermissions;
        // The request code is taken from the activity's own request so that it accepts the answer;
        // -1 is PackageManager.PERMISSION_DENIED.
        current.onRequestPermissionsResult(shadowOf(current).getLastRequestedPermission().requestCode, asked,
                new int[]{-1, -1});
        // The idle lets the refusal's posted work run before finishing is checked.
        driver.idle(1000);
        assertTrue(driver.screens.get(0).get().isFinishing());
        // No activity follows a refusal: the splash ends instead of going on to the main screen.
        assertEquals(null, shadowOf(driver.app).getNextStartedActivity());
    }

    @Test
    public void loginThroughMineTab() {
        driver.start(true);
        driver.login("13800000000", "abc12345");
        // A successful login stores the server's user id, and the default -1 would mean no one is
        // logged in.
        org.junit.Assert.assertEquals(1, SpUtil.get(driver.app, "userId", -1));
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        MainActivity main = (MainActivity) driver.start(true);
        FragmentActivity activity = main;
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        driver.tap("onsite_button");
        // Each tab swaps the shared title, so reading tv_title confirms which fragment is showing.
        assertEquals("面授课程", driver.text("tv_title"));
        driver.tap("city_button");
        assertEquals("行业会议", driver.text("tv_title"));
        driver.tap("mine_button");
        assertEquals(View.GONE, driver.view("topbar_main").getVisibility());
        boolean mineShown = false;
        // Several fragments can stay attached after switching, so the loop looks for a
        // MineFragment that is also visible.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            mineShown |= f instanceof MineFragment && f.isVisible();
        }
        assertTrue(mineShown);

        // The first back press only shows the "press again to exit" toast; the second, right
        // after, finishes MainActivity and stops MyDownLoadService.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", driver.lastToast());
        assertFalse(main.isFinishing());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        Intent stopped = shadowOf(driver.app).getNextStoppedService();
        assertEquals(MyDownLoadService.class.getName(), stopped.getComponent().getClassName());
    }
}
