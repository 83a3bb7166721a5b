/*
 * Robolectric tests of the login screens: each test starts one screen directly with the extras it
 * expects and runs it against the fake server's state, where LoginTesting sets up users and the
 * server keeps SMS codes per phone. They cover password login to a target screen, new-device phone
 * confirmation and code login, SMS login, accepting the terms to register, and two session
 * failures (login on another device, expired token). Checks look at the next started screen, the
 * stored token, phone and login_user JSON, and that the plain password never lands in preferences.
 * setUp resets Host and LoginTesting before every test.
 */
package cn.zaldarix.app.login;

import static cn.zaldarix.app.login.LoginTesting.DEVICE;
import static cn.zaldarix.app.login.LoginTesting.PHONE;
import static cn.zaldarix.app.Host.intent;
import static cn.zaldarix.app.Host.prefs;
import static cn.zaldarix.app.Host.str;
import static cn.zaldarix.app.login.LoginTesting.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.activity.login.InputValidCodeActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.activity.login.ValidPhoneActivity;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.ProfileActivity;
import cn.zaldarix.handsomedog.R;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Host.prepare();
        LoginTesting.fresh();
    }

    /** What LoginActivity hands on after ec00044 (phone, pwd, target, isLastPhone). */
    static Intent newDeviceIntent(Class<?> type, String phone) {
        // The password matches the one the new-device tests give LoginTesting.user, so the code
        // login step can succeed.
        return intent(type).putExtra("phone", phone).putExtra("pwd", "abc123")
                .putExtra("target", OrdersManageActivity.class.getName()).putExtra("isLastPhone", true);
    }

    /** The views of a screen of one class, in layout order (the SMS login screen's have no ids). */
    static <V extends View> List<V> views(View root, Class<V> type) {
        // Depth-first with each view before its children, so the list follows layout order; the
        // root itself is included when it matches. In SMS login, index 0 of the edit texts is the
        // phone field and index 1 the code field.
        List<V> found = new ArrayList<V>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** J23: Home's order entry, logged out → log in with the password → the orders screen. */
    @Test
    public void passwordLoginGoesToTarget() {
        // The third argument is true where login goes straight through, and false in the
        // new-device tests, which must ask for phone confirmation.
        State.User user = LoginTesting.user(PHONE, "abc123", true);
        LoginActivity login = Host.start(LoginActivity.class,
                intent(LoginActivity.class).putExtra("target", OrdersManageActivity.class.getName()));
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pwd, "abc123");
        Host.clickToast(login, R.id.btn_login, str(R.string.login_success));
        Host.follow(login, OrdersManageActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(PHONE, prefs().getString("user_phone", ""));
        assertEquals(user.loginToken, prefs().getString("user_login_token", ""));
        // login_user holds the user as JSON, so the phone is matched as a JSON pair.
        assertTrue(prefs().getString("login_user", "").contains("\"phone\":\"" + PHONE + "\""));
        // The default is true, so reading false proves the flag was actually written as false.
        assertFalse(prefs().getBoolean("weak_pwd", true));
        // No preference value may equal the plain password.
        assertFalse(prefs().getAll().containsValue("abc123"));
    }

    /** J24: a new device → confirm the phone; a changed number → dial the company. */
    @Test
    public void newDeviceConfirmsPhone() {
        LoginTesting.user(PHONE, "abc123", false);
        LoginActivity login = Host.start(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pwd, "abc123");
        Host.click(login, R.id.btn_login);
        ValidPhoneActivity valid = Host.follow(login, ValidPhoneActivity.class);
        // The phone is shown in 3-4-4 groups.
        assertEquals("139 1234 5678", Host.text(valid, R.id.tv_phone));
        Host.click(valid, R.id.btn);
        Intent next = shadowOf(valid).getNextStartedActivity();
        assertEquals(InputValidCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("abc123", next.getStringExtra("pwd"));
        assertTrue(next.getBooleanExtra("isLastPhone", false));

        // A dialer activity for ACTION_DIAL with tel data is added so the dial intent resolves in
        // Robolectric's package manager.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dial");
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(valid.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(valid.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        Host.click(valid, R.id.tv_new_phone);
        Dialog dialog = Host.dialog(str(R.string.phone_changed));
        Host.click(dialog.findViewById(R.id.btn_dialog_left));
        Intent dial = shadowOf(valid).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }

    /** J25: the new-device code is sent on opening, with the countdown on the button. */
    @Test
    public void newDeviceCodeSentOnOpen() {
        LoginTesting.user(PHONE, "abc123", false);
        final InputValidCodeActivity input = Host.start(InputValidCodeActivity.class,
                newDeviceIntent(InputValidCodeActivity.class, PHONE));
        Host.toast(str(R.string.check_code));
        // Opening the screen alone must make the server issue a code for the phone.
        assertNotNull(Host.server().state.codes.get(PHONE));
        assertEquals("+86 139 1234 5678", Host.text(input, R.id.tv_phone));
        final Button button = (Button) input.findViewById(R.id.btn_get_valid_code);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(button.isEnabled());
        // Either 60 or 59 is accepted, depending on whether the first countdown tick has run by
        // the one-second mark.
        assertTrue(button.getText().toString().matches("(60|59)" + str(R.string.second_get)));
    }

    /** J26: the SMS code and "common device" → logged in, on to the target. */
    @Test
    public void newDeviceLogsInWithCode() {
        State.User user = LoginTesting.user(PHONE, "abc123", false);
        InputValidCodeActivity input = Host.start(InputValidCodeActivity.class,
                newDeviceIntent(InputValidCodeActivity.class, PHONE));
        Host.toast(str(R.string.check_code));
        // The code is read straight from the server's state, as if taken from the SMS.
        type(input, R.id.et_valid_code, Host.server().state.codes.get(PHONE));
        Host.click(input, R.id.btn_login);
        Intent next = Host.nextStarted(input);
        assertEquals(OrdersManageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(input.isFinishing());
        // A successful code login must add this device to the user's common devices.
        assertTrue(user.commonDevices.contains(DEVICE));
        assertTrue(prefs().getString("login_user", "").contains(PHONE));
        assertEquals(user.loginToken, prefs().getString("user_login_token", ""));
        assertFalse(prefs().getAll().containsValue("abc123"));
    }

    /** J27: SMS login of a registered phone → logged in, back to Home, the other screens closed. */
    @Test
    public void smsLoginOfRegisteredPhone() {
        State.User user = LoginTesting.user(PHONE, "abc123", true);
        SMSLoginActivity sms = Host.start(SMSLoginActivity.class);
        View root = sms.findViewById(android.R.id.content);
        List<EditText> fields = views(root, EditText.class);
        final List<Button> buttons = views(root, Button.class);
        fields.get(0).setText(PHONE);
        Host.idle();
        // A phone number alone enables only the send-code button; login stays off until a code is
        // typed.
        assertTrue(buttons.get(0).isEnabled());
        assertFalse(buttons.get(1).isEnabled());
        Host.clickToast(buttons.get(0), str(R.string.check_code));
        fields.get(1).setText(Host.server().state.codes.get(PHONE));
        Host.idle();
        assertTrue(buttons.get(1).isEnabled());
        Host.click(buttons.get(1));
        Intent next = Host.nextStarted(sms);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sms.isFinishing());
        assertEquals(user.loginToken, prefs().getString("user_login_token", ""));
    }

    /** J28: the terms from SMS login of a new phone: HTML shown, agree → account made → ID upload. */
    @Test
    public void protocolAgreeRegisters() {
        // The code is issued on the server directly, since the terms screen receives phone and
        // code as extras and sends none itself.
        Host.server().state.sendCode(PHONE);
        String code = Host.server().state.codes.get(PHONE);
        ProtocolActivity protocol = Host.start(ProtocolActivity.class, intent(ProtocolActivity.class)
                .putExtra("isFastLogin", true).putExtra("phone", PHONE).putExtra("code", code));
        final WebView web = (WebView) protocol.findViewById(R.id.webview);
        // The terms HTML arrives from the server, so the test polls until the web view has been
        // loaded with data.
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("客户注册条款"));
        assertEquals(View.VISIBLE, protocol.findViewById(R.id.ll_btn_container).getVisibility());
        Host.click(protocol, R.id.btn_agree);
        Intent next = Host.nextStarted(protocol);
        assertEquals(IDRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isComefromRegist", false));
        assertEquals("0", next.getStringExtra("otherPicType"));
        // Agreeing must create the user, register this device and store its token.
        State.User user = Host.server().state.users.get(PHONE);
        assertTrue(user.commonDevices.contains(DEVICE));
        assertEquals(user.loginToken, prefs().getString("user_login_token", ""));
    }

    /** J35: logged in on another device → the "logged out" dialog; 确定 → login with the phone. */
    @Test
    public void loggedInElsewhereLogsOut() {
        State.User user = Host.login();
        // A session id that differs from this device's makes Profile's first request count as a
        // login elsewhere.
        user.sessionId = "a session of another device";
        ProfileActivity profile = Host.start(ProfileActivity.class);
        BeenLogoutActivity logout = Host.follow(profile, BeenLogoutActivity.class);
        Dialog dialog = Host.dialog("已在其他设备登录");
        assertEquals("", prefs().getString("login_user", ""));
        Host.click(dialog.findViewById(R.id.btn_dialog_left));
        Intent next = shadowOf(logout).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("back2homePage", false));
        // The login screen is opened with the phone filled in and a flag to go back home.
        assertEquals(Host.PHONE, next.getStringExtra("user_phone"));
        assertTrue(logout.isFinishing());
    }

    /** J36: the login ran out (ic0002) → a new token from the saved one, the request sent again. */
    @Test
    public void expiredLoginRefreshesToken() {
        final State.User user = Host.login();
        String oldToken = user.loginToken;
        // Expiry times are in milliseconds, as the final check compares them with
        // currentTimeMillis; 1 is long past, so Profile's first request hits the expired-login
        // path.
        user.loginExpires = 1;
        ProfileActivity profile = Host.start(ProfileActivity.class);
        // The phone only shows once the retried request succeeded with the renewed token.
        Host.awaitText(profile, R.id.tv_phone_value, app.resid.util.StringUtils.formatPhoneNumber(Host.PHONE));
        assertNotEquals(oldToken, user.loginToken);
        assertEquals(user.loginToken, prefs().getString("user_login_token", ""));
        assertTrue(user.loginExpires > System.currentTimeMillis());
    }
}
