/*
 * Exercises screens reached after login: the history order list and its detail, the H5 charging
 * page with its charger-code capture and typed-code screens, the vehicle-code scan screen, and the
 * credit score result screen. Each test starts from Host.prepare and Host.login, and the logged-in
 * State.User is kept so a test can change it before a screen loads it. Screens that fill in
 * asynchronously are polled with Host.await until a view shows data. Screens that start others are
 * checked through the recorded start intent and its extras. Hardware steps are replaced by direct
 * calls: the capture handler is fed a decoded string, and the barcode view's result callback is
 * handed a decode message.
 */
package cn.zaldarix.app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.google.zxing.client.android.Intents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import backend.EnterpriseApi;
import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.exiangxing.HistoryOrdersActivity;
import cn.zaldarix.app.activity.exiangxing.HistoryOrdersDetailActivity;
import cn.zaldarix.app.activity.h5lanzhou.H5Activity;
import cn.zaldarix.app.activity.h5lanzhou.InputCodeActivity;
import cn.zaldarix.app.activity.h5lanzhou.scan.feedback.CaptureActivityHandler;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.activity.qrcode.CustomScanAct;
import cn.zaldarix.app.activity.zhima.ZhiMaActivity;
import cn.zaldarix.handsomedog.R;

/** J141–J146: e享行 history, the charging H5 page and its scans, the vehicle code scan, Zhima credit. */
@RunWith(RobolectricTestRunner.class)
public class ScanAndMoreTest {

    /**
     * Returned by Host.login; authorisedScoreShownWithoutSdk sets its zmScore before MimeActivity
     * loads the user.
     */
    private State.User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = Host.login();
    }

    @Test
    public void j141_tripHistoryAndDetail() {
        final HistoryOrdersActivity history = Host.start(HistoryOrdersActivity.class);
        // The list fills asynchronously, so the test waits for the first row before laying it out.
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) history.findViewById(R.id.my_recycler)).getAdapter().getItemCount() > 0;
            }
        });
        RecyclerView list = EnterpriseTest.laidOut(history, R.id.my_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 holds order EX20240612002 from the backend's trips, the same order the detail
        // text starts with below.
        assertEquals("EX20240612002", EnterpriseTest.rowText(list, 0, R.id.tv_code));
        assertEquals("车辆牌照：京B22222", EnterpriseTest.rowText(list, 0, R.id.tv_license));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final HistoryOrdersDetailActivity detail = Host.follow(history, HistoryOrdersDetailActivity.class);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The detail text is filled later, so the test waits for its order-number label to
                // appear.
                return Host.text(detail, R.id.tv_history_detail).contains("订单编号");
            }
        });
        String text = Host.text(detail, R.id.tv_history_detail);
        assertTrue(text, text.startsWith("订单编号：EX20240612002"));
        assertTrue(text, text.contains("行驶里程：120公里") && text.contains("结算金额：¥268.00"));
    }

    @Test
    public void tripHistoryEmptyAndMissingId() {
        // The first trip is kept aside so it can be added back after the list is emptied, leaving
        // exactly one trip for the second half.
        EnterpriseApi.Trip trip = EnterpriseApi.current.trips.get(0);
        EnterpriseApi.current.trips.clear();
        HistoryOrdersActivity none = Host.start(HistoryOrdersActivity.class);
        Host.await(EnterpriseTest.groundShows(none, R.id.ll_warning));
        assertEquals("尚未有历史订单", Host.text(none, R.id.tv_warning_title));

        // An empty orderId is treated like a missing one: the tap shows a toast instead of opening
        // the detail.
        trip.orderId = "";
        EnterpriseApi.current.trips.add(trip);
        final HistoryOrdersActivity history = Host.start(HistoryOrdersActivity.class);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) history.findViewById(R.id.my_recycler)).getAdapter().getItemCount() > 0;
            }
        });
        EnterpriseTest.laidOut(history, R.id.my_recycler).findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.toast("order id is null.");
    }

    /**
     * Polls until the page's last loaded URL starts with the prefix, then returns the whole URL.
     */
    private static String loaded(final WebView page, final String prefix) {
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf(page).getLastLoadedUrl();
                return url != null && url.startsWith(prefix);
            }
        });
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void j142_chargingPageAndScan() {
        H5Activity h5 = Host.start(H5Activity.class);
        WebView page = (WebView) h5.findViewById(R.id.webView);
        String home = loaded(page, "https://wechat.charging.example/home/map?token=");
        // Adding 6, the length of "token=", gives everything after it; for "…map?token=H5abc" the
        // token is "H5abc".
        String token = home.substring(home.indexOf("token=") + 6);
        assertTrue(token.startsWith("H5"));
        // Asks the page for a scan, which starts CaptureActivity.
        h5.getScanResult();
        Intent scan = shadowOf(h5).getNextStartedActivity();
        assertEquals(cn.zaldarix.app.activity.h5lanzhou.CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Result code 1 with the code in the "Data" extra, the same result CaptureActivity itself
        // returns in j143.
        shadowOf(h5).receiveResult(scan, 1, new Intent().putExtra("Data", "CP 01/2"));
        String charger = loaded(page, "https://wechat.charging.example/chargers/");
        // The code is URL-encoded into the path (a space becomes %20, a slash %2F), and the same
        // token is appended as a query.
        assertTrue(charger, charger.startsWith("https://wechat.charging.example/chargers/CP%2001%2F2?token=H5"));
        h5.backToNative();
        assertTrue(h5.isFinishing());
    }

    @Test
    public void chargingConfigErrorToast() {
        // Removes the cookie both from the config preferences and from the static SessionStore
        // field, so neither copy can be used when the page asks for its configuration.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().remove("cookie").commit();
        cn.zaldarix.app.net.SessionStore.cookie = null;
        Host.start(H5Activity.class);
        Host.toast("ec00044:");
    }

    private static cn.zaldarix.app.activity.h5lanzhou.CaptureActivity capture() {
        cn.zaldarix.app.activity.h5lanzhou.CaptureActivity capture = Host.start(cn.zaldarix.app.activity.h5lanzhou.CaptureActivity.class);
        // The surface callback is invoked by hand so the capture screen runs its preview setup.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.capture_preview)).getHolder());
        return capture;
    }

    @Test
    public void j143_scanChargerCode() {
        cn.zaldarix.app.activity.h5lanzhou.CaptureActivity capture = capture();
        ImageView torch = (ImageView) capture.findViewById(R.id.iv_light);
        // Each click toggles the torch image between the on and off drawables.
        torch.performClick();
        assertEquals(R.drawable.torch_on, shadowOf(torch.getDrawable()).getCreatedFromResId());
        torch.performClick();
        assertEquals(R.drawable.torch_off, shadowOf(torch.getDrawable()).getCreatedFromResId());
        // Hands the decoder's result straight to the handler; true means it was delivered.
        assertTrue(CaptureActivityHandler.deliverDecoded("CP0001"));
        Host.idle();
        assertTrue(capture.isFinishing());
        // A decoded code finishes the screen with result code 1 and the code in "Data", the shape
        // H5Activity receives in j142.
        assertEquals(1, shadowOf(capture).getResultCode());
        assertEquals("CP0001", shadowOf(capture).getResultIntent().getStringExtra("Data"));
    }

    @Test
    public void typedChargerCode() {
        cn.zaldarix.app.activity.h5lanzhou.CaptureActivity capture = capture();
        capture.findViewById(R.id.tv_input).performClick();
        Intent input = shadowOf(capture).getNextStartedActivity();
        InputCodeActivity typing = Host.start(InputCodeActivity.class, input);
        ((EditText) typing.findViewById(R.id.et_serial_number)).setText(" CP0002 ");
        typing.findViewById(R.id.btn_input_confirm).performClick();
        assertEquals(1, shadowOf(typing).getResultCode());
        // The typed screen's result is passed back to the capture screen with the same request
        // intent, and the capture screen forwards the code as its own result.
        shadowOf(capture).receiveResult(input, 1, shadowOf(typing).getResultIntent());
        assertEquals("CP0002", shadowOf(capture).getResultIntent().getStringExtra("Data"));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void j144_vehicleCodeScanOrType() throws Exception {
        CustomScanAct scan = Host.start(CustomScanAct.class);
        CheckBox light = (CheckBox) scan.findViewById(R.id.cb_light);
        light.setChecked(true);
        assertEquals(Color.parseColor("#8fbe3d"), light.getCurrentTextColor());
        // the camera is a device: its decoder hands the scan view a decoded code; the speaker beeps
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Any data source reports a 200 ms duration with no preparation delay, so the beep
                // can be played under the shadow player.
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
        Object barcodeView = ((DecoratedBarcodeView) scan.findViewById(R.id.dbv_custom)).getBarcodeView();
        // The barcode view's private result callback is read by reflection and sent the
        // zxing_decode_succeeded message with a QR result, the message a real decode would post.
        Handler.Callback decoded = ReflectionHelpers.getField(barcodeView, "resultCallback");
        decoded.handleMessage(Message.obtain(null, R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result("V1001", null, null, BarcodeFormat.QR_CODE), null)));
        Host.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // A scanned code is returned with RESULT_OK under the zxing result key.
        assertEquals("V1001", shadowOf(scan).getResultIntent().getStringExtra(Intents.Scan.RESULT));

        CustomScanAct typed = Host.start(CustomScanAct.class);
        Host.click(typed, R.id.tv_input_code);
        // Committing with an empty input shows a toast and returns nothing.
        Host.click(typed, R.id.tv_commit);
        Host.toast("请输入车辆编号");
        ((EditText) typed.findViewById(R.id.et_inputcode)).setText("V2002");
        Host.click(typed, R.id.tv_commit);
        // A typed code uses a different result code, 233, and a different key, "scanResult", than
        // a scanned one.
        assertEquals(233, shadowOf(typed).getResultCode());
        assertEquals("V2002", shadowOf(typed).getResultIntent().getStringExtra("scanResult"));
    }

    @Test
    public void j145_zhimaRefusedBySdk() {
        MimeActivity mime = Host.start(MimeActivity.class);
        Host.awaitText(mime, R.id.tv_phone, Host.PHONE);
        Host.click(mime, R.id.zhi_ma_rl);
        ZhiMaActivity result = Host.follow(mime, ZhiMaActivity.class);
        // With the default logged-in user, the tap ends on the failure screen whose description
        // joins the service message and the score-line hint.
        assertEquals("认证失败", Host.text(result, R.id.authorize_tv));
        assertEquals("芝麻信用授权服务不可用;，600分以上才能享受免保证金的特权哟", Host.text(result, R.id.authorize_desc_tv));
    }

    @Test
    public void authorisedScoreShownWithoutSdk() {
        // 580 is below the 600 line, so the screen reports success but keeps the hint and shows
        // the middle description.
        user.zmScore = "580";
        MimeActivity mime = Host.start(MimeActivity.class);
        Host.awaitText(mime, R.id.tv_phone, Host.PHONE);
        Host.click(mime, R.id.zhi_ma_rl);
        ZhiMaActivity result = Host.follow(mime, ZhiMaActivity.class);
        assertEquals("认证成功", Host.text(result, R.id.authorize_tv));
        assertEquals("600分以上才能享受免保证金的特权哟", Host.text(result, R.id.authorize_desc_tv));
        assertEquals("信用中等", ReflectionHelpers.getField(result.findViewById(R.id.zhima_view), "description"));
    }

    /**
     * Starts the result screen directly with a score, a fixed score line of 600, a message and the
     * success flag.
     */
    private static ZhiMaActivity zhima(String score, boolean success) {
        Intent intent = Host.intent(ZhiMaActivity.class);
        intent.putExtra("score", score);
        intent.putExtra("scoreLine", "600");
        intent.putExtra("msg", "授权成功");
        intent.putExtra("isSuccess", success);
        return Host.start(ZhiMaActivity.class, intent);
    }

    /** J146; an empty score counts as 350 on the gauge and against the score line. */
    @Test
    public void j146_creditResultAndUseCar() {
        MimeActivity mime = Host.start(MimeActivity.class);
        ZhiMaActivity result = zhima("720", true);
        assertEquals("恭喜您获得了免保证金的特权", Host.text(result, R.id.authorize_desc_tv));
        // 720 is at or above the 600 line, so the privilege text replaces the hint, and the gauge
        // targets 720.
        assertEquals(720, (int) ReflectionHelpers.getField(result.findViewById(R.id.zhima_view), "targetScore"));
        assertEquals("信用极好", ReflectionHelpers.getField(result.findViewById(R.id.zhima_view), "description"));
        Host.click(result, R.id.use_car_commit);
        // Using the car opens PayAfterMapActivity and also finishes the MimeActivity started at
        // the top of the test.
        assertEquals(PayAfterMapActivity.class.getName(), Host.nextStarted(result).getComponent().getClassName());
        assertTrue(mime.isFinishing());

        result = zhima("", true);
        // An empty score is drawn as 350 on the gauge and, being below 600, gets the hint.
        assertEquals(350, (int) ReflectionHelpers.getField(result.findViewById(R.id.zhima_view), "targetScore"));
        assertEquals("600分以上才能享受免保证金的特权哟", Host.text(result, R.id.authorize_desc_tv));
        Host.click(result, R.id.zhima_back);
        assertTrue(result.isFinishing());
    }
}
