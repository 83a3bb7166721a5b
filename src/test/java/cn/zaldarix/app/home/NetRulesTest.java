/*
 * Robolectric tests for the request rules that the start and shell screens depend on: which screen
 * each login status code leads to, the negative codes NetHelper reports for each kind of transport
 * failure, reuse of the saved session cookie, and Splash's update decision. Each test starts from
 * Host.prepare and ends with Host.closeAll. The log field collects output that some tests search
 * for backend request lines. Outcome records what a request's callback received, and request()
 * sends a call through NetHelper and waits until that callback has set a code.
 */
package cn.zaldarix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.android.volley.VolleyError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.State;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.SplashActivity;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SessionStore;
import cn.zaldarix.handsomedog.R;

/** The rules the start and shell jobs rest on: NetHelper's codes, the cookie, the update decision. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    /**
     * Collects the text that tests search for "[backend] <path>" lines; it is created fresh in
     * setUp and stopped in tearDown.
     */
    private Kit.Log log;

    @Before
    public void setUp() {
        Host.prepare();
        // This is a static flag, so it is set before every test; the ic0002 renewal path in
        // loginStatusCodes and loginRenewalFailure relies on it being on.
        NetHelper.autoRelogin = true;
        log = new Kit.Log();
    }

    @After
    public void tearDown() {
        Host.closeAll();
        log.stop();
    }

    /**
     * Returns the server-side user so tests can edit its token, expiry and session and change what
     * the server answers.
     */
    private static State.User loginWithOrder() {
        State.User user = Host.login();
        Host.order(null, "1");
        return user;
    }

    /**
     * Used as the sign that Home has finished loading the current order, because the key button
     * only becomes visible at the end of that step.
     */
    private static Callable<Boolean> keyShown(final HomeActivity home) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.bt_key).getVisibility() == View.VISIBLE;
            }
        };
    }

    /** What a request's callback got: "ok", or the error code with its message. */
    private static final class Outcome extends ApiCallback {
        /**
         * Volatile because the callback may run on a different thread from the one polling it. In
         * onError, msg is written before code, so a reader that sees code also sees msg.
         */
        volatile String code;
        String msg;

        @Override
        public void onSuccess(String data) {
            code = "ok";
        }

        @Override
        public void onError(String code, String msg) {
            this.msg = msg;
            this.code = code;
        }

        /**
         * Failures delivered here are ignored, so they leave code null.
         */
        @Override
        public void onError(VolleyError error) {
        }
    }

    /**
     * Sends url with null parameters and waits until onSuccess or onError(String, String) has
     * filled in code.
     */
    private static Outcome request(VehicleControlActivity2 screen, String url) {
        final Outcome outcome = new Outcome();
        NetHelper.request(screen, url, null, outcome);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcome.code != null;
            }
        });
        return outcome;
    }

    /** ic0002, ic00021, ec00045, ec00044 on Home's current-order request. */
    @Test
    public void loginStatusCodes() {
        // The login has expired but the app still holds the matching token, so Home's request gets
        // ic0002 and can renew the login.
        State.User user = loginWithOrder();
        user.loginToken = "T-old";
        Host.prefs().edit().putString("user_login_token", "T-old").commit();
        user.loginExpires = System.currentTimeMillis() - 1;
        // ic0002: the token renews the login and the request goes again
        HomeActivity home = Kit.firstHome();
        Host.await(keyShown(home));
        // The renewal replaced the token and saved the new one to the prefs.
        assertNotEquals("T-old", user.loginToken);
        assertEquals(user.loginToken, Host.prefs().getString("user_login_token", ""));
        // ic00021: the token has run out too
        user.loginExpires = System.currentTimeMillis() - 1;
        user.loginToken = "T-newer";
        home = Host.start(HomeActivity.class);
        Intent login = Host.nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // back2homePage is read with a default of false, so a login intent that lacks the extra
        // fails the assertion.
        assertTrue(login.getBooleanExtra("back2homePage", false));
        Host.toast("登录信息已过期，请重新登录~");
        // ec00045: the user has logged in on another device since
        user.loginExpires = 0;
        user.sessionId = "S-other-device";
        home = Host.start(HomeActivity.class);
        Intent elsewhere = Host.nextStarted(home);
        assertEquals(BeenLogoutActivity.class.getName(), elsewhere.getComponent().getClassName());
        assertTrue(elsewhere.getStringExtra("msg").contains("其他设备"));
        // ec00044: the app keeps a login the server's new session does not know
        user.sessionId = null;
        SessionStore.cookie = null;
        Host.prefs().edit().putString("cookie", "").commit();
        home = Host.start(HomeActivity.class);
        login = Host.nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("back2homePage", false));
        // After ec00044 the saved user is removed and Home hides the key button.
        assertEquals("", Host.prefs().getString("login_user", ""));
        assertEquals(View.GONE, home.findViewById(R.id.bt_key).getVisibility());
    }

    /** ic0002 whose login renewal fails: the screen's request gets the renewal's failure (its toast). */
    @Test
    public void loginRenewalFailure() {
        State.User user = Host.login();
        user.loginExpires = System.currentTimeMillis() - 1;
        // The original handler is read through reflection so the finally block can put it back
        // after the failing route has been used.
        Map<String, BackendServer.Handler> routes = ReflectionHelpers.getField(Host.server(), "routes");
        BackendServer.Handler renew = routes.get("/user/loginToken");
        Host.server().route("/user/loginToken", call -> {
            throw new BackendServer.Failure("ec0003", "系统繁忙，请稍后重试");
        });
        try {
            Host.start(VehicleControlActivity2.class, Host.intent(VehicleControlActivity2.class)
                    .putExtra("orderId", Host.order(null, "1").orderId));
            Host.toast("系统繁忙，请稍后重试");
        } finally {
            Host.server().route("/user/loginToken", renew);
        }
    }

    /** -1..-6: what NetHelper reports for each way a request can fail. */
    @Test
    public void failureCodes() throws Exception {
        Host.login(); // a session, so each request goes out at once
        VehicleControlActivity2 screen = Host.start(VehicleControlActivity2.class);
        String base = ApiUrls.getBaseUrl();
        // An unknown path and a non-JSON body both give -5 with the connect_exception message.
        Outcome notFound = request(screen, base + "/no/such/path");
        assertEquals("-5", notFound.code);
        assertEquals(screen.getString(R.string.connect_exception), notFound.msg);
        assertEquals("-5", request(screen, base + "/pics/banner1.png").code); // not JSON
        // Binds to a free loopback port and then closes it, so a connection to that port is
        // refused, which NetHelper reports as -4.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        Outcome refused = request(screen, "http://127.0.0.1:" + closed.getLocalPort() + "/app/system/payMode");
        assertEquals("-4", refused.code);
        assertEquals(screen.getString(R.string.no_connect_error), refused.msg);
        // Raw HTTP replies: a 502 status maps to -2, and a chunked body whose size line "ZZ" is
        // not hexadecimal maps to -6 with no message.
        Kit.Upstream gateway = new Kit.Upstream("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 11\r\nConnection: close\r\n\r\nBad Gateway");
        Kit.Upstream broken = new Kit.Upstream("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nZZ\r\n");
        try {
            Outcome bad = request(screen, gateway.url() + "/system/payMode");
            assertEquals("-2", bad.code);
            assertEquals(screen.getString(R.string.server_connect_unable), bad.msg);
            Outcome cut = request(screen, broken.url() + "/system/payMode");
            assertEquals("-6", cut.code);
            assertNull(cut.msg);
        } finally {
            gateway.close();
            broken.close();
        }
        Outcome slow;
        // Holding the server object's monitor keeps it from answering; with the timeout set to 300
        // ms, the request expires first and gets -3.
        synchronized (Host.server()) { // the server is busy past the timeout
            NetHelper.setTimeout(300);
            slow = request(screen, ApiUrls.PAY_MODE);
        }
        assertEquals("-3", slow.code);
        assertEquals(screen.getString(R.string.time_out_error), slow.msg);
        // -1 stands for no network, which NetHelper reports as -1 with check_net before sending
        // anything.
        Host.network(-1);
        Outcome offline = request(screen, ApiUrls.PAY_MODE);
        assertEquals("-1", offline.code);
        assertEquals(screen.getString(R.string.check_net), offline.msg);
    }

    /** The cookie is saved with its time; a process starting without it reads the saved one. */
    @Test
    public void savedCookieKeepsTheSession() {
        loginWithOrder();
        String cookie = SessionStore.cookie;
        SessionStore.cookie = null;
        HomeActivity home = Host.start(HomeActivity.class);
        Host.await(keyShown(home));
        assertEquals(cookie, SessionStore.cookie);
        // No /session/init in the log shows that the saved cookie was reused rather than a new
        // session being opened.
        assertFalse(log.text().contains("/session/init"));
        // The cookie's save time is written alongside the cookie.
        assertFalse(Host.prefs().getString("cookie_time", "").isEmpty());
    }

    /** No newer version: straight on, the update server unasked. Below the oldest usable one: a forced update. */
    @Test
    public void updateDecision() {
        Kit.api().appVersions.get("1").versionCode = 55;
        assertEquals(HomeActivity.class.getName(),
                Host.nextStarted(Host.start(SplashActivity.class)).getComponent().getClassName());
        // Both the minimum and the latest version are raised to 56, above what the installed app
        // accepts, so Splash forces the update.
        Kit.api().appVersions.get("1").minVersionCode = 56;
        Kit.api().appVersions.get("1").versionCode = 56;
        Intent update = Kit.updateStarted(Host.start(SplashActivity.class));
        assertTrue(update.getBooleanExtra("forceUpdate", false));
        // Splitting on the marker gives two parts when it occurs once, so only the second start,
        // the forced one, asked the update server.
        assertEquals(2, log.text().split("\\[backend\\] /apiv1/app/viewGroup ").length);
    }
}
