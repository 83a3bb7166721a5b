/*
 * Robolectric tests for IDRegisterActivity's steps: the ID scan, the licence photo with its class
 * and expiry, the other-card photo, the upload, skipping after registration, and resubmitting a
 * rejected licence from Profile. Each step is driven by tapping a view and then handing the
 * started screen's result back through ShadowActivity, the way the system would. The helpers are
 * static and package-visible, so other login tests can reuse them. Each test starts from
 * Host.prepare followed by LoginTesting.fresh.
 */
package cn.zaldarix.app.login;

import static cn.zaldarix.app.Host.intent;
import static cn.zaldarix.app.Host.str;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.activity.person.ProfileActivity;
import cn.zaldarix.handsomedog.R;
import com.kernal.passport.sdk.CameraActivity;

@RunWith(RobolectricTestRunner.class)
public class IdUploadTest {

    @Before
    public void setUp() {
        Host.prepare();
        LoginTesting.fresh();
    }

    /** What RegistStepOneActivity / ProtocolFragment send after registering. */
    static IDRegisterActivity fromRegistration(String otherPicType) {
        // With otherPicType "0" no other card is needed, so the extras describing it are only
        // added for other types; type "1" makes rl_4 visible, which gives the 4-step flow.
        Intent intent = intent(IDRegisterActivity.class).putExtra("isComefromRegist", true)
                .putExtra("otherPicType", otherPicType);
        if (!otherPicType.equals("0")) {
            intent.putExtra("otherPicDesc", "请拍摄工作证正面照片").putExtra("otherPicFist", "1")
                    .putExtra("otherPicFistContent", "单位名称").putExtra("otherPicSecond", "0");
        }
        return Host.start(IDRegisterActivity.class, intent);
    }

    /** A picture file, as a camera leaves it. */
    static File picture(File file) {
        // Creates any missing folders, then writes a blank 64x40 PNG. An IO failure becomes an
        // AssertionError so the test fails instead of going on without the file.
        file.getParentFile().mkdirs();
        try {
            ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Taps the view and hands the started screen's result back, as the system does. */
    static void result(Activity activity, int id, int resultCode, Intent data) {
        Host.click(activity, id);
        // Takes the screen that the tap started for a result and delivers resultCode and data to
        // it; idling lets the screen's result handling run.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        Host.idle();
    }

    /** The ID scan through the Kernal CameraActivity, whose licence check refuses; its answer goes back. */
    static void scan(Activity activity) {
        Host.click(activity, R.id.iv_idcard_re_button);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The scan must use request code 119 with nMainId 2.
        assertEquals(119, started.requestCode);
        assertEquals(2, started.intent.getIntExtra("nMainId", 0));
        // The scanner's activity is actually built with the intent it was sent; the result code
        // and intent it sets are what the screen receives back.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(camera).getResultCode(),
                shadowOf(camera).getResultIntent());
        Host.idle();
    }

    /** A photo with the system camera into the file the screen names. */
    static void photo(Activity activity, int id) {
        Host.click(activity, id);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The picture is written to the EXTRA_OUTPUT path before RESULT_OK is returned with null
        // data, just as the system camera leaves a photo.
        android.net.Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        Host.idle();
    }

    /** Licence class (the first, C1) and expiry date through the two pickers. */
    static void licence(Activity activity, String expiry) {
        // Confirms the first entry in the class picker, then picks the expiry at midnight.
        Host.click(activity, R.id.rl_license_touch1);
        Dialog types = ShadowDialog.getLatestDialog();
        Host.click(types.findViewById(R.id.tv_sure1));
        Host.pickTime(expiry + " 00:00");
    }

    /**
     * A green backdrop is how these tests tell that the step's button is ready to use.
     */
    static boolean green(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.touch_bg_green;
    }

    /** J37: the scanner's licence check refuses: no fields filled, the screen asks to scan again. */
    @Test
    public void idScanIsRefused() {
        IDRegisterActivity register = fromRegistration("0");
        assertFalse(green(register, R.id.btn_idcard_next));
        // Toasts are reset so showedToast only sees the toasts from this scan.
        ShadowToast.reset();
        scan(register);
        assertTrue(ShadowToast.showedToast("授权验证失败，无法识别证件"));
        assertEquals(str(R.string.scan_id), ShadowToast.getTextOfLatestToast());
        assertEquals("", Host.text(register, R.id.et_idcard_name));
        assertEquals("", Host.text(register, R.id.et_idcard_number));
        // the step still goes on, for the name and number typed by hand
        assertTrue(green(register, R.id.btn_idcard_next));
    }

    /** J38: licence photo, class and expiry, then the other card of the 4-step flow. */
    @Test
    public void licenceAndOtherCardPhotos() {
        IDRegisterActivity register = fromRegistration("1");
        assertEquals(View.VISIBLE, register.findViewById(R.id.rl_4).getVisibility());
        scan(register);
        Host.click(register, R.id.btn_idcard_next);
        assertEquals(View.VISIBLE, register.findViewById(R.id.in_license).getVisibility());
        photo(register, R.id.iv_license_re_button);
        assertNotNull(((ImageView) register.findViewById(R.id.iv_license_re)).getDrawable());
        licence(register, "2031-06-30");
        assertEquals("C1", Host.text(register, R.id.tv_license_model));
        assertEquals("2031-06-30", Host.text(register, R.id.tv_license_data));
        assertTrue(green(register, R.id.btn_license_next));
        Host.click(register, R.id.btn_license_next);
        assertEquals(View.VISIBLE, register.findViewById(R.id.in_othercards).getVisibility());
        assertEquals("请拍摄工作证正面照片", Host.text(register, R.id.tv_othercards_show_example));
        photo(register, R.id.iv_othercards_re_button);
        assertTrue(green(register, R.id.btn_othercards_next));
    }

    /** J39: the 3-step upload after a refused scan: the ID picture is missing, so nothing is sent. */
    @Test
    public void uploadWithoutScannedId() {
        State.User user = Host.login();
        IDRegisterActivity register = fromRegistration("0");
        scan(register);
        // Name and number are typed by hand, so the scanned ID picture, which the upload needs,
        // never exists.
        LoginTesting.type(register, R.id.et_idcard_name, "张三");
        LoginTesting.type(register, R.id.et_idcard_number, "110101199005120034");
        Host.click(register, R.id.btn_idcard_next);
        photo(register, R.id.iv_license_re_button);
        licence(register, "2031-06-30");
        Host.clickToast(register, R.id.btn_license_next, "身份证图片不存在或者已被删除，请重新扫描！");
        assertFalse(register.isFinishing());
        // Nothing reached the server: both statuses are still null.
        assertNull(user.idStatus);
        assertNull(user.driverStatus);
    }

    /** J40: from registration: "not now" → Home; back → give up? continue stays, give up → Home. */
    @Test
    public void skipAfterRegistering() {
        IDRegisterActivity register = fromRegistration("0");
        Host.click(register, R.id.tv_ignore);
        Intent home = shadowOf(register).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // "Not now" goes to Home with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        register.onBackPressed();
        Dialog dialog = Host.dialog(str(R.string.give_up_sure));
        // The right button means continue: the dialog closes and nothing is started. The left
        // button means give up and goes to Home.
        Host.click(dialog.findViewById(R.id.btn_dialog_right));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(register).getNextStartedActivity());
        register.onBackPressed();
        Host.click(Host.dialog(str(R.string.give_up_sure)).findViewById(R.id.btn_dialog_left));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    /** J41: Profile's ID row after a failed licence: the licence step only; Profile's picture is the one sent, and a
     *  second resubmission's under a URL of its own. */
    @Test
    public void resubmitRejectedLicence() throws Exception {
        State.User user = Host.login();
        // The ID is already approved, so only the licence step is shown. Each round marks the
        // licence as rejected again with an older expiry.
        user.idStatus = "1";
        String earlier = null;
        for (int round = 0; round < 2; round++) {
            user.driverStatus = "2";
            user.effective = "2030-01-01";
            ProfileActivity profile = Host.start(ProfileActivity.class);
            Host.awaitText(profile, R.id.tv_idcard_status, str(R.string.audit_fail));
            Host.click(profile, R.id.rl_id_card);
            IDRegisterActivity register = Host.follow(profile, IDRegisterActivity.class);
            assertEquals(View.GONE, register.findViewById(R.id.tv_ignore).getVisibility());
            assertEquals(View.GONE, register.findViewById(R.id.in_id).getVisibility());
            assertEquals(View.VISIBLE, register.findViewById(R.id.in_license).getVisibility());
            photo(register, R.id.iv_license_re_button);
            licence(register, "2031-06-30");
            Host.clickToast(register, R.id.btn_license_submit, "上传成功！");
            assertEquals("1", user.idStatus);
            assertEquals("0", user.driverStatus);
            assertEquals("2031-06-30", user.effective);
            // The file on external storage must match the fetched driverCardPic byte for byte.
            File sent = new File(android.os.Environment.getExternalStorageDirectory(), "feezu/licensesPic.png");
            assertArrayEquals(java.nio.file.Files.readAllBytes(sent.toPath()), Host.fetch(user.driverCardPic));
            // earlier is null in the first round; in the second it must differ from the first
            // round's URL.
            assertNotEquals(earlier, user.driverCardPic);
            earlier = user.driverCardPic;
        }
    }
}
