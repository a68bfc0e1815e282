package com.selroria.edu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import liuyongxiang.robert.com.testtime.wheelview.WheelView;
import com.selroria.edu.ui.view.date.WheelMainFragment;
import com.selroria.edu.ui.view.date.DatePickerHelper;
import android.support.v4.app.DialogFragment;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import com.calvelia.sdk.DownloadManager;
import com.google.gson.JsonParser;
import com.selroria.edu.database.DatabaseManager;
import com.selroria.edu.service.DownloadService;
import com.selroria.edu.storage.StorageHelper;
import com.selroria.edu.tools.DownloadRegistry;
import com.selroria.edu.tools.PasswordEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as its user does under Robolectric: from the launcher intent of the manifest, taps by
 * view id name, following each activity the app starts, waiting for the server's answers.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    /** The intents the app started for other apps (the system's screens), in order. */
    public final List<Intent> systemIntents = new ArrayList<>();
    private int boundBefore;
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    /** Starts the launcher activity and runs the splash; answers the permission request if asked. */
    public Activity start(boolean grantPermissions) {
        launch(grantPermissions);
        idle(2500);
        return follow();
    }

    /** Opens the launcher activity (the splash, before it runs). */
    public Activity launch(boolean grantPermissions) {
        if (grantPermissions) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            int open = screens.size() - 1;
            while (open >= 0 && screens.get(open).get().getClass() != cls) {
                open--;
            }
            if (open >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                // As Android does: the screens above it close; with SINGLE_TOP it takes the intent
                // and comes forward, else it closes too and opens again.
                boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
                for (int i = singleTop ? open + 1 : open; i < screens.size(); i++) {
                    screens.get(i).get().finish();
                }
                settle();
                if (singleTop) {
                    screens.get(open).newIntent(intent);
                    idle(0);
                    return current();
                }
            }
            if (!screens.isEmpty() && !current().isFinishing()) {
                screens.get(screens.size() - 1).pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            screens.add(controller);
            intents.add(intent);
            idle(0);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the app's activities started since the last call, after closing the ones that finished
     * (their results go back to the screen that asked); returns the current one.
     */
    public Activity follow() {
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null) {
            // Intents of the system (the permission dialog, the dialler...) open nothing here.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
            } else {
                systemIntents.add(next);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        settle();
        return current();
    }

    private void settle() {
        boolean closed = false;
        while (!screens.isEmpty() && current().isFinishing()) {
            int top = screens.size() - 1;
            Activity child = current();
            screens.remove(top).pause().stop().destroy();
            Intent request = intents.remove(top);
            closed = true;
            if (!screens.isEmpty()) {
                try {
                    shadowOf(current()).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // It was not started for a result.
                }
            }
        }
        if (closed && !screens.isEmpty()) {
            screens.get(screens.size() - 1).restart().resume();
        }
        idle(0);
    }

    /** The back key on the current screen. */
    public Activity back() {
        current().onBackPressed();
        idle(0);
        return follow();
    }

    public Activity current() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    public View view(String idName) {
        int id = id(idName);
        // A dialog that shows covers the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = shownPage(id);
        }
        if (view == null) {
            // Of tabs that share ids, the one shown.
            view = shown(current().getWindow().getDecorView(), id);
        }
        if (view == null) {
            view = current().findViewById(id);
        }
        if (view == null) {
            throw new AssertionError("no view " + idName + " on " + current());
        }
        return view;
    }

    /** The view of the page a pager shows, as its pages hold views of the same ids. */
    private View shownPage(int id) {
        if (current() instanceof FragmentActivity) {
            for (Fragment page : ((FragmentActivity) current()).getSupportFragmentManager().getFragments()) {
                View root = page.getView();
                if (root != null && root.getParent() instanceof ViewPager && page.getUserVisibleHint() && root.findViewById(id) != null) {
                    return root.findViewById(id);
                }
            }
        }
        return null;
    }

    /** Of tabs that share ids, the view in the one shown. */
    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** Taps a view of the current screen and follows the screen it opens. */
    public Activity tap(String idName) {
        view(idName).performClick();
        idle(0);
        return follow();
    }

    /** Taps the item at a position of a list, grid or recycler view of the current screen; follows what it opens. */
    public Activity tapItem(String idName, int position) {
        return tapRow(idName, position, false);
    }

    /** Taps (or long-presses, in a ListView) a row of a list of the current screen, laid out first; follows what it opens. */
    public Activity tapRow(String idName, int position, boolean longPress) {
        View list = view(idName);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        if (list instanceof RecyclerView) {
            // A touch, for the rows that listen to touches and those that listen to clicks; on a
            // list still scrolling, a touch would only stop it.
            ((RecyclerView) list).stopScroll();
            View row = ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
            float x = (row.getLeft() + row.getRight()) / 2f;
            float y = (row.getTop() + row.getBottom()) / 2f;
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else {
            AbsListView rows = (AbsListView) list;
            View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
            if (longPress) {
                // A finger held on the row past the long-press time, then lifted.
                float x = (row.getLeft() + row.getRight()) / 2f;
                float y = (row.getTop() + row.getBottom()) / 2f;
                long now = SystemClock.uptimeMillis();
                rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                idle(ViewConfiguration.getLongPressTimeout() * 2);
                rows.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            } else {
                rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
            }
        }
        idle(0);
        return follow();
    }

    /** Taps the first item of a list (ListView, GridView, ExpandableListView) that the test accepts. */
    public Activity tapItem(String idName, Predicate<Object> which) {
        return tapRow(idName, position((AdapterView<?>) view(idName), which), false);
    }

    /** Drags the view down (dy > 0) or up (dy < 0) by dy pixels, as a finger pulls (pull to refresh, load more). */
    public void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(0);
    }

    /** Long-presses the first item of a list that the test accepts. */
    public void longPressItem(String idName, Predicate<Object> which) {
        tapRow(idName, position((AdapterView<?>) view(idName), which), true);
    }

    private static int position(AdapterView<?> list, Predicate<Object> which) {
        for (int i = 0; i < list.getCount(); i++) {
            if (which.test(list.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError("no such item in " + list);
    }

    /** Runs the services the app started since the last call: each created once, then told every start. */
    @SuppressWarnings("unchecked")
    public void services() {
        Intent next = shadowOf(app).getNextStartedService();
        while (next != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                ServiceController<? extends Service> service = services.get(cls);
                if (service == null) {
                    services.put(cls, service = Robolectric.buildService(cls, next).create());
                }
                service.withIntent(next).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            next = shadowOf(app).getNextStartedService();
        }
        idle(0);
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /**
     * Robolectric records the services the app starts and binds but runs none: call before the tap
     * that starts one, then runService runs it as the system would.
     */
    public void expectService(Class<? extends Service> cls) {
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, cls));
        boundBefore = shadowOf(app).getBoundServiceConnections().size();
    }

    /** Runs the started services (see services()), then gives this one's binder to the connections bound since expectService. */
    public <S extends Service> S runService(Class<S> cls) {
        services();
        S service = cls.cast(services.get(cls).get());
        IBinder binder = service.onBind(new Intent(app, cls));
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        for (ServiceConnection connection : bound.subList(boundBefore, bound.size())) {
            connection.onServiceConnected(new ComponentName(app, cls), binder);
        }
        idle(0);
        return service;
    }

    /** Runs the main thread for the given time of the app's clock. */
    public void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        if (millis > 0) {
            looper.idleFor(Duration.ofMillis(millis));
        }
    }

    /** Runs the main thread until the condition holds, for up to 30 s of real time (network). */
    public void waitUntil(BooleanSupplier condition) {
        waitUntil(30000, condition);
    }

    /** A condition that fails (a view not there yet) counts as not holding yet. */
    public void waitUntil(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle(0);
            AssertionError notYet = null;
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (AssertionError e) {
                notYet = e;
            }
            if (System.currentTimeMillis() > end) {
                throw notYet != null ? notYet : new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main thread until no request of the app is on its way and its answers are handled. */
    public void waitForServer() {
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        do {
            waitUntil(() -> calls.runningCallsCount() == 0);
            idle(0);
        } while (calls.runningCallsCount() != 0);
    }

    /** Logs in through the login screen that the Mine tab opens; back on MainActivity after. */
    public void login(String phone, String password) {
        tap("mine_button");
        tap("user_name_text");
        type("userName_edit", phone);
        type("passWord_edit", password);
        tap("loginText");
        waitUntil(() -> follow() instanceof com.selroria.edu.ui.activity.MainActivity);
    }

    /** Answers the screen of another app (gallery, camera...) started last for a result; its intent. */
    public Intent answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult asked = shadowOf(current()).getNextStartedActivityForResult();
        shadowOf(current()).receiveResult(asked.intent, resultCode, data);
        idle(0);
        return asked.intent;
    }

    /** From now on the app's requests also go through the given interceptor. */
    public static void intercept(Interceptor interceptor) {
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(interceptor).build());
    }

    /** From now on keeps the app's requests, for sent(). */
    public void recordRequests() {
        intercept(chain -> {
            requests.add(chain.request());
            return chain.proceed(chain.request());
        });
    }

    /** Query and form fields of the last recorded request whose path ends so. */
    public Map<String, String> sent(String pathEnd) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request r = requests.get(i);
            if (r.url().encodedPath().endsWith(pathEnd)) {
                Map<String, String> fields = new HashMap<>();
                for (String name : r.url().queryParameterNames()) {
                    fields.put(name, r.url().queryParameter(name));
                }
                if (r.body() instanceof FormBody) {
                    FormBody form = (FormBody) r.body();
                    for (int j = 0; j < form.size(); j++) {
                        fields.put(form.name(j), form.value(j));
                    }
                }
                return fields;
            }
        }
        throw new AssertionError("nothing sent to " + pathEnd);
    }

    /** On the face-to-face or meetings tab shown: picks a month on the date dialog's month page. */
    public void pickMonth(int year, int month) {
        ((ViewGroup) ((ViewGroup) view("menu_SceneTrain")).getChildAt(0)).getChildAt(0).performClick();
        idle(0);
        for (Fragment tab : ((FragmentActivity) current()).getSupportFragmentManager().getFragments()) {
            DialogFragment dialog = tab.isVisible() ? (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("DateSelectDialog") : null;
            if (dialog != null) {
                for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
                    if (((WheelMainFragment) page).getDateType() == WheelMainFragment.DateType.MONTH) {
                        ((WheelView) page.getView().findViewById(id("year"))).setCurrentItem(year - DatePickerHelper.getStartYear());
                        ((WheelView) page.getView().findViewById(id("month"))).setCurrentItem(month - 1);
                    }
                }
                dialog.getView().findViewById(id("tv_positive")).performClick();
            }
        }
        idle(0);
    }

    private int id(String idName) {
        return app.getResources().getIdentifier(idName, "id", app.getPackageName());
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers a new user (a random phone number) through the server's register API; answers the phone. */
    public static String registerUser(String password) throws Exception {
        String phone = String.format("15%09d", new java.util.Random().nextInt(1000000000));
        String token = new JsonParser().parse(server("GET", "account/phone/check/" + phone, null)).getAsJsonObject().get("data").getAsString();
        server("GET", "account/code/send/" + phone, null);
        String code = server("GET", "stub/sms?phone=" + phone, null);
        server("GET", "account/register/" + phone + "/" + token + "/" + code, null);
        server("PUT", "account/password", "{\"username\":\"" + token + "\",\"newPassword\":\"" + PasswordEncryptor.encrypt(password) + "\"}");
        return phone;
    }

    /** Calls the server directly (a test's own setup or check), answering the reply's text. */
    public static String server(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BuildConfig.SERVER_URL + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Draws a screen into a PNG file. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The app's next launch: this process ends (screens and services just go) and the app starts again. */
    public Activity relaunch() throws Exception {
        screens.clear();
        intents.clear();
        services.clear();
        resetProcessState();
        app.onCreate();
        return start(false);
    }

    /**
     * The app keeps process-wide singletons; a test JVM runs many "processes", so each test ends by
     * clearing them.
     */
    public static void resetProcessState() throws Exception {
        // Requests still on their way are ended, and their answers handled now, by this test's screens.
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        calls.cancelAll();
        for (long end = System.currentTimeMillis() + 5000; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException lateAnswerOfAClosedScreen) {
            // Nothing shows it any more.
        }
        set(DatabaseManager.class, "instance", null);
        set(DownloadManager.class, "isInitialized", false);
        ((HashMap<?, ?>) get(DownloadManager.class, "downloaders")).clear();
        set(DownloadManager.class, "onDownloadStatusChangedListener", null);
        set(DownloadRegistry.class, "instance", null);
        Class<?> deleter = Class.forName("com.calvelia.sdk.FileDeleter");
        set(deleter, "asyncTask", null);
        ((List<?>) get(deleter, "pending")).clear();
        Class<?> media = Class.forName("com.calvelia.sdk.MediaServer");
        if (get(media, "httpServer") != null) {
            ((fi.iki.elonen.NanoHTTPD) get(media, "httpServer")).stop();
            set(media, "httpServer", null);
        }
        // The next test's app takes its own files directory.
        set(StorageHelper.class, "rootPath", null);
        set(EventBus.class, "defaultInstance", null);
        DownloadService.running = false;
    }

    private static Object get(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
