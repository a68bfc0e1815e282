/*
 * Reserves face-to-face course 301 end to end. A fresh user is registered on the server, and the
 * course's start month is read from the server to choose the list's month. The test then opens
 * 301's detail from the list and is sent to login on the first reserve tap. After login it comes
 * back and fills the reservation form through its checks. Success is shown by the returning detail
 * screen, whose booked count changes once it reloads.
 */
package com.selroria.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.google.gson.JsonParser;
import com.selroria.edu.ui.activity.CoachCourseDetailActivity;
import com.selroria.edu.ui.activity.LoginActivity;
import com.selroria.edu.ui.activity.ScheduleCourseActivity;
import com.selroria.edu.ui.adapter.CoachCourseAdapter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** H3: reserve face-to-face course 301 (logging in first) through the reservation form. */
@RunWith(RobolectricTestRunner.class)
public class CoachReserveTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void reset() throws Exception {
        AppDriver.resetProcessState();
    }

    @Test
    public void reserveLogsInFirstThenTheFormIsCheckedAndTheServerRecordsIt() throws Exception {
        // The returned phone number is the new account's login name, used both to log in and as
        // the form's valid phone.
        String phone = AppDriver.registerUser("pass1234");
        // The begin time comes straight from the server so the month picked below holds course
        // 301.
        String begin = new JsonParser().parse(AppDriver.server("GET", "api/coach/detail/301", null)).getAsJsonObject()
                .getAsJsonObject("entity").getAsJsonObject("course").get("liveBeginTime").getAsString();
        driver.start(true);
        driver.tap("onsite_button");
        // The list shows a month; pick 301's (it starts two days after the server).
        driver.pickMonth(Integer.parseInt(begin.substring(0, 4)), Integer.parseInt(begin.substring(5, 7)));
        driver.waitUntil(() -> ((RecyclerView) driver.view("swipe_target")).getAdapter().getItemCount() > 0);
        CoachCourseAdapter adapter = (CoachCourseAdapter) ((RecyclerView) driver.view("swipe_target")).getAdapter();
        // A linear search for 301; if the month holds no such course it fails with
        // IndexOutOfBoundsException.
        int position = 0;
        while (adapter.getData().get(position).id != 301) {
            position++;
        }
        CoachCourseDetailActivity detail = (CoachCourseDetailActivity) driver.tapItem("swipe_target", position);
        // tv_reserve becomes visible only once the detail has loaded, so waiting on it avoids
        // reading a stale count.
        driver.waitUntil(() -> driver.view("tv_reserve").getVisibility() == View.VISIBLE);
        String booked = driver.text("alreadyTrain");

        // While logged out, the reserve tap opens LoginActivity instead of the form.
        assertTrue(driver.tap("tv_reserve") instanceof LoginActivity);
        driver.type("userName_edit", phone);
        driver.type("passWord_edit", "pass1234");
        driver.tap("loginText");
        // After login the app returns to the same detail instance, not a new one.
        driver.waitUntil(() -> driver.follow() == detail);

        assertTrue(driver.tap("tv_reserve") instanceof ScheduleCourseActivity);
        // With the form empty, the first failing check is the work unit, so that message comes
        // first.
        driver.tap("tv_sure");
        assertEquals("工作单位不能为空", driver.lastToast());
        driver.type("et_department", "建工集团");
        driver.type("et_contact", "王工");
        // A four-digit number passes the empty checks but fails the phone-format check.
        driver.type("et_phone", "1234");
        driver.tap("tv_sure");
        assertEquals("请输入正确的手机号码", driver.lastToast());
        driver.type("et_phone", phone);
        driver.type("et_qq", "wang@example.com");
        driver.tap("tv_sure");
        // A saved reservation closes the form and leaves the detail screen with its reserve button
        // hidden.
        driver.waitUntil(() -> driver.follow() == detail);
        assertEquals("预定成功", driver.lastToast());
        assertEquals(View.GONE, driver.view("tv_reserve").getVisibility());
        assertEquals("你已预定", driver.text("tv_countdown_more"));
        // The reload shows the server's record: one more booked.
        driver.waitUntil(() -> !driver.text("alreadyTrain").equals(booked));
    }
}
