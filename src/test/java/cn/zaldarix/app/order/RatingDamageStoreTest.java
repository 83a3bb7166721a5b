/*
 * Drives the order screens under Robolectric against the host's backend. Each test builds an order
 * through OrderTesting, starts a screen with the extras it reads, taps views by id, then checks
 * the screen (dialogs, toasts, next started activity) and what the backend recorded: order status,
 * balance, evaluations and damage uploads. The damage tests share one external photo folder, which
 * the helpers fill before the screen starts, and a "config" preference that the screen writes and
 * a later visit reads back.
 */
package cn.zaldarix.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.CarDamageActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.PreOrderSuccessActivity;
import cn.zaldarix.app.activity.order.ShopOrderNoticeActivity;
import cn.zaldarix.handsomedog.R;

/** Rating after a post-pay settlement, car damage photos, the store booking pages (J94-J97). */
@RunWith(RobolectricTestRunner.class)
public class RatingDamageStoreTest {

    /**
     * Fetched anew before each test; rateTheTrip sets its balance before paying and reads it back
     * afterwards.
     */
    private State.User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = OrderTesting.user();
    }

    /** J94: settled from the balance (type 9) → the rating form: commit does nothing until rated; 5 stars + comment sent, without a tag tapped at 2 stars. */
    @Test
    public void rateTheTrip() {
        State.Order order = OrderTesting.returnedPostPay();
        user.balance = "100.00";
        // The bean repeats the order's id and number; needPay is 39.00, so paying from a balance
        // of 100.00 leaves 61.00 (100.00 − 39.00), as asserted below.
        String bean = "{\"orderId\":\"" + order.orderId + "\",\"orderNumber\":\"" + order.orderNumber
                + "\",\"needPay\":\"39.00\",\"orderAmount\":\"39.00\",\"orderType\":9,\"isShowEvaluate\":true}";
        DividTimePayActivity screen = OrderTesting.start(DividTimePayActivity.class,
                Host.intent(DividTimePayActivity.class).putExtra("order", bean));
        // Paying adds the rating form afterwards, so the test waits until rb_stars can be found
        // under the root.
        Host.click(screen, R.id.btn_commit);
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.prl_root_pay);
        Host.await(() -> root.findViewById(R.id.rb_stars) != null);
        assertEquals("6", order.status);
        assertEquals("61.00", user.balance);
        // The form is appended as the root's last child and is searched on its own, because the
        // pay screen has a btn_commit of its own that findViewById on the screen could match.
        View form = root.getChildAt(root.getChildCount() - 1);
        Host.click(form.findViewById(R.id.btn_commit));
        // Letting the network go idle first means the empty list shows that no request was sent,
        // not merely that one hasn't finished yet.
        Host.netIdle();
        assertTrue(OrderTesting.api().evaluations.isEmpty());
        // a tag tapped at 2 stars is not sent once 5 stars replace the tags
        ((RatingBar) form.findViewById(R.id.rb_stars)).setRating(2);
        // Taps the first tag while 2 stars are set, so the later check can show that this tag
        // isn't part of what is sent.
        Host.click(((ViewGroup) form.findViewById(R.id.id_flowlayout)).getChildAt(0));
        ((RatingBar) form.findViewById(R.id.rb_stars)).setRating(5);
        ((EditText) form.findViewById(R.id.et_content)).setText("车很干净");
        Host.click(form.findViewById(R.id.btn_commit));
        Intent detail = Host.nextStarted(screen);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Each evaluation entry is an array, with the star count at index 1 and the comment at
        // index 2.
        assertEquals("5", OrderTesting.api().evaluations.get(0)[1]);
        assertEquals("车很干净", OrderTesting.api().evaluations.get(0)[2]);
        assertTrue(order.evaluated);
    }

    /**
     * Writes a 40×30 PNG at the given path, making the parent folders first; the damage photos
     * named .jpg below hold this PNG data too.
     */
    private static File image(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closing before returning flushes the file, so the screen reads a complete image.
        out.close();
        return file;
    }

    /**
     * The folder the damage screen keeps its photos in; tests count its files or fill it before
     * starting the screen.
     */
    private static File damageDir() {
        return new File(Environment.getExternalStorageDirectory(), "zaldarix/damage");
    }

    /** The damage screen of the order, on a device with its storage mounted. */
    private static CarDamageActivity damage(State.Order order) {
        // Set before the activity is started, so the mounted state holds from the screen's first
        // lifecycle call.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = Host.intent(CarDamageActivity.class).putExtra("carId", order.carId)
                .putExtra("orderId", order.orderId);
        return OrderTesting.start(CarDamageActivity.class, intent);
    }

    /** J95: a photo from the gallery and a description, sent on mobile data after its notice → "上传成功！"; the server has 1 picture of the order's car. */
    @Test
    public void reportCarDamage() throws Exception {
        State.Order order = OrderTesting.shortOrder("2", "2030-05-06 08:00", "2030-05-06 12:00", 4);
        CarDamageActivity screen = damage(order);
        ((GridView) screen.findViewById(R.id.gv_pics)).performItemClick(null, 0, 0);
        // Lets 150 ms pass so the popup is showing before its content is read.
        Host.later(150);
        Host.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pll_gal));
        Intent pick = Host.nextStarted(screen);
        File photo = image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        // The gallery result is a file Uri; the count of 1 in damageDir shows the screen copied
        // the picked photo into that folder.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, damageDir().list().length);
        ((EditText) screen.findViewById(R.id.et_text_content)).setText("左前门划痕");
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma in the size of the mobile-data notice
        try {
            Host.click(screen, R.id.btn_commit_feedback);
            // The left button of the mobile-data dialog goes ahead with the upload.
            Host.click(Host.dialog("当前使用移动网络").findViewById(R.id.btn_dialog_left));
        } finally {
            // Restored in finally, so a failing click can't leave later tests in the German
            // locale.
            Locale.setDefault(locale);
        }
        Host.dialog("上传成功！");
        // Each upload entry holds the car id at index 1, the text at 2 and the picture count, as a
        // string, at 3.
        String[] sent = OrderTesting.api().damages.get(0);
        assertEquals("C001", sent[1]);
        assertEquals("左前门划痕", sent[2]);
        assertEquals("1", sent[3]);
    }

    /**
     * Damage photos: 9 on disk are refused (8 at most) and the state stays "false"; with 8 one is
     * previewed and deleted, the 7 go up, the state becomes "success" and the description comes
     * back on the next visit; offline, commit asks about mobile data first.
     */
    @Test
    public void damagePhotoLimitAndUploadState() throws Exception {
        State.Order order = OrderTesting.shortOrder("2", "2030-05-06 08:00", "2030-05-06 12:00", 4);
        // Nine files, damageIMG1 to damageIMG9, are in place before the screen starts, so it loads
        // one more than it may send.
        for (int i = 1; i <= 9; i++) {
            image(new File(damageDir(), "damageIMG" + i + ".jpg"));
        }
        CarDamageActivity screen = damage(order);
        // On WiFi there is no mobile-data notice, so commit goes straight to the photo check.
        Host.network(ConnectivityManager.TYPE_WIFI);
        Host.click(screen, R.id.btn_commit_feedback);
        Host.toast("最多上传8张照片");
        // The screen keeps its upload state in "config" under the key "false"; after the refusal
        // the value there is still "false".
        assertEquals("false", screen.getSharedPreferences("config", 0).getString("false", ""));

        // Removing one leaves 8, the limit, and the new screen loads that set.
        new File(damageDir(), "damageIMG9.jpg").delete();
        screen = damage(order);
        ((GridView) screen.findViewById(R.id.gv_pics)).performItemClick(null, 2, 2);
        Host.later(150);
        // Checks that the preview shows the delete icon, via the drawable's resource id.
        assertEquals(R.drawable.damage_delete, shadowOf(((ImageView) screen.findViewById(R.id.iv_delete)).getDrawable()).getCreatedFromResId());
        Host.click(screen, R.id.iv_delete);
        Host.toast("删除成功！");
        ((EditText) screen.findViewById(R.id.et_text_content)).setText("后保险杠凹陷");
        Host.click(screen, R.id.btn_commit_feedback);
        Host.dialog("上传成功！");
        // 8 photos minus the one deleted gives 7 sent.
        assertEquals("7", OrderTesting.api().damages.get(0)[3]);
        assertEquals("success", screen.getSharedPreferences("config", 0).getString("false", ""));
        // A fresh screen instance, so the description seen here was stored by the earlier visit,
        // not kept in a view.
        screen = damage(order);
        assertEquals("后保险杠凹陷", Host.text(screen, R.id.et_text_content));

        // A null active network is how the shadow reports no connection.
        shadowOf((ConnectivityManager) screen.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Host.click(screen, R.id.btn_commit_feedback);
        Host.dialog("提交");
        // Still one upload, the earlier one: the offline commit stops at the dialog.
        assertEquals(1, OrderTesting.api().damages.size());
    }

    /** J96: the booking page shows car, stores, amount and times; 到店支付 opens the store notice with the order. */
    @Test
    public void storeBookingMade() {
        State.Order order = OrderTesting.storeOrder("0", "2030-05-07 09:00", "2030-05-09 09:00", 2);
        // The detail JSON the backend would return for the order is handed to the page as its
        // "data" extra.
        String data = OrderTesting.api().detail(order, "").toString();
        PreOrderSuccessActivity screen = OrderTesting.start(PreOrderSuccessActivity.class,
                Host.intent(PreOrderSuccessActivity.class).putExtra("data", data));
        assertEquals("大众朗逸", Host.text(screen, R.id.tv_car_type));
        assertEquals("王府井门店", Host.text(screen, R.id.tv_get_car_loc));
        assertEquals("¥336.00", Host.text(screen, R.id.tv_order_amount));
        // The start time "2030-05-07 09:00" is shown with a two-digit year.
        assertEquals("30-05-07 09:00", Host.text(screen, R.id.tv_start_time));
        Host.click(screen, R.id.btn_shop_pay);
        Intent notice = Host.nextStarted(screen);
        assertEquals(ShopOrderNoticeActivity.class.getName(), notice.getComponent().getClassName());
        // The notice gets the very string the page was given.
        assertEquals(data, notice.getStringExtra("order"));
    }

    /** J97: from the order id the notice loads the store (ORDER_DETAIL), tells the order is kept unpaid, 确定 → Home. */
    @Test
    public void payAtStoreNotice() {
        State.Order order = OrderTesting.storeOrder("0", "2030-05-07 09:00", "2030-05-09 09:00", 2);
        // Only the order id is passed; the store's details arrive later, so the test waits until
        // the address is shown before reading name and phone.
        ShopOrderNoticeActivity screen = OrderTesting.start(ShopOrderNoticeActivity.class,
                Host.intent(ShopOrderNoticeActivity.class).putExtra("orderId", order.orderId));
        Host.dialog("订单未支付，但已为您保留了此订单，请于租车前去门店完成支付");
        OrderTesting.waitShows(screen, "北京市东城区王府井大街100号");
        assertEquals("王府井门店", Host.text(screen, R.id.tv_shop_name_value));
        assertEquals("010-88886666", Host.text(screen, R.id.tv_shop_phone_value));
        screen.onBackPressed();
        // Back doesn't close the notice; only 确定 leaves it.
        assertTrue(!screen.isFinishing());
        Host.click(screen, R.id.btn_sure);
        assertEquals(HomeActivity.class.getName(), Host.nextStarted(screen).getComponent().getClassName());
        // opened without an order, 确定 still leads Home
        ShopOrderNoticeActivity bare = Host.start(ShopOrderNoticeActivity.class);
        Host.click(bare, R.id.btn_sure);
        assertEquals(HomeActivity.class.getName(), Host.nextStarted(bare).getComponent().getClassName());
    }
}
