package cn.zaldarix.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.StandInPlaces;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import backend.BackendServer;
import backend.State;
import cn.zaldarix.app.net.ApiClient;
import cn.zaldarix.app.net.NetHelper;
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

    /**
     * Fresh server state, the app pointed at the server as EnvSetActivity saves it, a located device.
     * A test is a new app process: the requests an earlier test left under way die with its process
     * (cancelled, so their late replies reach no screen of this test).
     */
    public static void prepare() {
        for (RequestQueue queue : queues()) {
            queue.cancelAll(request -> true);
        }
        screens.clear();
        server().reset();
        SessionStore.cookie = null;
        Application app = RuntimeEnvironment.getApplication();
        prefs().edit()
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
        prefs().edit()
                .putString("cookie", cookie)
                .putString("login_user", "{\"id\":\"" + user.phone + "\",\"phone\":\"" + user.phone + "\"}")
                .putString("user_phone", user.phone)
                .putString("user_login_token", user.loginToken).commit();
        return user;
    }

    public static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
    }

    public static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The device's network: a ConnectivityManager.TYPE_*, or -1 for none. */
    public static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** An order of the test user held by the server, numbered "NO" + its id (a new id for null). */
    public static State.Order order(String id, String status) {
        State.Order order = new State.Order();
        order.orderId = id == null ? server().state.newId() : id;
        order.phone = PHONE;
        order.orderNumber = "NO" + order.orderId;
        order.status = status;
        server().state.orders.put(order.orderId, order);
        return order;
    }

    /** the screens this test started, to close at its end */
    private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    public static <A extends Activity> A start(Class<A> type) {
        return start(type, intent(type));
    }

    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        markStarted();
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    /** Closes the test's screens as the system would. */
    public static void closeAll() {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                System.out.println("closing " + screen.get() + ": " + e);
            }
        }
        screens.clear();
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

    /** How long a wait lasts at most: only a failing test waits so long, and the machines are loaded. */
    public static final long TIMEOUT_MS = 60000;

    /** Idles the main looper until the condition holds (network replies come from other threads); whether it did. */
    public static boolean waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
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

    /** waitUntil, failing the test when the condition does not come to hold. */
    public static void await(Callable<Boolean> condition) {
        if (!waitUntil(condition)) {
            throw new AssertionError("not reached in " + TIMEOUT_MS / 1000 + " s");
        }
    }

    /** await, letting main-looper time pass as it waits, for what the app shows or asks for after a delay. */
    public static void awaitPassingTime(Callable<Boolean> condition) {
        await(() -> {
            later(50);
            return condition.call();
        });
    }

    /** Waits until the text view shows the text. */
    public static void awaitText(View view, String text) {
        if (!waitUntil(() -> text.equals(((TextView) view).getText().toString()))) {
            throw new AssertionError("expected \"" + text + "\" but got \"" + ((TextView) view).getText() + "\"");
        }
    }

    public static void awaitText(Activity activity, int id, String text) {
        awaitText(activity.findViewById(id), text);
    }

    /** The app's request queues: NetHelper's and the update client's. */
    private static List<RequestQueue> queues() {
        List<RequestQueue> queues = new ArrayList<RequestQueue>();
        RequestQueue net = ReflectionHelpers.getStaticField(NetHelper.class, "requestQueue");
        if (net != null) {
            queues.add(net);
        }
        RequestQueue update = ReflectionHelpers.getField(ApiClient.getInstance(), "requestQueue");
        if (update != null) {
            queues.add(update);
        }
        return queues;
    }

    /** Waits until every request the app sent is answered and its answer handed to the screen. */
    public static void netIdle() {
        await(() -> {
            for (RequestQueue queue : queues()) {
                Set<Request<?>> running = ReflectionHelpers.getField(queue, "mCurrentRequests");
                synchronized (running) {
                    for (Request<?> request : running) {
                        if (!request.isCanceled()) {
                            return false;
                        }
                    }
                }
            }
            return true;
        });
    }

    /** the screens started before the test's last tap or start, which nextStarted passes over */
    private static final Set<Intent> startedBefore = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());

    private static void markStarted() {
        startedBefore.clear();
        startedBefore.addAll(ReflectionHelpers.<List<Intent>>getField(
                Shadow.extract(InstrumentationRegistry.getInstrumentation()), "startedActivities"));
    }

    /** The screen the app started last, once it has started one since the test's last tap or start (null if none comes). */
    public static Intent nextStarted(Activity activity) {
        if (!waitUntil(() -> {
            Intent last = shadowOf(activity).peekNextStartedActivity();
            return last != null && !startedBefore.contains(last);
        })) {
            return null;
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** the toast the last toast(text) found */
    private static Toast lastToast;

    /**
     * Waits for a toast reading text, shown after the one the last call found (so a toast shown
     * before the test's action does not count); fails with the latest toast's text.
     */
    public static void toast(String text) {
        boolean shown = waitUntil(() -> {
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (int i = toasts.indexOf(lastToast) + 1; i < toasts.size(); i++) {
                if (text.equals(ReflectionHelpers.getField(Shadow.extract(toasts.get(i)), "text"))) {
                    lastToast = toasts.get(i);
                    return true;
                }
            }
            return false;
        });
        if (!shown) {
            throw new AssertionError("no toast \"" + text + "\"; the latest: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    /** Taps the view and waits for the toast it leads to. */
    public static void clickToast(View view, String text) {
        click(view);
        toast(text);
    }

    public static void clickToast(Activity activity, int id, String text) {
        clickToast(activity.findViewById(id), text);
    }

    /**
     * Waits for a showing dialog one of whose texts holds the text (the one shown last, where more
     * do) and returns it.
     */
    public static Dialog dialog(String text) {
        Dialog[] found = new Dialog[1];
        boolean shown = waitUntil(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing() && first(dialogs.get(i).getWindow().getDecorView(), v -> v instanceof TextView
                        && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().contains(text)) != null) {
                    found[0] = dialogs.get(i);
                    return true;
                }
            }
            return false;
        });
        if (!shown) {
            throw new AssertionError("no dialog showing " + text);
        }
        return found[0];
    }

    /** The first visible view under root (depth first) showing exactly this text, or null. */
    public static View withText(View root, String text) {
        return first(root, v -> v instanceof TextView && v.getVisibility() == View.VISIBLE
                && text.equals(((TextView) v).getText().toString()));
    }

    public static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the text view with that id under root (a row, a list's page). */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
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
        markStarted();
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
        await(() -> timePicker() != null);
        DatePicker date = find(timePicker().getWindow().getDecorView(), DatePicker.class);
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA);
        return format.format(date.getMinDate()) + "~" + format.format(date.getMaxDate());
    }

    /** Sets the time picker, once it shows, to the time ("yyyy-MM-dd HH:mm") and confirms it, as a user does. */
    public static void pickTime(String time) {
        await(() -> timePicker() != null);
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
        return type.cast(first(view, v -> v.getClass() == type));
    }

    /** The first view under root (depth first) that passes the test, or null. */
    private static View first(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
