/*
 * Drives the app by view id names through AppDriver to test its account screens. The tests cover
 * login, registration, password reset, avatar upload, the Mine header with logout, feedback, the
 * single-login heartbeat and the form rules. They read SMS codes, user info and stored feedback
 * straight from the server with AppDriver.server. Tests that need a fresh account make one through
 * the register API with a random phone. After each test, resetProcessState ends pending requests
 * and clears the app's static singletons, so the next test starts from a clean process.
 */
package com.selroria.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selroria.edu.entity.RegisterActivityWebHost;
import com.selroria.edu.tools.PasswordEncryptor;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.ui.activity.FeedbackActivity;
import com.selroria.edu.ui.activity.LoginActivity;
import com.selroria.edu.ui.activity.MainActivity;
import com.selroria.edu.ui.activity.RegisterActivity;
import com.selroria.edu.ui.activity.RegisterPasswordActivity;
import com.selroria.edu.ui.activity.RegisterProtocalActivity;
import com.selroria.edu.ui.activity.ResetPasswordOneActivity;
import com.selroria.edu.ui.activity.ResetPasswordThreeActivity;
import com.selroria.edu.ui.activity.ResetPasswordTwoActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/** A1-A6, S4 and H4: the account jobs from the Mine tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit builds a new instance per test, so each test has its own screen stack and intent
     * lists.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void reset() throws Exception {
        // Without this, the database manager, download state and EventBus of one test would carry
        // into the next.
        AppDriver.resetProcessState();
    }

    @Test
    public void loginTellsEmptyFieldsAndWrongPasswordThenStoresTheSession() {
        // start(true) grants the phone-state and storage permissions, then runs the splash for
        // 2500 ms of looper time.
        driver.start(true);
        driver.tap("mine_button");
        assertTrue(driver.tap("user_name_text") instanceof LoginActivity);
        // Empty-field toasts are asserted right after the tap with no wait, so they come before
        // any request goes out.
        driver.tap("loginText");
        assertEquals("请输入用户名", driver.lastToast());
        driver.type("userName_edit", "13800000000");
        driver.tap("loginText");
        assertEquals("请输入密码", driver.lastToast());
        driver.type("passWord_edit", "wrong123");
        driver.tap("loginText");
        // The wrong-password answer comes from the server, so this polls rather than asserting at
        // once.
        driver.waitUntil(() -> "用户名或密码错误".equals(driver.lastToast()));
        assertTrue(driver.current() instanceof LoginActivity);
        driver.type("passWord_edit", "abc12345");
        driver.tap("loginText");
        // Calling follow() inside the condition opens MainActivity as soon as the app starts it.
        driver.waitUntil(() -> driver.follow() instanceof MainActivity);
        // The account 13800000000 is expected to be user 1 on the server; memTime must be set to a
        // non-empty value at login.
        assertEquals(1, SpUtil.get(driver.app, "userId", -1));
        assertFalse(((String) SpUtil.get(driver.app, "memTime", "")).isEmpty());
    }

    @Test
    public void registerANewAccountThatThenLogsIn() throws Exception {
        // "137" plus 10000000..99999999 always gives 11 digits; for example nextInt returning
        // 2345678 gives 13712345678. Randomness keeps runs from reusing a registered phone.
        String phone = "137" + (10000000 + new Random().nextInt(90000000));
        driver.start(true);
        driver.tap("mine_button");
        driver.tap("user_name_text");
        assertTrue(driver.tap("goto_register") instanceof RegisterActivity);
        assertTrue(driver.tap("tv_protocal") instanceof RegisterProtocalActivity);
        assertTrue(driver.text("tv_content").contains("用户协议"));
        driver.back();

        // Ten digits must leave the code button disabled; the full eleven must enable it.
        driver.type("et_phone", phone.substring(0, 10));
        assertFalse(driver.view("tv_validatecode").isEnabled());
        driver.type("et_phone", phone);
        assertTrue(driver.view("tv_validatecode").isEnabled());
        driver.tap("tv_validatecode");
        // Calling validateSuccess on the page's bridge passes the human check, after which the
        // button starts its 60 s countdown.
        RegisterActivityWebHost page = humanCheck("regist.html");
        page.validateSuccess();
        driver.waitUntil(() -> "60s".equals(driver.text("tv_validatecode")));

        driver.type("et_code", sms(phone));
        driver.tap("tv_register");
        driver.waitUntil(() -> driver.follow() instanceof RegisterPasswordActivity);
        driver.type("et_password", "new12345");
        driver.tap("tv_sure");
        driver.waitUntil(() -> driver.follow() instanceof LoginActivity);
        driver.type("userName_edit", phone);
        driver.type("passWord_edit", "new12345");
        driver.tap("loginText");
        driver.waitUntil(() -> driver.follow() instanceof MainActivity);
        assertTrue((int) SpUtil.get(driver.app, "userId", -1) > 1);
    }

    @Test
    public void resetPasswordInThreeStepsThenOnlyTheNewOneLogsIn() throws Exception {
        // The account is made through the API with a known old password, so the end of the test
        // can show that it stops working.
        String phone = AppDriver.registerUser("old12345");
        driver.start(true);
        driver.tap("mine_button");
        driver.tap("user_name_text");
        assertTrue(driver.tap("forget_pass") instanceof ResetPasswordOneActivity);
        driver.type("et_phone", phone);
        driver.tap("tv_sure");
        // Passing the human check on this page must both send the SMS and open step two.
        humanCheck("verifyForget.html").validateSuccess();
        assertTrue(driver.follow() instanceof ResetPasswordTwoActivity);
        assertEquals(phone, driver.text("tv_phone"));
        driver.waitUntil(() -> "短信发送成功".equals(driver.lastToast()));
        // One digit typed, the other five pasted at once: one digit a cell.
        String code = sms(phone);
        driver.type("et", code.substring(0, 1));
        driver.type("et", code.substring(1));
        // Child 5 of container_et is the sixth cell. For a code 482913 it must show "3", proving
        // the pasted five digits were spread one per cell.
        assertEquals(code.substring(5), ((TextView) ((ViewGroup) driver.view("container_et")).getChildAt(5)).getText().toString());
        driver.tap("tv_next");
        driver.waitUntil(() -> driver.follow() instanceof ResetPasswordThreeActivity);
        driver.type("et_password", "new12345");
        driver.tap("tv_sure");
        driver.waitUntil(() -> driver.follow() instanceof LoginActivity);
        assertEquals("密码重置成功", driver.lastToast());

        driver.type("userName_edit", phone);
        driver.type("passWord_edit", "old12345");
        driver.tap("loginText");
        driver.waitUntil(() -> "用户名或密码错误".equals(driver.lastToast()));
        driver.type("passWord_edit", "new12345");
        driver.tap("loginText");
        driver.waitUntil(() -> driver.follow() instanceof MainActivity);
        assertTrue((int) SpUtil.get(driver.app, "userId", -1) > 1);
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploadedAndShownInTheHeader() throws Exception {
        String phone = AppDriver.registerUser("pic12345");
        // An 8x8 black PNG in the files directory serves as the picked picture.
        File image = new File(driver.app.getFilesDir(), "me.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn(image.getPath()));
        driver.start(true);
        driver.login(phone, "pic12345");
        ImageView avatar = (ImageView) driver.view("drawer_icon");
        driver.tap("drawer_icon");
        // Item 1 of the photo dialog must be the gallery choice; the ACTION_PICK check below
        // confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The returned id 7 matches the _ID that MediaStoreStandIn reports.
        Intent pick = driver.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        driver.waitUntil(() -> "头像修改成功".equals(driver.lastToast()));

        // The avatar path is read back from the server's user info, not from the app.
        JsonObject user = json(AppDriver.server("GET", "api/user/info?userId=" + SpUtil.get(driver.app, "userId", -1), null))
                .getAsJsonObject("entity").getAsJsonObject("userExpandDto");
        String uploaded = user.get("avatar").getAsString();
        assertTrue(uploaded.startsWith("upload/appavatar/"));
        // The server must serve the same bytes that were uploaded; both sides are compared as
        // UTF-8 text.
        assertEquals(new String(Files.readAllBytes(image.toPath()), "UTF-8"), AppDriver.server("GET", "images/" + uploaded, null));
        // Waits for Glide to replace the placeholder with the loaded picture.
        driver.waitUntil(() -> shows(avatar));
    }

    /** A4: a picture the gallery gives as a file with no type is uploaded; one with no path is told. */
    @Test
    public void avatarFromAGalleryFileIsUploadedAndOneWithNoPathIsTold() throws Exception {
        String phone = AppDriver.registerUser("pic12345");
        File image = new File(driver.app.getFilesDir(), "me.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image);
        driver.start(true);
        driver.login(phone, "pic12345");
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn(image.getPath()));
        pickFromGallery(Uri.fromFile(image));
        driver.waitUntil(() -> "头像修改成功".equals(driver.lastToast()));
        // A provider with a null path makes the media query answer null for the picture's path.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn(null));
        pickFromGallery(Uri.parse("content://media/external/images/media/7"));
        // Asserted with no wait: the failure toast shows before any upload starts.
        assertEquals("图片读取失败", driver.lastToast());
    }

    private void pickFromGallery(Uri picked) {
        driver.tap("drawer_icon");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        driver.answer(Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void mineHeaderShowsTheUserAndLogOutResetsIt() {
        // Logs in the demo user, whose name the header must show once user info and the avatar
        // load.
        driver.start(true);
        driver.login("13800000000", "abc12345");
        ImageView avatar = (ImageView) driver.view("drawer_icon");
        driver.waitUntil(() -> "演示用户".equals(driver.text("user_name_text")) && shows(avatar));
        assertEquals(View.VISIBLE, driver.view("tv_logout").getVisibility());

        driver.tap("tv_logout");
        // Confirms the logout dialog; idle(0) then runs the header update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.idle(0);
        assertEquals("未登录", driver.text("user_name_text"));
        assertEquals(View.GONE, driver.view("tv_logout").getVisibility());
        // The avatar must fall back to the default_user drawable resource.
        assertEquals(R.drawable.default_user, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals(-1, SpUtil.get(driver.app, "userId", -1));
    }

    @Test
    public void feedbackIsSentWithTheContactAndStoredByTheServer() throws Exception {
        // The random suffix lets this run's feedback be found among all the feedback the server
        // has stored.
        String content = "希望课程提供讲义下载 " + new Random().nextInt(1000000);
        driver.start(true);
        driver.login("13800000000", "abc12345");
        assertTrue(driver.tap("tv_feedback") instanceof FeedbackActivity);
        driver.tap("feedback_button");
        assertEquals("请输入反馈内容", driver.lastToast());
        driver.type("feedback_content", content);
        driver.type("feedback_number", "13800000000");
        driver.tap("feedback_button");
        driver.waitUntil(() -> driver.follow() instanceof MainActivity);
        assertEquals("提交成功，感谢您的反馈", driver.lastToast());
        JsonObject stored = null;
        // Scans the whole list, and the last match wins. If nothing matches, stored stays null and
        // the next line throws.
        for (JsonElement each : new JsonParser().parse(AppDriver.server("GET", "stub/feedback", null)).getAsJsonArray()) {
            if (content.equals(each.getAsJsonObject().get("content").getAsString())) {
                stored = each.getAsJsonObject();
            }
        }
        assertEquals("13800000000", stored.get("contact").getAsString());
        // The contact is taken from the form field, while userId "1" comes from the logged-in
        // session.
        assertEquals("1", stored.get("userId").getAsString());
    }

    @Test
    public void anotherLoginShowsTheSingleLoginDialogAtTheNextHeartbeat() throws Exception {
        String phone = AppDriver.registerUser("one12345");
        driver.start(true);
        driver.login(phone, "one12345");
        // A second login for the same account from outside the app.
        AppDriver.server("POST", "api/user/login", "userName=" + phone + "&password=" + PasswordEncryptor.encrypt("one12345"));
        // The heartbeat thread sleeps 10 s of real time between beats.
        driver.waitUntil(15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && activityOf(ShadowAlertDialog.getLatestAlertDialog().getContext()) == driver.current());
        assertEquals("您的账号已在其他设备登录，请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The dialog also clears the stored session.
        assertEquals(-1, SpUtil.get(driver.app, "userId", -1));
    }

    @Test
    public void passwordAndPhoneFormsTellTheFirstBrokenRule() {
        // Each row is a password and the toast expected for it. "abc1234" has 7 characters and
        // "abcd1234abcd1234a" has 17, both outside 8-16; "abcdefgh" has no digit.
        String[][] passwords = {{"", "密码不能为空"}, {"abcdefgh", "必须包含数字、字母，可以有特殊字符"},
                {"abc 12345", "不能包含空格"}, {"abc1234", "只能输入8-16个字符"}, {"abcd1234abcd1234a", "只能输入8-16个字符"}};
        // Both password forms must apply the same rules in the same order.
        for (Class<?> form : new Class<?>[]{RegisterPasswordActivity.class, ResetPasswordThreeActivity.class}) {
            // Opens the form directly, with no login or earlier step.
            driver.open(new Intent(driver.app, form));
            for (String[] each : passwords) {
                driver.type("et_password", each[0]);
                driver.tap("tv_sure");
                assertEquals(form.getSimpleName() + " " + each[0], each[1], driver.lastToast());
            }
        }
        driver.open(new Intent(driver.app, ResetPasswordOneActivity.class));
        driver.tap("tv_sure");
        assertEquals("手机号不能为空", driver.lastToast());
        // An 11-digit number that the app still rejects by format; 13712345678 below passes and
        // reaches the empty-code check.
        driver.type("et_phone", "12345678901");
        driver.tap("tv_sure");
        assertEquals("手机号格式错误", driver.lastToast());
        driver.open(new Intent(driver.app, RegisterActivity.class));
        driver.type("et_phone", "12345678901");
        driver.tap("tv_register");
        assertEquals("手机号格式错误", driver.lastToast());
        driver.type("et_phone", "13712345678");
        driver.tap("tv_register");
        assertEquals("验证码不能为空", driver.lastToast());
    }

    /** Whether an image view shows a picture Glide loaded (not its placeholder or error image). */
    private static boolean shows(ImageView view) {
        // Glide may wrap the result in a TransitionDrawable for its crossfade, whose layer 1 is
        // the new picture.
        Drawable shown = view.getDrawable();
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        return shown instanceof GlideDrawable;
    }

    /**
     * Unwraps ContextWrapper layers, such as a dialog's themed context, until an Activity is
     * reached; returns null if none is found.
     */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The human-check dialog the current screen shows: the page it loads and the bridge it offers the page. */
    private RegisterActivityWebHost humanCheck(String page) throws Exception {
        // Waits for the fragment tagged RegisterValidateDialog, checks which asset page its
        // WebView loaded, and returns the JavaScript bridge registered under that tag.
        FragmentActivity activity = (FragmentActivity) driver.current();
        driver.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("RegisterValidateDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RegisterValidateDialog");
        WebView web = dialog.getDialog().findViewById(R.id.webView);
        assertEquals("file:///android_asset/regist/html/" + page, shadowOf(web).getLastLoadedUrl());
        try (InputStream in = driver.app.getAssets().open("regist/html/" + page)) {
            // available() > 0 shows the asset exists and is not empty.
            assertTrue(in.available() > 0);
        }
        return (RegisterActivityWebHost) shadowOf(web).getJavascriptInterface("RegisterValidateDialog");
    }

    /** The SMS code the server last issued to a phone (the stand-in's read endpoint). */
    private static String sms(String phone) throws Exception {
        // trim() drops the trailing newline the server may send after the code.
        return AppDriver.server("GET", "stub/sms?phone=" + phone, null).trim();
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** The system's media store as a gallery app answers it: the picked picture's file path (or its id, 7). */
    private static class MediaStoreStandIn extends ContentProvider {
        /**
         * null here makes every path query answer null.
         */
        private final String path;

        MediaStoreStandIn(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Answers one row with one column: 7 when the first column asked for is _ID, otherwise
            // the path.
            cursor.addRow(new Object[]{MediaStore.Images.Media._ID.equals(projection[0]) ? (Object) 7 : path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Reports image/png for every Uri, content or otherwise.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
