/*
 * Buys courses through the confirm-order and payment screens and checks the result both on screen
 * and on the server. newUser registers a fresh account, optionally tops up its balance through a
 * stub endpoint, and logs in; orders() then reads that user's orders straight from the server, so
 * UI state is checked against server state. orderCourse102 goes from Home to course 102's details,
 * confirms, and submits, then waits for the fragment tagged "payment". One test swaps the payment
 * SDK call for PaidAlipay through @Config. The page, list and row helpers reach the fragments of
 * view pagers by their FragmentPagerAdapter tags.
 */
package com.selroria.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.alipay.sdk.app.b_2;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.activity.ConfirmOrderActivity;
import com.selroria.edu.ui.activity.ConfirmOrderLiveActivity;
import com.selroria.edu.ui.activity.CourseDetails96kActivity;
import com.selroria.edu.ui.activity.JLLiveDetailsActivity;
import com.selroria.edu.ui.activity.LoginActivity;
import com.selroria.edu.ui.activity.MainActivity;
import com.selroria.edu.ui.activity.MyOrderActivity;
import com.selroria.edu.ui.activity.OnlineCourseActivity;
import com.selroria.edu.ui.activity.PaySuccessActivity;
import com.selroria.edu.ui.activity.PaymentConfirmOrderActivity;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * P1 confirm and pay an order (balance, Alipay), P2 pay success refreshes the course page, P3 my
 * orders. Each test buys with its own new user.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {
    /**
     * JUnit makes a new instance for each test, so each test has its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void reset() throws Exception {
        AppDriver.resetProcessState();
    }

    /** Starts the app logged in as a new user with this balance. */
    private void newUser(int yuan) throws Exception {
        // Each call makes a new account, so orders and balances from other tests never appear
        // here.
        String phone = AppDriver.registerUser("pass1234");
        // newUser(0) makes no top-up call.
        if (yuan > 0) {
            AppDriver.server("POST", "stub/topup?phone=" + phone + "&yuan=" + yuan, null);
        }
        driver.start(true);
        driver.login(phone, "pass1234");
    }

    private int userId() {
        // The id is stored at login; the default of -1 is returned while no one is logged in.
        return (int) SpUtil.get(driver.app, "userId", -1);
    }

    /** The user's orders on the server, newest first. */
    private JsonArray orders(String status) throws Exception {
        // A page size of 50 holds every order these tests create (at most 12), so there is no need
        // to page through results.
        String reply = AppDriver.server("POST", "api/order/list?page.pageSize=50&queryTrxorder.userId=" + userId()
                + "&queryTrxorder.trxStatus=" + status, null);
        return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("entity").getAsJsonArray("orderList");
    }

    /** Opens course 102 (paid, second of the home's recommended) and taps 立即购买, then 提交订单. */
    private CourseDetails96kActivity orderCourse102() {
        driver.tap("online_button");
        // The wait asks for more than one row because row 1 is tapped next.
        driver.waitUntil(() -> ((AdapterView<?>) driver.view("recommend_grid_view")).getCount() > 1);
        CourseDetails96kActivity details = (CourseDetails96kActivity) driver.tapItem("recommend_grid_view", 1);
        // The details load asynchronously, and shows() is false until the button exists and reads
        // this.
        driver.waitUntil(() -> shows("tv_course_detail_show", "立即购买"));
        assertTrue(driver.tap("tv_course_detail_show") instanceof ConfirmOrderActivity);
        // This screen formats the price with a space after the sign, unlike the payment view's
        // "￥99.0".
        assertEquals("￥ 99.0", driver.text("reality_price"));
        submitOrder();
        return details;
    }

    /** Whether the view shows the text (false while the view is not there yet). */
    private boolean shows(String idName, String text) {
        try {
            // driver.text fails with an AssertionError when the view is missing, which is what the
            // catch relies on.
            return text.equals(driver.text(idName));
        } catch (AssertionError notYet) {
            return false;
        }
    }

    private void submitOrder() {
        driver.tap("submitOrder");
        // Submitting opens the payment view as a fragment tagged "payment", so the current screen
        // must be a FragmentActivity.
        driver.waitUntil(() -> ((FragmentActivity) driver.current()).getSupportFragmentManager().findFragmentByTag("payment") != null);
    }

    @Test
    public void buyCourseFromBalance() throws Exception {
        newUser(120);
        CourseDetails96kActivity details = orderCourse102();
        // The newest unpaid order is the one just submitted.
        String orderNo = orders("INIT").get(0).getAsJsonObject().get("orderNo").getAsString();
        assertEquals(orderNo, driver.text("order_number"));
        assertEquals("￥99.0", driver.text("course_price"));
        assertEquals("￥120.0", driver.text("account_money"));
        // A balance of 120 covers the price of 99, so nothing is left to pay.
        assertEquals("￥0.00", driver.text("need_pay"));

        driver.tap("promptly_pay");
        // Paying returns to the same details instance the purchase began from.
        driver.waitUntil(() -> driver.follow() == details);
        assertEquals("支付成功", driver.lastToast());
        assertEquals(orderNo, orders("SUCCESS").get(0).getAsJsonObject().get("orderNo").getAsString());
        // The page reloads on its return and shows the course as owned.
        driver.waitUntil(() -> shows("tv_course_detail_show", "立即观看"));
    }

    @Test
    public void shortBalanceRunsAlipayWhichLeavesTheLiveOrderUnpaid() throws Exception {
        // Course 203 costs 99, so with a balance of 30 the remaining 99 − 30 = 69 must be paid
        // another way.
        newUser(30);
        driver.tap("tv_home_online_course");
        assertTrue(driver.current() instanceof OnlineCourseActivity);
        ((TabLayout) driver.view("tabLayout_live")).getTabAt(2).select();
        // The pager page is found by its fragment tag. The tab was just selected without waiting,
        // so the count is polled below.
        AdapterView<?> past = page(driver.current(), R.id.view_pager, 2).findViewById(R.id.swipe_target);
        driver.waitUntil(() -> past.getCount() > 0);
        // This needs the list's first child to have been laid out.
        past.performItemClick(past.getChildAt(0), 0, 0);
        assertTrue(driver.follow() instanceof JLLiveDetailsActivity);
        driver.waitUntil(() -> shows("tv_live_introduction_enter", "预约"));
        assertTrue(driver.tap("tv_live_introduction_enter") instanceof ConfirmOrderLiveActivity);
        submitOrder();
        assertEquals("￥69.00", driver.text("need_pay"));

        driver.tap("promptly_pay");
        // No shadow is installed in this test, so the Alipay path ends in the failure toast.
        driver.waitUntil(() -> "支付失败".equals(driver.lastToast()));
        JsonObject order = orders("").get(0).getAsJsonObject();
        assertEquals("INIT", order.get("orderState").getAsString());
        assertEquals(203, order.getAsJsonArray("orderDetailsList").get(0).getAsJsonObject().get("courseId").getAsInt());
        // The balance is read from the server, and it must still be the 30 from the top-up.
        assertTrue("the balance is kept", AppDriver.server("GET", "api/user/info?userId=" + userId(), null).contains("\"balance\":30.0"));
        assertTrue("the screen stays for another try", driver.current() instanceof ConfirmOrderLiveActivity);
    }

    @Test
    public void serverRefusalIsToldAndNothingIsPaid() throws Exception {
        newUser(120);
        orderCourse102();
        // A newer order for the same course (another device) closes the one on the screen.
        AppDriver.server("POST", "api/order/create?courseId=102&userId=" + userId(), null);
        driver.tap("promptly_pay");
        driver.waitUntil(() -> "订单已关闭，无法支付".equals(driver.lastToast()));
        assertTrue(driver.current() instanceof ConfirmOrderActivity);
        // The refused payment records no successful order.
        assertEquals(0, orders("SUCCESS").size());
    }

    /**
     * Alipay paying the order when its RSA signature checks out against the merchant's key (the
     * public half of the one the server serves); the result carries the order string it was given.
     */
    @Implements(b_2.class)
    public static class PaidAlipay {
        @Implementation
        protected String a(String payInfo) throws Exception {
            // Takes the private key from the server's config (Base64 PKCS#8).
            String key = new JsonParser().parse(AppDriver.server("GET", "api/order/alipay/config", null)).getAsJsonObject()
                    .getAsJsonObject("entity").get("privatekey").getAsString();
            RSAPrivateCrtKey merchant = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
            Signature check = Signature.getInstance("SHA1withRSA");
            // Builds the public key from the private CRT key's modulus and public exponent.
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(merchant.getModulus(), merchant.getPublicExponent())));
            // The order string ends with &sign="…"; part 0 is the signed content, and part 1 up to
            // the next quote is the URL-encoded Base64 signature.
            String[] parts = payInfo.split("&sign=\"");
            check.update(parts[0].getBytes(StandardCharsets.UTF_8));
            boolean signed = check.verify(Base64.getDecoder().decode(URLDecoder.decode(parts[1].split("\"")[0], "UTF-8")));
            // Answers with status 9000 when the signature verifies and 4000 when it does not, and
            // echoes the order string in the result with &success="true" appended.
            return "resultStatus={" + (signed ? 9000 : 4000) + "};memo={};result={" + payInfo + "&success=\"true\"}";
        }
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void paySuccessRefreshesTheCoursePage() throws Exception {
        newUser(0);
        CourseDetails96kActivity details = orderCourse102();
        driver.tap("promptly_pay");
        driver.waitUntil(() -> driver.follow() instanceof PaySuccessActivity);
        assertEquals(1, orders("SUCCESS").size());
        // The details screen behind the success screen has not refreshed yet.
        assertEquals("立即购买", ((TextView) details.findViewById(R.id.tv_course_detail_show)).getText().toString());

        // Tapping promptly_pay on the success screen returns to the same details instance, which
        // then reloads.
        assertTrue(driver.tap("promptly_pay") == details);
        driver.waitUntil(() -> shows("tv_course_detail_show", "立即观看"));
    }

    @Test
    public void myOrdersByStatusPayAnUnpaidOneAndOpenAPaidCourse() throws Exception {
        String phone = AppDriver.registerUser("pass1234");
        AppDriver.server("POST", "stub/topup?phone=" + phone + "&yuan=400", null);
        driver.start(true);
        driver.tap("mine_button");
        assertTrue("login first", driver.tap("tv_order_center") instanceof LoginActivity);
        driver.type("userName_edit", phone);
        driver.type("passWord_edit", "pass1234");
        driver.tap("loginText");
        // Logging in from the order centre returns to the main screen instead of opening the
        // orders.
        driver.waitUntil(() -> driver.follow() instanceof MainActivity);
        // 11 orders of course 102 (the newest unpaid, the others cancelled) and a paid one of 104.
        for (int i = 0; i < 11; i++) {
            AppDriver.server("POST", "api/order/create?courseId=102&userId=" + userId(), null);
        }
        // Order 104 is created and then paid directly through the API, giving 12 orders in all.
        String paid = AppDriver.server("POST", "api/order/create?courseId=104&userId=" + userId(), null);
        int paidId = new JsonParser().parse(paid).getAsJsonObject().getAsJsonObject("entity").get("orderId").getAsInt();
        AppDriver.server("POST", "api/order/pay?orderId=" + paidId + "&userId=" + userId(), null);

        MyOrderActivity screen = (MyOrderActivity) driver.tap("tv_order_center");
        // The first page shows 10 of the 12 orders; setting loading-more fetches the rest.
        driver.waitUntil(() -> list(screen, 0).getAdapter().getItemCount() == 10);
        ((SwipeToLoadLayout) page(screen, R.id.viewPager_my_order, 0).findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        driver.waitUntil(() -> list(screen, 0).getAdapter().getItemCount() == 12);

        ((TabLayout) driver.view("tabLayout_my_order")).getTabAt(1).select();
        driver.waitUntil(() -> list(screen, 1).getAdapter().getItemCount() == 1);
        // Tab 1 holds only the newest 102 order; tapping its pay status opens a confirm screen for
        // it.
        assertTrue(row(screen, 1, 0).findViewById(R.id.paystatus).performClick());
        PaymentConfirmOrderActivity confirm = (PaymentConfirmOrderActivity) driver.follow();
        driver.waitUntil(() -> ((AdapterView<?>) driver.view("payment_course_listView")).getCount() == 1);
        submitOrder();
        // A balance of 400 covers the price, so payment completes without Alipay.
        driver.tap("promptly_pay");
        driver.waitUntil(() -> driver.follow() == screen);
        assertEquals("支付成功", driver.lastToast());
        // The lists reload on the return: nothing unpaid now.
        driver.waitUntil(() -> list(screen, 1).getAdapter().getItemCount() == 0);

        ((TabLayout) driver.view("tabLayout_my_order")).getTabAt(3).select();
        // Tab 3 lists two orders; the inner course list of row 0 leads to course 104.
        driver.waitUntil(() -> list(screen, 3).getAdapter().getItemCount() == 2);
        AdapterView<?> courses = row(screen, 3, 0).findViewById(R.id.listView);
        courses.performItemClick(courses.getChildAt(0), 0, 0);
        CourseDetails96kActivity details = (CourseDetails96kActivity) driver.follow();
        assertEquals(104, details.getIntent().getIntExtra("courseId", 0));
    }

    /** The view of a page of a FragmentPagerAdapter. */
    private static View page(Activity screen, int pagerId, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pagerId>:<position>". A page
        // not yet created has no fragment, which gives a NullPointerException here.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
    }

    private static RecyclerView list(MyOrderActivity screen, int position) {
        return page(screen, R.id.viewPager_my_order, position).findViewById(R.id.swipe_target);
    }

    private View row(MyOrderActivity screen, int position, int item) {
        RecyclerView list = list(screen, position);
        // The view holder exists only once the item is laid out, so the list scrolls to it and
        // idles first; otherwise findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(item);
        driver.idle(100);
        return list.findViewHolderForAdapterPosition(item).itemView;
    }
}
