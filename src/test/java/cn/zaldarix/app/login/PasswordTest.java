/*
 * Robolectric tests for the registration, forgotten-password (one-step and two-step) and
 * change-password screens. Each test types into the screen's fields and clicks its buttons. It
 * then checks the server state reached through Host.server(), the stored preferences, and the next
 * activity started. Before each test, setUp runs Host.prepare and then LoginTesting.fresh. The
 * phone helper is needed because the registration screen checks the number only when its field
 * loses focus.
 */
package cn.zaldarix.app.login;

import static cn.zaldarix.app.Host.intent;
import static cn.zaldarix.app.Host.prefs;
import static cn.zaldarix.app.login.LoginTesting.DEVICE;
import static cn.zaldarix.app.login.LoginTesting.PHONE;
import static cn.zaldarix.app.Host.str;
import static cn.zaldarix.app.login.LoginTesting.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.ForgetPwdActivityStep2;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.RegistStepOneActivity;
import cn.zaldarix.app.activity.login.ResetPwdActivity;
import cn.zaldarix.handsomedog.R;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Runs before every test, so each test starts from a prepared host and fresh login fixtures
     * rather than from what an earlier test left behind.
     */
    @Before
    public void setUp() {
        Host.prepare();
        LoginTesting.fresh();
    }

    /** Types the phone and leaves the field, as the registration screen checks it on focus loss. */
    static void phone(RegistStepOneActivity regist, String phone) {
        EditText field = (EditText) regist.findViewById(R.id.et_phone);
        field.setText(phone);
        // Calls the field's own focus listener with hasFocus false. This stands in for the user
        // leaving the field, without moving focus to another view. Without it the code button
        // stays disabled, as registrationCodeSent shows.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    /** J29: a registration code → sent, 60 s countdown on the button. */
    @Test
    public void registrationCodeSent() {
        RegistStepOneActivity regist = Host.start(RegistStepOneActivity.class);
        Button button = (Button) regist.findViewById(R.id.btn_get_valid_code);
        // The code button stays disabled until phone() has triggered the focus-loss check with a
        // number.
        assertFalse(button.isEnabled());
        phone(regist, PHONE);
        assertTrue(button.isEnabled());
        Host.clickToast(regist, R.id.btn_get_valid_code, str(R.string.check_code));
        // The server keeps one code per phone, so a non-null entry means the request reached it.
        assertNotNull(Host.server().state.codes.get(PHONE));
        // Advancing the main looper by one second lets the countdown tick. The button must then
        // still be disabled, and its label must end with the second_get text.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().endsWith(str(R.string.second_get)));
    }

    /** J30: phone, code, password twice, terms agreed → account, logged in, on to the ID upload. */
    @Test
    public void registerCreatesAccount() {
        // The code is issued on the server before the screen opens, so the test can read it from
        // state.codes and type it as a user would.
        Host.server().state.sendCode(PHONE);
        RegistStepOneActivity regist = Host.start(RegistStepOneActivity.class);
        phone(regist, PHONE);
        type(regist, R.id.et_valid_code, Host.server().state.codes.get(PHONE));
        type(regist, R.id.et_pwd, "abc123");
        type(regist, R.id.et_reped_pwd, "abc123");
        ((CheckBox) regist.findViewById(R.id.cbx_agree_protocol)).setChecked(true);
        Host.clickToast(regist, R.id.btn_next, str(R.string.regist_success));
        // The next screen is the ID upload, flagged by isComefromRegist, and the registration
        // screen finishes itself.
        Intent next = Host.nextStarted(regist);
        assertEquals(IDRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isComefromRegist", false));
        assertTrue(regist.isFinishing());
        State.User user = Host.server().state.users.get(PHONE);
        assertEquals("abc123", user.password);
        // Registering also records the test device among the new user's common devices.
        assertTrue(user.commonDevices.contains(DEVICE));
        // Only the phone and the server's login token are written to preferences. The last check
        // confirms the password value appears under no key.
        assertEquals(PHONE, prefs().getString("user_phone", ""));
        assertEquals(user.loginToken, prefs().getString("user_login_token", ""));
        assertFalse(prefs().getAll().containsValue("abc123"));
    }

    /** J31: a reset code → sent; the countdown goes on when the screen is opened again. */
    @Test
    public void resetCodeCountdownKept() {
        // The account must already exist on the server before a reset code can be requested for
        // it.
        LoginTesting.user(PHONE, "abc123", true);
        ForgetPwdActivity forget = Host.start(ForgetPwdActivity.class);
        type(forget, R.id.et_phone, PHONE);
        assertTrue(forget.findViewById(R.id.btn_get_valid_code).isEnabled());
        Host.clickToast(forget, R.id.btn_get_valid_code, str(R.string.check_code));
        assertNotNull(Host.server().state.codes.get(PHONE));
        // The first screen is finished and a new one opened. The new screen must show the running
        // countdown after one second, without a second code request.
        forget.finish();
        ForgetPwdActivity again = Host.start(ForgetPwdActivity.class);
        type(again, R.id.et_phone, PHONE);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Button button = (Button) again.findViewById(R.id.btn_get_valid_code);
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().endsWith(str(R.string.second_get)));
    }

    /** J32: phone, code, new password twice → password changed → login with the phone. */
    @Test
    public void resetPasswordWithCode() {
        State.User user = LoginTesting.user(PHONE, "abc123", true);
        Host.server().state.sendCode(PHONE);
        ForgetPwdActivity forget = Host.start(ForgetPwdActivity.class);
        type(forget, R.id.et_phone, PHONE);
        type(forget, R.id.et_valid_code, Host.server().state.codes.get(PHONE));
        type(forget, R.id.et_pwd, "xyz789");
        type(forget, R.id.et_newpwd, "xyz789");
        Host.click(forget, R.id.btn_next);
        Dialog dialog = Host.dialog(str(R.string.pwd_modify_success));
        // The password is read from the User returned at setup, so the test relies on that object
        // being the server's own record.
        assertEquals("xyz789", user.password);
        // The dialog's left button leads to the login screen, carrying the phone as the "phone"
        // extra, and the reset screen finishes.
        Host.click(dialog.findViewById(R.id.btn_dialog_left));
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phone"));
        assertTrue(forget.isFinishing());
    }

    /** J33: step 2 with phone and code → next only for two equal valid passwords → password changed. */
    @Test
    public void resetPasswordStepTwo() {
        State.User user = LoginTesting.user(PHONE, "abc123", true);
        Host.server().state.sendCode(PHONE);
        // Step 2 receives the phone and the issued code as extras, so it starts without going
        // through step 1.
        ForgetPwdActivityStep2 step2 = Host.start(ForgetPwdActivityStep2.class, intent(ForgetPwdActivityStep2.class)
                .putExtra("phone", PHONE).putExtra("validCode", Host.server().state.codes.get(PHONE)));
        // confirmation first, then the same too-short password: still no next
        type(step2, R.id.et_newpwd, "ab1");
        type(step2, R.id.et_pwd, "ab1");
        // "ab1" has only three characters, so two equal fields still leave next disabled.
        assertFalse(step2.findViewById(R.id.btn_next).isEnabled());
        type(step2, R.id.et_pwd, "xyz789");
        // "xyz78" is one character short of "xyz789". Unequal fields keep next disabled, and
        // making them equal enables it.
        type(step2, R.id.et_newpwd, "xyz78");
        assertFalse(step2.findViewById(R.id.btn_next).isEnabled());
        type(step2, R.id.et_newpwd, "xyz789");
        assertTrue(step2.findViewById(R.id.btn_next).isEnabled());
        Host.click(step2, R.id.btn_next);
        Dialog dialog = Host.dialog("密码修改成功");
        assertEquals("xyz789", user.password);
        Host.click(dialog.findViewById(R.id.btn_dialog_left));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
    }

    /** J34: change a weak password → saved, logged out → login, then Home. */
    @Test
    public void changeWeakPassword() {
        // Host.login returns the logged-in user. Setting its password to "123456" makes it the
        // weak password that the old-password field must match.
        State.User user = Host.login();
        user.password = "123456";
        ResetPwdActivity reset = Host.start(ResetPwdActivity.class);
        type(reset, R.id.et_reset_old_pwd, "123456");
        type(reset, R.id.et_reset_new_pwd, "abc12345");
        type(reset, R.id.et_reset_repeat_pwd, "abc12345");
        Host.click(reset, R.id.btn_commit);
        Dialog dialog = Host.dialog(str(R.string.pwd_modify_success_relogin));
        assertEquals("abc12345", user.password);
        // getBoolean defaults to true here, so the assertion passes only if weak_pwd was actually
        // stored as false.
        assertFalse(prefs().getBoolean("weak_pwd", true));
        assertFalse(prefs().getAll().containsValue("abc12345"));
        Host.click(dialog.findViewById(R.id.btn_dialog_left));
        Intent next = Host.nextStarted(reset);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen gets back2homePage and a HomeActivity target, so logging in again leads
        // to Home.
        assertTrue(next.getBooleanExtra("back2homePage", false));
        assertEquals(HomeActivity.class.getName(), next.getStringExtra("target"));
        // An empty result, whether the key is cleared or absent, means the user is logged out.
        assertEquals("", prefs().getString("login_user", ""));
    }
}
