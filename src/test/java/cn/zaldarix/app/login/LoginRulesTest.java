/*
 * Drives the login, SMS-login, registration, password-reset and ID-upload screens under
 * Robolectric, checking each screen's local form checks, the server's error answers and which
 * screen opens next. Every test first runs setUp, which prepares Host and then resets the device
 * id, toasts, dialogs and the screens' static send times through LoginTesting.fresh. Tests set up
 * server state directly, through LoginTesting.user or the fields of a State.User, and then read
 * the app's response from toasts, dialogs, view visibility and the next started Intent. A form
 * reports only its first failing field, so the tests fix one field per click, in the order the
 * screen checks them.
 */
package cn.zaldarix.app.login;

import static cn.zaldarix.app.login.IdUploadTest.licence;
import static cn.zaldarix.app.login.IdUploadTest.photo;
import static cn.zaldarix.app.Host.intent;
import static cn.zaldarix.app.login.LoginTest.newDeviceIntent;
import static cn.zaldarix.app.Host.prefs;
import static cn.zaldarix.app.login.LoginTesting.DEVICE;
import static cn.zaldarix.app.login.LoginTesting.PHONE;
import static cn.zaldarix.app.Host.str;
import static cn.zaldarix.app.login.LoginTesting.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.ForgetPwdActivityStep2;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.activity.login.InputValidCodeActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.activity.login.RegistStepOneActivity;
import cn.zaldarix.app.activity.login.ResetPwdActivity;
import cn.zaldarix.app.activity.login.ValidPhoneActivity;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginActivity;
import cn.zaldarix.app.activity.person.ProfileActivity;
import cn.zaldarix.handsomedog.R;

@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    @Before
    public void setUp() {
        Host.prepare();
        // Runs after Host.prepare. Without it, a code sent in an earlier test would leave this
        // test's send buttons still inside their countdown, because the screens keep their send
        // times in static fields.
        LoginTesting.fresh();
    }

    /** Types phone and password, taps login and waits for the toast it answers with. */
    private static void login(LoginActivity login, String phone, String password, String toast) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        Host.clickToast(login, R.id.btn_login, toast);
    }

    /** Login's form checks (first error only), the server's answers, ec0002 clearing the login. */
    @Test
    public void loginChecks() {
        LoginActivity screen = Host.start(LoginActivity.class);
        login(screen, "", "", str(R.string.please_full_info));
        // With both fields empty, the phone field's error icon is also shown beside the toast.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_wrong_tip_4phone).getVisibility());
        // Each call fixes the field the previous toast named, so the next toast shows the next
        // check: a 7-digit phone fails first, then the short password, then the underscore in
        // "abc_123".
        login(screen, "1391234", "ab", str(R.string.err_phone));
        login(screen, PHONE, "ab", str(R.string.err_pwd));
        login(screen, PHONE, "abc_123", str(R.string.err_pwd_format));
        Host.login();
        // PHONE has not been added to the server's users yet, so this login reaches the server and
        // gets its refusal rather than a local form error.
        login(screen, PHONE, "abc123", "用户不存在");
        // After a refused login, no user is stored under login_user.
        assertEquals("", prefs().getString("login_user", ""));
        // From here PHONE exists on a common device, so a wrong password and then the disabled
        // flag each produce their own server toast.
        State.User user = LoginTesting.user(PHONE, "abc123", true);
        login(screen, PHONE, "abc999", "手机号或密码错误");
        user.disabled = true;
        login(screen, PHONE, "abc123", "该用户已被禁用");

        // A too-short phone passed in the new-device Intent is refused as soon as the screen
        // starts, and the phone view is left empty.
        ValidPhoneActivity valid = Host.start(ValidPhoneActivity.class, newDeviceIntent(ValidPhoneActivity.class, "12345"));
        Host.toast(str(R.string.error_phone_num));
        assertEquals("", Host.text(valid, R.id.tv_phone));
    }

    /** ec00044: code checks; without "common device" the next password login asks again. */
    @Test
    public void newDevicePath() {
        State.User user = LoginTesting.user(PHONE, "abc123", false);
        InputValidCodeActivity input = Host.start(InputValidCodeActivity.class,
                newDeviceIntent(InputValidCodeActivity.class, PHONE));
        Host.toast(str(R.string.check_code));
        // An empty code gives the generic fill-in toast, and a 3-digit code gives the code-format
        // toast. Neither is sent to the server.
        Host.clickToast(input, R.id.btn_login, str(R.string.please_full_info));
        type(input, R.id.et_valid_code, "123");
        Host.clickToast(input, R.id.btn_login, str(R.string.input_correct_code));
        String code = Host.server().state.codes.get(PHONE);
        // Picks a 6-digit code that cannot match the one the server sent: if the real code is
        // "000000" the test types "000001", otherwise it types "000000".
        type(input, R.id.et_valid_code, code.equals("000000") ? "000001" : "000000");
        Host.clickToast(input, R.id.btn_login, "验证码错误");
        type(input, R.id.et_valid_code, code);
        ((CheckBox) input.findViewById(R.id.cbx)).setChecked(false);
        // Unchecking the common-device box before the correct code means the login succeeds but
        // DEVICE is not added to the user's common devices.
        Host.click(input, R.id.btn_login);
        Host.nextStarted(input);
        assertFalse(user.commonDevices.contains(DEVICE));

        LoginActivity login = Host.start(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pwd, "abc123");
        Host.click(login, R.id.btn_login);
        // Because the device is still not common, the next password login is sent back to phone
        // verification.
        Host.follow(login, ValidPhoneActivity.class);
    }

    /** The 60 s countdown: no second code within it, a new one after it; a refused send toasts. */
    @Test
    public void codeCountdown() throws Exception {
        LoginTesting.user(PHONE, "abc123", false);
        Host.start(InputValidCodeActivity.class, newDeviceIntent(InputValidCodeActivity.class, PHONE));
        Host.toast(str(R.string.check_code));
        // Clears the server's sent codes, so that the check on the second screen proves it sent
        // nothing.
        Host.server().state.codes.clear();
        InputValidCodeActivity again = Host.start(InputValidCodeActivity.class,
                newDeviceIntent(InputValidCodeActivity.class, PHONE));
        // The screen is restarted inside the 60 s window, so the send button starts disabled and
        // no code is requested.
        assertFalse(again.findViewById(R.id.btn_get_valid_code).isEnabled());
        assertTrue(Host.server().state.codes.isEmpty());
        // a minute later (the screen keeps the send time in a static field)
        Field sent = InputValidCodeActivity.class.getDeclaredField("lastSendTime");
        sent.setAccessible(true);
        // Moves the stored send time 61000 ms into the past. If the first send was at time T, the
        // screen now reads T - 61000, which is more than 60 s ago, so it sends again.
        sent.set(null, (Long) sent.get(null) - 61000);
        Host.start(InputValidCodeActivity.class, newDeviceIntent(InputValidCodeActivity.class, PHONE));
        // Host.await is given a check that becomes true once the server holds a code for PHONE
        // again.
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.server().state.codes.containsKey(PHONE);
            }
        });

        // No user exists for this phone, so the send is refused with a toast and the button is
        // enabled again rather than left counting down.
        InputValidCodeActivity unknown = Host.start(InputValidCodeActivity.class,
                newDeviceIntent(InputValidCodeActivity.class, "13700000000"));
        Host.toast("用户不存在");
        assertTrue(unknown.findViewById(R.id.btn_get_valid_code).isEnabled());
    }

    /** Login lost: a stale token (ic00021) or no login (ec00044) → login, back to Home; ec00045 screen keeps back. */
    @Test
    public void expiredLogin() {
        State.User user = Host.login();
        // Gives the logged-in user an expiry of 1 and a token that differs from the app's, so the
        // Profile request is answered as a stale login.
        user.loginExpires = 1;
        user.loginToken = "another token";
        ProfileActivity profile = Host.start(ProfileActivity.class);
        Host.toast("登录信息已过期，请重新登录~");
        Intent next = Host.nextStarted(profile);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is told to return to Home afterwards.
        assertTrue(next.getBooleanExtra("back2homePage", false));

        Host.login();
        // Resetting the server drops the user, so the app's stored login is no longer recognised
        // and is cleared from prefs.
        Host.server().reset();
        ProfileActivity loggedOut = Host.start(ProfileActivity.class);
        next = Host.nextStarted(loggedOut);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("back2homePage", false));
        assertEquals("", prefs().getString("login_user", ""));

        BeenLogoutActivity logout = Host.start(BeenLogoutActivity.class,
                intent(BeenLogoutActivity.class).putExtra("msg", "已在其他设备登录"));
        // On this screen Back does not finish the activity, which keeps the user on it.
        logout.onBackPressed();
        assertFalse(logout.isFinishing());
    }

    /** A registered phone: registration code, registration and SMS registration show tel_registed. */
    @Test
    public void registeredPhone() {
        LoginTesting.user(PHONE, "abc123", true);
        RegistStepOneActivity regist = Host.start(RegistStepOneActivity.class);
        PasswordTest.phone(regist, PHONE);
        Host.click(regist, R.id.btn_get_valid_code);
        // The dialog shows PHONE grouped 3-4-4: "13912345678" becomes "139 1234 5678".
        Dialog dialog = Host.dialog("139 1234 5678已注册");
        Host.click(dialog.findViewById(R.id.btn_dialog_left));
        assertEquals(ForgetPwdActivity.class.getName(),
                shadowOf(regist).getNextStartedActivity().getComponent().getClassName());

        // Clears the dialogs recorded so far, so that the next dialog check concerns the dialog
        // this submit shows, and not the one above.
        ShadowDialog.reset();
        type(regist, R.id.et_valid_code, "123456");
        type(regist, R.id.et_pwd, "abc123");
        type(regist, R.id.et_reped_pwd, "abc123");
        ((CheckBox) regist.findViewById(R.id.cbx_agree_protocol)).setChecked(true);
        Host.click(regist, R.id.btn_next);
        // The second and third checks match PHONE ungrouped, unlike the send-code dialog.
        Host.dialog(PHONE + "已注册");

        ShadowDialog.reset();
        ProtocolActivity protocol = Host.start(ProtocolActivity.class, intent(ProtocolActivity.class)
                .putExtra("isFastLogin", true).putExtra("phone", PHONE).putExtra("code", "123456"));
        Host.click(protocol, R.id.btn_agree);
        Host.dialog(PHONE + "已注册");
    }

    /** SMS login of a phone not registered (ec0002) → the terms, with phone and code. */
    @Test
    public void smsLoginOfNewPhone() {
        SMSLoginActivity sms = Host.start(SMSLoginActivity.class);
        View root = sms.findViewById(android.R.id.content);
        // Fields and buttons are found by type in layout order: field 0 is the phone and field 1
        // the code, button 0 sends the code and button 1 logs in.
        List<EditText> fields = LoginTest.views(root, EditText.class);
        List<Button> buttons = LoginTest.views(root, Button.class);
        fields.get(0).setText(PHONE);
        // Lets queued main-thread work run after the text change, before the button is tapped.
        Host.idle();
        Host.clickToast(buttons.get(0), str(R.string.check_code));
        String code = Host.server().state.codes.get(PHONE);
        fields.get(1).setText(code);
        Host.idle();
        Host.click(buttons.get(1));
        Intent next = Host.nextStarted(sms);
        assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFastLogin", false));
        assertEquals(code, next.getStringExtra("code"));
        // A new phone's SMS login goes to the terms screen, carrying the code, and creates no user
        // at that point.
        assertNull(Host.server().state.users.get(PHONE));
    }

    /** Registration's form checks, in order, and the terms box. */
    @Test
    public void registrationChecks() {
        Host.server().state.sendCode(PHONE);
        RegistStepOneActivity regist = Host.start(RegistStepOneActivity.class);
        Host.clickToast(regist, R.id.btn_next, str(R.string.please_full_info));
        type(regist, R.id.et_phone, "1391234");
        type(regist, R.id.et_pwd, "ab");
        type(regist, R.id.et_reped_pwd, "abc124");
        type(regist, R.id.et_valid_code, "12");
        // All four fields are wrong at once, but only the phone is reported. Each later click
        // fixes one field and reveals the next check: password, repeat, code length, then the
        // terms box.
        Host.clickToast(regist, R.id.btn_next, str(R.string.input_correct_phone));
        type(regist, R.id.et_phone, PHONE);
        Host.clickToast(regist, R.id.btn_next, str(R.string.input_group_pwd));
        type(regist, R.id.et_pwd, "abc123");
        Host.clickToast(regist, R.id.btn_next, str(R.string.twice_differ_pwd));
        type(regist, R.id.et_reped_pwd, "abc123");
        Host.clickToast(regist, R.id.btn_next, str(R.string.input_correct_code));
        type(regist, R.id.et_valid_code, "000000".equals(Host.server().state.codes.get(PHONE)) ? "000001" : "000000");
        Host.clickToast(regist, R.id.btn_next, str(R.string.read_protocol));
        ((CheckBox) regist.findViewById(R.id.cbx_agree_protocol)).setChecked(true);
        // Once every local check passes, the wrong code reaches the server, and no user is
        // created.
        Host.clickToast(regist, R.id.btn_next, "验证码错误");
        assertNull(Host.server().state.users.get(PHONE));
    }

    /** Password reset checks; a disabled user; step 2 and change-password failures. */
    @Test
    public void passwordChecks() {
        State.User user = LoginTesting.user(PHONE, "abc123", true);
        ForgetPwdActivity forget = Host.start(ForgetPwdActivity.class);
        Host.clickToast(forget, R.id.btn_next, str(R.string.please_full_info));
        type(forget, R.id.et_phone, "1391234");
        type(forget, R.id.et_valid_code, "123");
        type(forget, R.id.et_pwd, "ab");
        type(forget, R.id.et_newpwd, "xyz788");
        // With a 7-digit phone typed, the get-code button stays disabled.
        assertFalse(forget.findViewById(R.id.btn_get_valid_code).isEnabled());
        Host.clickToast(forget, R.id.btn_next, str(R.string.input_correct_phone));
        type(forget, R.id.et_phone, PHONE);
        Host.clickToast(forget, R.id.btn_next, str(R.string.six_code));
        type(forget, R.id.et_valid_code, "123456");
        Host.clickToast(forget, R.id.btn_next, str(R.string.input_group_pwd));
        type(forget, R.id.et_pwd, "xyz789");
        Host.clickToast(forget, R.id.btn_next, str(R.string.twice_differ_pwd));
        type(forget, R.id.et_newpwd, "xyz789");
        // All local checks pass, and the server rejects the code "123456".
        Host.clickToast(forget, R.id.btn_next, "验证码错误");
        user.disabled = true;
        Host.click(forget, R.id.btn_get_valid_code);
        // For a disabled user, asking for a code shows a dialog instead of a toast, and the button
        // is enabled again.
        Host.dialog("该账号已被禁用，请联系客服");
        assertTrue(forget.findViewById(R.id.btn_get_valid_code).isEnabled());
        user.disabled = false;

        ForgetPwdActivityStep2 step2 = Host.start(ForgetPwdActivityStep2.class, intent(ForgetPwdActivityStep2.class)
                .putExtra("phone", PHONE).putExtra("validCode", "123456"));
        type(step2, R.id.et_pwd, "xyz789");
        type(step2, R.id.et_newpwd, "xyz789");
        // Step 2 takes the code from its Intent and sends it to the server, which rejects it here
        // as well.
        Host.clickToast(step2, R.id.btn_next, "验证码错误");

        Host.login();
        ResetPwdActivity reset = Host.start(ResetPwdActivity.class);
        type(reset, R.id.et_reset_old_pwd, "ab");
        type(reset, R.id.et_reset_new_pwd, "123456");
        type(reset, R.id.et_reset_repeat_pwd, "1234567");
        // These three local errors are shown as icons beside each field instead of a toast.
        Host.click(reset, R.id.btn_commit);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.iv_et_reset_old_pwd).getVisibility());
        assertEquals(View.VISIBLE, reset.findViewById(R.id.iv_et_reset_new_pwd).getVisibility());
        assertEquals(View.VISIBLE, reset.findViewById(R.id.iv_et_reset_repeat_pwd).getVisibility());
        type(reset, R.id.et_reset_old_pwd, "abc999");
        type(reset, R.id.et_reset_new_pwd, "xyz789");
        type(reset, R.id.et_reset_repeat_pwd, "xyz789");
        Host.clickToast(reset, R.id.btn_commit, "原密码错误");
        // A wrong old password leaves the stored password unchanged.
        assertEquals("abc123", user.password);
        // Leaving the screen then shows the logout dialog.
        reset.onBackPressed();
        Host.dialog(str(R.string.pwd_simple_logout));
    }

    /** A resubmission's local checks (licence class, date, expiry, company) before anything is sent. */
    @Test
    public void uploadChecks() {
        State.User user = Host.login();
        // Opens a resubmission in which the licence and work card are marked "2" and the ID is
        // marked "1", with one required company-name field for the work card.
        IDRegisterActivity register = Host.start(IDRegisterActivity.class, intent(IDRegisterActivity.class)
                .putExtra("isComefromRegist", false).putExtra("otherPicType", "1").putExtra("userStatus", "4")
                .putExtra("status_idpic", "1").putExtra("status_dcpic", "2").putExtra("status_workpic", "2")
                .putExtra("otherPicDesc", "请拍摄工作证正面照片").putExtra("otherPicFist", "1")
                .putExtra("otherPicFistContent", "单位名称").putExtra("otherPicSecond", "0"));
        photo(register, R.id.iv_license_re_button);
        // Moves past the licence step with only a photo, so that the licence class and date checks
        // are made on the next submit.
        Host.click(register, R.id.btn_license_submit);
        photo(register, R.id.iv_othercards_re_button);
        Host.clickToast(register, R.id.btn_othercards_next, "请选择准驾类型！");
        Host.click(register, R.id.rl_license_touch1);
        // Accepts the licence-class dialog, which satisfies that check and leaves the date check
        // next.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure1));
        Host.clickToast(register, R.id.btn_othercards_next, "请选择驾照到期日期！");
        // a date picked before midnight is a day before today now (what the picker's handler keeps)
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        // Sets the expiry to yesterday directly. For example, today minus 86,400,000 ms formats as
        // the previous day's yyyy-MM-dd, which is earlier than today and fails the check.
        ReflectionHelpers.setField(register, "licenseValidDate",
                day.format(new java.util.Date(System.currentTimeMillis() - 24 * 3600 * 1000)));
        Host.clickToast(register, R.id.btn_othercards_next, "驾照到期日期不能小于当前日期！");
        Host.click(register, R.id.rl_license_touch2);
        // Today at 23:59 is accepted as an expiry, so only the empty company name remains.
        Host.pickTime(day.format(new java.util.Date()) + " 23:59");
        Host.clickToast(register, R.id.btn_othercards_next, "单位名称不能为空！");
        // driverStatus is still null, so no upload reached the server.
        assertNull(user.driverStatus);
    }

    /** The 4-step flow from Profile: failed licence and work card sent → in review; then only a failed work card. */
    @Test
    public void fourStepUploads() {
        final State.User user = Host.login();
        user.otherPicType = "1";
        user.idStatus = "1";
        user.driverStatus = "2";
        user.otherPicStatus = "2";
        ProfileActivity failed = Host.start(ProfileActivity.class);
        Host.awaitText(failed, R.id.tv_idcard_status, str(R.string.audit_fail));
        Host.click(failed, R.id.rl_id_card);
        IDRegisterActivity register = Host.follow(failed, IDRegisterActivity.class);
        // With the ID passed and the other two failed, the screen hides the ID step and the 3-step
        // marker, which makes it the 4-step flow.
        assertEquals(View.GONE, register.findViewById(R.id.rl_3).getVisibility());
        assertEquals(View.GONE, register.findViewById(R.id.in_id).getVisibility());
        photo(register, R.id.iv_license_re_button);
        licence(register, "2031-06-30");
        Host.click(register, R.id.btn_license_submit);
        photo(register, R.id.iv_othercards_re_button);
        type(register, R.id.et_danwei_name, "畅行科技");
        type(register, R.id.et_bumen_name, "技术部");
        Host.clickToast(register, R.id.btn_othercards_next, "上传成功！");
        // Both resubmitted items go back to "0", while the passed ID keeps "1"; Profile then shows
        // the under-review text and disables the entry row.
        assertEquals("0", user.otherPicStatus);
        assertEquals("0", user.driverStatus);
        assertEquals("1", user.idStatus);
        ProfileActivity profile = Host.start(ProfileActivity.class);
        Host.awaitText(profile, R.id.tv_idcard_status, str(R.string.under_apply));
        assertFalse(profile.findViewById(R.id.rl_id_card).isEnabled());

        user.idStatus = "1";
        user.driverStatus = "1";
        user.otherPicStatus = "2";
        ProfileActivity again = Host.start(ProfileActivity.class);
        Host.awaitText(again, R.id.tv_idcard_status, str(R.string.audit_fail));
        Host.click(again, R.id.rl_id_card);
        IDRegisterActivity resubmit = Host.follow(again, IDRegisterActivity.class);
        // With only the work card failed, the screen opens straight on the work-card step and
        // submits with its own submit button instead of next.
        assertEquals(View.VISIBLE, resubmit.findViewById(R.id.in_othercards).getVisibility());
        assertEquals(View.GONE, resubmit.findViewById(R.id.in_id).getVisibility());
        photo(resubmit, R.id.iv_othercards_re_button);
        type(resubmit, R.id.et_danwei_name, "畅行科技");
        type(resubmit, R.id.et_bumen_name, "技术部");
        Host.clickToast(resubmit, R.id.btn_othercards_submit, "上传成功！");
        assertEquals("0", user.otherPicStatus);
        assertEquals("1", user.idStatus);

        Activity passed = Host.start(IDRegisterActivity.class, intent(IDRegisterActivity.class)
                .putExtra("isComefromRegist", false).putExtra("otherPicType", "0").putExtra("userStatus", "4")
                .putExtra("status_idpic", "1").putExtra("status_dcpic", "1"));
        // With otherPicType "0" and the ID and licence both passed, both of those steps are hidden
        // and the 3-step marker is shown.
        assertEquals(View.GONE, passed.findViewById(R.id.in_id).getVisibility());
        assertEquals(View.GONE, passed.findViewById(R.id.in_license).getVisibility());
        assertEquals(View.VISIBLE, passed.findViewById(R.id.rl_3).getVisibility()); // the 3-step flow
    }
}
