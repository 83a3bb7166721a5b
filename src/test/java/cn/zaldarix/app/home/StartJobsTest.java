/*
 * Robolectric tests for the start-up jobs: the permission request, Splash's update check and
 * company load, the first-run guide, the environment settings screen, the update download, the
 * contact page, the manual update check and the first session cookie. Each test prepares the host,
 * optionally changes the backend's data, starts a screen, and checks the intents, dialogs, prefs,
 * downloads or log lines that result. The downloaded() and installUrl() helpers give the URL that
 * was actually queued and the one expected, so J16 and J18 can compare them. The Outcome-free
 * helpers noNewerVersion and contactIs set up and wait for backend state.
 */
package cn.zaldarix.app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.EdgeEffect;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;

import backend.PgyerApi;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.EnvSetActivity;
import cn.zaldarix.app.activity.GuideActivity;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.PermissionActivity;
import cn.zaldarix.app.activity.SplashActivity;
import cn.zaldarix.app.activity.UpdateActivity;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.activity.user.UserManager;
import cn.zaldarix.app.net.SessionStore;
import cn.zaldarix.handsomedog.R;

/** Jobs J01-J03, J15-J18 and J22: start, guide, environment, update, contact, session. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Text of the save-and-quit confirmation dialog; J15 and startChecks both find the dialog by
     * this text.
     */
    private static final String SAVE_AND_QUIT = "这个动作会清除所有app数据以及缓存,并且会存储相应的测试服务环境数据,生效需要退出app.";

    private Kit.Log log;

    @Before
    public void setUp() {
        Host.prepare();
        log = new Kit.Log();
    }

    @After
    public void tearDown() {
        Host.closeAll();
        log.stop();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * equals is called on the expected literal, so a contact that has not been loaded yet (null)
     * gives false instead of an exception.
     */
    private static Callable<Boolean> contactIs(final String contact) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return contact.equals(UserManager.getInstance(RuntimeEnvironment.getApplication()).getUserInfo().getCompanyContact());
            }
        };
    }

    /**
     * Looks through download ids 0 to 9 and returns the URI of the first queued request, or null
     * if none was queued.
     */
    private static String downloaded() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        for (long id = 0; id < 10; id++) {
            if (shadowOf(manager).getRequest(id) != null) {
                return shadowOf(shadowOf(manager).getRequest(id)).getUri().toString();
            }
        }
        return null;
    }

    /** The install URL of the update server's group, as the Pgyer stand-in holds it. */
    private static String installUrl() {
        // Joins the backend base URL, the install path, the group's aId and its API key; J16 and
        // J18 compare this with the URI that was queued for download.
        return Host.server().baseUrl() + "/apiv1/app/install?aId=" + PgyerApi.current.aId + "&_api_key="
                + PgyerApi.current.apiKey;
    }

    /** The server knows no newer version, so Splash goes on without asking the update server. */
    private static void noNewerVersion() {
        Kit.api().appVersions.get("1").versionCode = 55;
    }

    @Test // J01
    public void deniedPermissionAsksForSettingsGrantedGoesOn() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // With the camera denied, PermissionActivity requests it; the result is then passed in by
        // hand, the way the system would deliver it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        PermissionActivity permission = Host.start(PermissionActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("友情提示", ((android.widget.TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The positive button opens the app's details settings and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Host.nextStarted(permission).getAction());
        assertTrue(permission.isFinishing());
        // A second start with the permission granted goes on to Splash.
        PermissionActivity again = Host.start(PermissionActivity.class);
        request = shadowOf(again).getLastRequestedPermission();
        again.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(SplashActivity.class.getName(), started(Host.nextStarted(again)));
        assertTrue(again.isFinishing());
    }

    @Test // J02
    public void splashFindsTheNewerBuildAndLoadsTheCompany() {
        Kit.api().companies.get("YWX00001").companyContact = "400-800-1234";
        long start = System.currentTimeMillis();
        SplashActivity splash = Host.start(SplashActivity.class);
        Intent update = Kit.updateStarted(splash);
        // Splash must have waited at least 1000 ms before starting the update screen.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals("帅狗租车", update.getStringExtra("appName"));
        // The default of true means a missing extra fails the assertion, so the update must be
        // explicitly optional.
        assertFalse(update.getBooleanExtra("forceUpdate", true));
        assertEquals(HomeActivity.class.getName(), started(Host.nextStarted(splash)));
        Host.await(contactIs("400-800-1234"));
        // Takes the rest of the first checkUpdate log line; it must include the systemType and
        // currentVersion parameters and end with the ic0001 code.
        String line = log.text().split("\\[backend\\] /system/checkUpdate ")[1].split("\n")[0];
        assertTrue(line.contains("systemType") && line.contains("currentVersion") && line.endsWith("ic0001"));
    }

    /** The framework's own edge effect: Robolectric's shadow turns overscroll glows off. */
    @Implements(EdgeEffect.class)
    public static class FrameworkEdgeEffect {
    }

    @Test // J03
    @Config(shadows = FrameworkEdgeEffect.class)
    public void firstRunGuideLeadsHome() {
        noNewerVersion();
        // "0" marks the guide as not yet shown; Splash sets it to "1" when it opens the guide.
        Host.prefs().edit().putString("show_guide_page", "0").commit();
        SplashActivity splash = Host.start(SplashActivity.class);
        GuideActivity guide = Host.follow(splash, GuideActivity.class);
        assertEquals("1", Host.prefs().getString("show_guide_page", ""));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The dot indicator follows the page: dots_selected moves from iv_1 to iv_2.
        assertEquals(R.drawable.dots_selected,
                shadowOf(((ImageView) guide.findViewById(R.id.iv_1)).getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(1, false);
        assertEquals(R.drawable.dots_selected,
                shadowOf(((ImageView) guide.findViewById(R.id.iv_2)).getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(2, false);
        // Idling lets the jump to the last page settle before the drag begins.
        Host.idle();
        // swipe on past the last page
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.8f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 320, y, 0));
        assertEquals(HomeActivity.class.getName(), started(Host.nextStarted(guide)));
        assertTrue(guide.isFinishing());
        // check: a second start skips the guide
        assertEquals(HomeActivity.class.getName(), started(Host.nextStarted(Host.start(SplashActivity.class))));
    }

    @Test // J15
    public void envSetSavesTheServerAndExits() throws Exception {
        HomeActivity home = Host.start(HomeActivity.class);
        // Tapping the title logo opens the environment settings screen.
        Host.click(home, R.id.iv_title_logo);
        EnvSetActivity env = Host.follow(home, EnvSetActivity.class);
        ((EditText) env.findViewById(R.id.et_service)).setText("http://10.0.2.2:8080/app");
        ((EditText) env.findViewById(R.id.et_comcode)).setText("YWX00002");
        Host.click(env, R.id.btn_clear_save_quit);
        // The left button confirms; the test then waits until the process has been killed.
        Host.click(Host.dialog(SAVE_AND_QUIT).findViewById(R.id.btn_dialog_left));
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowProcess.wasKilled(Process.myPid());
            }
        });
        // The server and company code are stored as a single JSON object under this combined pref
        // key.
        JSONObject saved = new JSONObject(Host.prefs().getString("ENV_SERVICE_ADDRESS-ENV_COMCODE", ""));
        assertEquals("http://10.0.2.2:8080/app", saved.getString("service"));
        assertEquals("YWX00002", saved.getString("comCode"));
        // reset: the saved server is dropped
        env = Host.start(EnvSetActivity.class);
        Host.click(env, R.id.btn_clear_set_quit);
        Host.click(Host.dialog("这个动作会清除配置的服务器地址和comcode数据,生效需要退出app.").findViewById(R.id.btn_dialog_left));
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Host.prefs().contains("ENV_SERVICE_ADDRESS-ENV_COMCODE");
            }
        });
    }

    @Test // J16
    public void updateDownloadsFromTheUpdateServer() {
        // Wi-Fi is on, so the download starts without the not-on-Wi-Fi prompt.
        Host.network(ConnectivityManager.TYPE_WIFI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("appName", "帅狗租车").putExtra("forceUpdate", false);
        UpdateActivity update = Host.start(UpdateActivity.class, intent);
        assertTrue((update.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Dialog dialog = Host.dialog(update.getString(R.string.update_content));
        assertEquals(update.getString(R.string.update_title), Host.text(dialog, R.id.tv_dialog_title));
        // Back is ignored while the update dialog is open: the screen stays.
        update.onBackPressed();
        assertFalse(update.isFinishing());
        // The right button queues the install URL with DownloadManager and closes the screen.
        Host.click(dialog.findViewById(R.id.btn_dialog_right));
        assertEquals(installUrl(), downloaded());
        assertTrue(update.isFinishing());
        // not now only closes the screen
        UpdateActivity later = Host.start(UpdateActivity.class, intent);
        Host.click(Host.dialog(later.getString(R.string.update_content)).findViewById(R.id.btn_dialog_left));
        assertTrue(later.isFinishing());
    }

    @Test // J17
    public void contactPageShowsVersionAndCompanyPhone() {
        // Going through Splash loads the company, so the contact page has the phone number to
        // show.
        noNewerVersion();
        Kit.api().companies.get("YWX00001").companyContact = "400-800-1234";
        Host.nextStarted(Host.start(SplashActivity.class));
        Host.await(contactIs("400-800-1234"));
        WaitressActivity waitress = Host.start(WaitressActivity.class);
        // The version line is the app name followed directly by the version name.
        assertEquals(waitress.getString(R.string.app_name) + "1.0.22.0308", Host.text(waitress, R.id.tv_version));
        assertEquals("400-800-1234", Host.text(waitress, R.id.tv_contact_phone));
        // Tapping the phone row dials the company number; tapping the protocol row opens the user
        // protocol.
        Host.click(waitress, R.id.rl_phone_togo);
        assertEquals("tel:400-800-1234", Host.nextStarted(waitress).getDataString());
        Host.click(waitress, R.id.tv_protocol);
        Intent protocol = Host.nextStarted(waitress);
        assertEquals(ProtocolActivity.class.getName(), started(protocol));
        assertTrue(protocol.getBooleanExtra("user_protocol", false));
    }

    @Test // J18
    public void checkUpdateAsksTheUpdateServer() {
        Host.network(ConnectivityManager.TYPE_WIFI);
        WaitressActivity waitress = Host.start(WaitressActivity.class);
        Host.click(waitress, R.id.check_update);
        Dialog dialog = Host.dialog("检测到新版本，是否更新？");
        assertEquals("版本有更新", Host.text(dialog, R.id.tv_dialog_title));
        Host.click(dialog.findViewById(R.id.btn_dialog_right));
        assertEquals(installUrl(), downloaded());
        // checks: the group's newest build is this one; a refused key ends "更新中..."; no network
        PgyerApi.current.builds.remove(PgyerApi.current.builds.size() - 1);
        Host.clickToast(waitress, R.id.check_update, "已经是最新版本！");
        // With a key the update server refuses, the progress dialog must close by itself; it is
        // captured first because the anonymous class needs a final reference.
        PgyerApi.current.apiKey = "another key";
        Host.click(waitress, R.id.check_update);
        final Dialog updating = ShadowDialog.getLatestDialog();
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !updating.isShowing();
            }
        });
        Host.network(-1);
        Host.clickToast(waitress, R.id.check_update, "当前网络不可用，请检查网络！");
    }

    @Test // J22
    public void firstRequestOpensASession() throws InterruptedException {
        noNewerVersion();
        // No cookie is saved yet, so the first request has to open a session.
        assertEquals("", Host.prefs().getString("cookie", ""));
        SplashActivity splash = Host.start(SplashActivity.class);
        Host.nextStarted(splash);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SessionStore.cookie != null && log.text().contains("/system/checkUpdate");
            }
        });
        assertTrue(SessionStore.cookie.startsWith("JSESSIONID="));
        assertEquals(SessionStore.cookie, Host.prefs().getString("cookie", ""));
        String text = log.text();
        // The session must be opened before checkUpdate is sent.
        assertTrue(text.indexOf("[backend] /session/init") < text.indexOf("[backend] /system/checkUpdate"));
        String line = text.split("\\[backend\\] /system/checkUpdate ")[1].split("\n")[0];
        assertTrue(line.contains("comCode") && line.contains("lang") && line.contains("validateToken"));
        // two sessions answered at once, as a first start's two requests are: field and pref keep the same one
        for (int round = 0; round < 20; round++) {
            // The barrier releases both threads together into parseNetworkResponse with different
            // cookies, for example S30 and S31 in round 3. Whichever reply wins, the static field
            // and the pref must hold the same value.
            CyclicBarrier together = new CyclicBarrier(2);
            Thread[] replies = new Thread[2];
            for (int i = 0; i < 2; i++) {
                // Only the response-parsing step is exercised, so the arguments other than the
                // base URL are null; that method is protected in Volley's Request, hence the
                // reflective call.
                SessionStore request = new SessionStore(Host.server().baseUrl(), null, null, null);
                NetworkResponse reply = new NetworkResponse("{}".getBytes(),
                        Collections.singletonMap("Set-Cookie", "JSESSIONID=S" + round + i + "; Path=/"));
                replies[i] = new Thread(() -> {
                    try {
                        together.await();
                    } catch (Exception e) {
                        // A broken or interrupted barrier fails the test instead of leaving one
                        // thread running alone.
                        throw new AssertionError(e);
                    }
                    ReflectionHelpers.callInstanceMethod(request, "parseNetworkResponse", ClassParameter.from(NetworkResponse.class, reply));
                });
                replies[i].start();
            }
            for (Thread reply : replies) {
                reply.join();
            }
            assertEquals(SessionStore.cookie, Host.prefs().getString("cookie", ""));
        }
    }

    /** J02 J15 J16 checks: no network at start, an empty server, no Wi-Fi for a forced update. */
    @Test
    public void startChecks() {
        Host.network(-1);
        SplashActivity splash = Host.start(SplashActivity.class);
        Dialog offline = Host.dialog("未连接网络，请检查WIFI或数据是否开启");
        // With no network, the right button opens Wi-Fi settings and closes the dialog.
        Host.click(offline.findViewById(R.id.btn_dialog_right));
        assertEquals("android.settings.WIFI_SETTINGS", Host.nextStarted(splash).getAction());
        assertFalse(offline.isShowing());
        // 取消 on the next offline start's dialog goes on
        splash = Host.start(SplashActivity.class);
        Host.click(Host.dialog("未连接网络，请检查WIFI或数据是否开启").findViewById(R.id.btn_dialog_left));
        assertEquals(HomeActivity.class.getName(), started(Host.nextStarted(splash)));
        // EnvSet: an empty server is refused
        Host.network(ConnectivityManager.TYPE_MOBILE);
        EnvSetActivity env = Host.start(EnvSetActivity.class);
        ((EditText) env.findViewById(R.id.et_service)).setText("");
        Host.click(env, R.id.btn_clear_save_quit);
        Host.click(Host.dialog(SAVE_AND_QUIT).findViewById(R.id.btn_dialog_left));
        Host.toast("配置错误或者保存数据失败");
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // a forced update off Wi-Fi asks first; "no" leaves the app
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class).putExtra("appName", "帅狗租车")
                .putExtra("forceUpdate", true);
        UpdateActivity update = Host.start(UpdateActivity.class, intent);
        // Choosing to update a forced update off Wi-Fi brings up the not-on-Wi-Fi question;
        // answering no there kills the process.
        Host.click(Host.dialog(update.getString(R.string.update_content)).findViewById(R.id.btn_dialog_left));
        Dialog notWifi = Host.dialog(update.getString(R.string.update_notwifi_content));
        Host.click(notWifi.findViewById(R.id.btn_dialog_left));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
