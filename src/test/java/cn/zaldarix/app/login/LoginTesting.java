package cn.zaldarix.app.login;

import android.app.Activity;
import android.provider.Settings;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.InputValidCodeActivity;
import cn.zaldarix.app.activity.login.RegistStepOneActivity;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginPresenter;
import cn.zaldarix.app.net.NetHelper;

/** What the login area's tests share: the device, users on the server, typing. */
final class LoginTesting {

    static final String DEVICE = "5f3a9c2e8b7d4016";
    static final String PHONE = "13912345678";

    private LoginTesting() {
    }

    /**
     * A fresh app process on this device: the device's id (what MyApplication sends as
     * commonDevice), and the screens' code countdowns and NetHelper's flag back at their start
     * values (Robolectric keeps the app's static fields from one test to the next).
     */
    static void fresh() {
        // The device id is set on every run so it equals DEVICE, the id that user() puts into
        // commonDevices and that registration is expected to record.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE);
        ShadowToast.reset();
        ShadowDialog.reset();
        // Every static below is put back to its start value, or a countdown started in one test
        // would still block the code button in the next.
        NetHelper.autoRelogin = true;
        setStatic(ForgetPwdActivity.class, "countDownStartTime", -1L);
        setStatic(InputValidCodeActivity.class, "lastSendTime", -1L);
        setStatic(InputValidCodeActivity.class, "lastSendPhone", null);
        setStatic(RegistStepOneActivity.class, "lastCodeSentTime", -1L);
        setStatic(SMSLoginPresenter.class, "lastSendTime", -1L);
    }

    /**
     * The fields are private, hence reflection. A renamed or missing field fails the test with an
     * AssertionError instead of leaving stale state behind.
     */
    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A user registered earlier, on this device as a common device or not. */
    static State.User user(String phone, String password, boolean commonDevice) {
        State.User user = new State.User();
        user.phone = phone;
        user.password = password;
        if (commonDevice) {
            user.commonDevices.add(DEVICE);
        }
        // Users are keyed by phone, so a second call with the same phone replaces the first user.
        Host.server().state.users.put(phone, user);
        return user;
    }

    /**
     * Only sets the text. No focus change happens, so checks that run on focus loss need
     * PasswordTest.phone instead.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
