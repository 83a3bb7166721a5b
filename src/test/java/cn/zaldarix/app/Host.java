package cn.zaldarix.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.StandInPlaces;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.State;
import cn.zaldarix.app.net.SessionStore;

/**
 * The host's part in tests: the backend stand-in, the app's settings pointing at it, the device's
 * location and permissions, starting screens and waiting for what they start or show.
 */
public final class Host {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc123";

    private Host() {
    }

    public static BackendServer server() {
        return BackendServer.get();
    }

    /** Fresh server state, the app pointed at the server as EnvSetActivity saves it, a located device. */
    public static void prepare() {
        server().reset();
        SessionStore.cookie = null;
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("config", 0).edit()
                .putString("ENV_SERVICE_ADDRESS-ENV_COMCODE",
                        "{\"comCode\":\"YWX00001\",\"service\":\"" + server().baseUrl() + "\"}")
                .putString("ENV_PGYER_ADDRESS", server().baseUrl())
                .putString("show_guide_page", "1").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE);
        LocationClient.setTestLocation(39.915, 116.404, "北京市", "北京市东城区东长安街");
        StandInPlaces.setRegion(null, null);
        StandInPlaces.setPlaces(null);
        StandInPlaces.setDistricts(null);
    }

    /** A registered user of the server with the app logged in as after LoginActivity. */
    public static State.User login() {
        State.User user = server().state.users.get(PHONE);
        if (user == null) {
            user = new State.User();
            user.phone = PHONE;
            user.password = PASSWORD;
            server().state.users.put(PHONE, user);
        }
        if (user.loginToken == null) {
            user.loginToken = "T" + user.phone;
        }
        String cookie = server().loginSession(user);
        SessionStore.cookie = cookie;
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putString("cookie", cookie)
                .putString("login_user", "{\"id\":\"" + user.phone + "\",\"phone\":\"" + user.phone + "\"}")
                .putString("user_phone", user.phone).putString("user_pwd", user.password)
                .putString("user_login_token", user.loginToken).commit();
        return user;
    }

    public static <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that activity started last, as the system would. */
    public static <A extends Activity> A follow(Activity from, Class<A> type) {
        Intent next = nextStarted(from);
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        }
        return start(type, next);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of main-looper time pass. */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Lays the screen out as on a 1080×1920 display, so lists create their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /** Idles the main looper until the condition holds (network replies come from other threads). */
    public static boolean waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }

    /** The next screen the activity started, waiting for it. */
    public static Intent nextStarted(final Activity activity) {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long lastClick;

    /** Taps a view, a little over BaseActivity's 500 ms double-tap guard after the last tap. */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        long wait = lastClick + 520 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        lastClick = System.currentTimeMillis();
        if (!view.performClick()) {
            throw new AssertionError("not clickable: " + view);
        }
        idle();
    }

    /** The bytes the server answers for a URL it handed out, as the app's image loader fetches them. */
    public static byte[] fetch(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The time picker (the TimeSelector's dialog) showing now, or null. */
    public static Dialog timePicker() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), DatePicker.class) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The times the time picker offers once it shows, "yyyy-MM-dd HH:mm~yyyy-MM-dd HH:mm". */
    public static String timeRange() {
        waitUntil(() -> timePicker() != null);
        DatePicker date = find(timePicker().getWindow().getDecorView(), DatePicker.class);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA);
        return format.format(date.getMinDate()) + "~" + format.format(date.getMaxDate());
    }

    /** Sets the time picker, once it shows, to the time ("yyyy-MM-dd HH:mm") and confirms it, as a user does. */
    public static void pickTime(String time) {
        waitUntil(() -> timePicker() != null);
        View root = timePicker().getWindow().getDecorView();
        String[] parts = time.split("[- :]");
        find(root, DatePicker.class).updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                Integer.parseInt(parts[2]));
        find(root, TimePicker.class).setHour(Integer.parseInt(parts[3]));
        find(root, TimePicker.class).setMinute(Integer.parseInt(parts[4]));
        find(root, Button.class).performClick();
        idle();
    }

    /** The first view of exactly that class in the tree. */
    private static <V extends View> V find(View view, Class<V> type) {
        if (view.getClass() == type) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
