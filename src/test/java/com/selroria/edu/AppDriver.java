package com.selroria.edu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.calvelia.sdk.DownloadManager;
import com.google.gson.JsonParser;
import com.selroria.edu.database.DatabaseManager;
import com.selroria.edu.service.DownloadService;
import com.selroria.edu.tools.PasswordEncryptor;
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
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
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

    /** Starts the launcher activity and runs the splash; answers the permission request if asked. */
    public Activity start(boolean grantPermissions) {
        if (grantPermissions) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        idle(2500);
        return follow();
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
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
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // A dialog that shows covers the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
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

    /** Taps the item at a position of a list, grid or recycler view of the current screen and follows the screen it opens. */
    public Activity tapItem(String idName, int position) {
        if (view(idName) instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view(idName);
            list.scrollToPosition(position);
            idle(100); // a frame lays the rows out
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            idle(0);
            return follow();
        }
        AdapterView<?> list = (AdapterView<?>) view(idName);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        idle(0);
        return follow();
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

    /** Creates the started service, gives it its start command, then its binder to the connections bound since. */
    public <S extends Service> S runService(Class<S> cls) {
        Intent intent = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent().getClassName().equals(cls.getName())) {
                intent = started;
            }
        }
        ServiceController<S> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        IBinder binder = controller.get().onBind(intent);
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        for (ServiceConnection connection : bound.subList(boundBefore, bound.size())) {
            connection.onServiceConnected(intent.getComponent(), binder);
        }
        idle(0);
        return controller.get();
    }

    /** Runs the main thread for the given time of the app's clock. */
    public void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        if (millis > 0) {
            looper.idleFor(Duration.ofMillis(millis));
        }
    }

    /** Runs the main thread until the condition holds, for up to 10 s of real time (network). */
    public void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle(0);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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

    /** Calls the server directly (a test's own setup), answering the reply's text. */
    public static String server(String method, String path, String jsonBody) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BuildConfig.SERVER_URL + path).openConnection();
        connection.setRequestMethod(method);
        if (jsonBody != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(jsonBody.getBytes(StandardCharsets.UTF_8));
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

    /**
     * The app keeps process-wide singletons; a test JVM runs many "processes", so each test ends by
     * clearing them.
     */
    public static void resetProcessState() throws Exception {
        set(DatabaseManager.class, "instance", null);
        set(DownloadManager.class, "isInitialized", false);
        ((HashMap<?, ?>) get(DownloadManager.class, "downloaders")).clear();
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
