/*
 * Robolectric tests that drive HomeActivity against a fake backend through Host and Kit: they
 * click views, then check the next Intent the activity starts, the dialogs and toasts it shows and
 * what it writes to shared preferences. setUp resets shared state before every test and tearDown
 * closes the screens and stops the request log, so no test depends on another's leftovers. Most
 * tests first change the fake server's data through Kit.api() (companies, banners, campaigns,
 * notices) and only then start or resume Home, because Home reads that data when it comes up. The
 * counts passed to log.settle grow within a test, one gifts or notification request per Home start
 * or resume.
 */
package cn.zaldarix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.HomeApi;
import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.CitiesActivity;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.PushMsgServer;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothKeyPresenter;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ResetPwdActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.fragment.gifts.GiftsFragment;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.handsomedog.R;

/** Jobs J04-J13 and J21 on HomeActivity, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Request log made fresh for each test; the settle calls name a route and how many requests to
     * it the test has caused so far.
     */
    private Kit.Log log;

    @Before
    public void setUp() {
        Host.prepare();
        // Start every test with no picked city, so the city label comes from location and not from
        // an earlier test's pick.
        MyApplication.clearSelectedCity();
        // A static flag, so it is set again for every test instead of trusting whatever an earlier
        // test left.
        NetHelper.autoRelogin = true;
        log = new Kit.Log();
    }

    @After
    public void tearDown() {
        Host.closeAll();
        log.stop();
    }

    /**
     * Only for explicit intents: an implicit one such as the ACTION_VIEW or settings intents has
     * no component, and getComponent() would be null here, so those are checked by action instead.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Reads the visibility anew on each call, so Host.await can poll it until a view that depends
     * on a network reply turns visible.
     */
    private static Callable<Boolean> visible(final HomeActivity home, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    @Test // J04
    public void rentButtonFollowsThePayMode() {
        // The first click sees the fake company's default charge type "0", which must lead to the
        // time-rental screen with that type as an extra.
        HomeActivity home = Host.start(HomeActivity.class);
        Host.click(home, R.id.bt_wyzc);
        Intent rental = Host.nextStarted(home);
        assertEquals(DividTimeRentalActivity2.class.getName(), started(rental));
        assertEquals("0", rental.getStringExtra("orderChargeType"));
        // Changing the server's company between clicks; the second click must route by the new
        // value "1" to the pay-after screen and store "1" in preferences.
        Kit.api().companies.get("YWX00001").orderChargeType = "1";
        Host.click(home, R.id.bt_wyzc);
        assertEquals(PayAfterMapActivity.class.getName(), started(Host.nextStarted(home)));
        assertEquals("1", Host.prefs().getString("orderChargeType", ""));
    }

    @Test // J05
    public void runningOrderShowsTheVehicleKey() {
        Host.login();
        // A running order for the logged-in user, created before Home starts so its first request
        // already finds it.
        State.Order order = Host.order(null, "2");
        HomeActivity home = Host.start(HomeActivity.class);
        // The key button only shows after the order reply arrives, so the test polls rather than
        // checking at once.
        Host.await(visible(home, R.id.bt_key));
        assertEquals(View.GONE, home.findViewById(R.id.bt_wyzc).getVisibility());
        // Home hands the order id to the key presenter, which keeps it; entriesByLoginState relies
        // on that saved id when offline.
        assertEquals(order.orderId, BluetoothKeyPresenter.getInstance(home).getSavedOrderId());
        Host.click(home, R.id.bt_key);
        Intent control = Host.nextStarted(home);
        assertEquals(VehicleControlActivity2.class.getName(), started(control));
        assertEquals(order.orderId, control.getStringExtra("orderId"));
        assertTrue(control.getBooleanExtra("homeStart", false));
    }

    @Test // J06
    public void bookingAndOrderEntries() {
        Host.login();
        HomeActivity home = Host.start(HomeActivity.class);
        Host.click(home, R.id.book);
        Intent book = Host.nextStarted(home);
        assertEquals(DividTimeRentalActivity2.class.getName(), started(book));
        assertTrue(book.getBooleanExtra("book", false));
        assertEquals("HomeActivity", book.getStringExtra("activityName"));
        Host.click(home, R.id.order);
        assertEquals(OrdersManageActivity.class.getName(), started(Host.nextStarted(home)));
    }

    @Test // J07
    public void weakPasswordLeadsToReset() {
        Host.login();
        // The flag must be in preferences before Home starts, since the weak-password dialog is
        // expected right after startup.
        Host.prefs().edit().putBoolean("weak_pwd", true).commit();
        HomeActivity home = Host.start(HomeActivity.class);
        Dialog dialog = Host.dialog("您的密码过于简单，请修改密码");
        // The left button must both close the dialog and open the reset screen.
        Host.click(dialog.findViewById(R.id.btn_dialog_left));
        assertFalse(dialog.isShowing());
        assertEquals(ResetPwdActivity.class.getName(), started(Host.nextStarted(home)));
    }

    @Test // J08
    public void cityLabelGpsPromptAndPicker() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, Home is expected to still show the located city and also offer a snackbar
        // to turn GPS on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HomeActivity home = Host.start(HomeActivity.class);
        Host.awaitText(home, R.id.tv_city, "北京市");
        assertEquals("打开GPS提升定位准确度,现在开启?", Host.text(home, R.id.snackbar_text));
        home.findViewById(R.id.snackbar_action).performClick();
        // The settings screen is opened by action, so this intent is checked by action rather than
        // class name.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, Host.nextStarted(home).getAction());
        Host.click(home, R.id.tv_city);
        assertEquals(CitiesActivity.class.getName(), started(Host.nextStarted(home)));
    }

    @Test // J09
    public void bannerShowsServerPicturesAndOpensTheirLinks() {
        Host.login();
        HomeActivity home = Host.start(HomeActivity.class);
        // tv_fenmu holds the number of banners shown: three on the server, but only two count
        // because the third is marked invalid.
        Host.awaitText(home, R.id.tv_fenmu, "2"); // banner3 is not valid
        Host.await(Kit.giftsShown(home));
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_ad);
        pager.setCurrentItem(1);
        // After each setCurrentItem the test clicks the pager's first child and expects the
        // current banner's action: item 1 is a web link opened with ACTION_VIEW, item 0 a campaign
        // opened in ShareActivity with its id.
        Host.click(pager.getChildAt(0));
        Intent outside = Host.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.example.com/spring", outside.getDataString());
        pager.setCurrentItem(0);
        Host.click(pager.getChildAt(0));
        Intent share = Host.nextStarted(home);
        assertEquals(ShareActivity.class.getName(), started(share));
        assertEquals("A1", share.getStringExtra("campaginId"));
        // fenzi shows the 1-based position: item 0 reads "1", and after the automatic advance to
        // item 1 it reads "2".
        Host.awaitText(home, R.id.fenzi, "2"); // the 5 s auto-advance
    }

    @Test // J10
    public void newCampaignsShowTheGiftsOverlayOnce() throws Exception {
        // Built with a controller instead of Host.start so this same instance can be paused and
        // resumed later, which is how a campaign added while Home stays open is tested.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        Host.await(Kit.giftsShown(home));
        // Three pages for the three live campaigns, and each campaign id is stored under its
        // type's key (share, recharge, register); those keys are what keep a seen campaign from
        // popping up again.
        assertEquals(3, HomeActivity.giftsPager.getAdapter().getCount());
        assertEquals("A1", Host.prefs().getString("gifts_share", ""));
        assertEquals("A2", Host.prefs().getString("gifts_recharge", ""));
        assertEquals("A3", Host.prefs().getString("gifts_register", ""));
        assertEquals(R.drawable.gifts_dismiss, shadowOf(((ImageView) HomeActivity.giftsView.findViewById(R.id.iv_gifts_dismiss))
                .getDrawable()).getCreatedFromResId());
        Host.click(HomeActivity.giftsView.findViewById(R.id.iv_gifts_dismiss));
        // Dismissing detaches the overlay; giftsView and giftsPager are static fields of
        // HomeActivity, read here without holding an activity.
        assertNull(HomeActivity.giftsView.getParent());
        // a campaign started while Home stays open comes first on resume; each page shows its own campaign
        HomeApi.Campaign recharge = new HomeApi.Campaign();
        recharge.campaignId = "A5";
        recharge.campaignType = "5";
        recharge.popPic = "";
        recharge.beginTime = "2018-04-01 00:00";
        recharge.endTime = "2099-12-31 23:59";
        Kit.api().campaigns.add(recharge);
        Host.login();
        // Kept to tell the overlay made on resume apart from the dismissed one.
        View first = HomeActivity.giftsView;
        screen.pause().resume();
        // Both conditions are needed: only a new view instance that is shown proves the resume
        // built a fresh overlay.
        Host.await(() -> HomeActivity.giftsView != first && Kit.giftsShown(home).call());
        ViewPager pager = HomeActivity.giftsPager;
        // GiftsFragment's private field is read by reflection to learn which campaign each page
        // holds.
        Field gift = GiftsFragment.class.getDeclaredField("gifts");
        gift.setAccessible(true);
        // The new campaign is expected first, followed by the three already seen, in their earlier
        // order.
        String[] campaigns = {"A5", "A1", "A2", "A3"};
        for (int i = 0; i < campaigns.length; i++) {
            pager.setCurrentItem(i);
            Host.idle();
            // After idling, the fragment for position i is taken from the adapter; the parent
            // check proves its view is attached to this pager and not a stale page.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(pager, page.getView().getParent());
            assertEquals(campaigns[i], ((GiftsBean) gift.get(page)).campaignId);
        }
        pager.setCurrentItem(0);
        Host.idle();
        // The help icon on the type "5" page must open the balance screen.
        Host.click(((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.iv_help));
        assertEquals(BalanceActivity.class.getName(), started(Host.nextStarted(home)));
        // check: nothing new next time (A5 has ended) -> no overlay
        Kit.api().campaigns.remove(recharge);
        HomeActivity again = Host.start(HomeActivity.class);
        // Third gifts request of the test: setup, resume and this start.
        log.settle("/campaign/gifts", 3);
        assertFalse(Kit.giftsShown(again).call());
        // a gifts reply without data (though A5 runs again): Home stays up, with no overlay
        Kit.api().campaigns.add(recharge);
        // The original handler is read from the server's private route map so it can be put back
        // in the finally block, even when an assertion fails.
        Map<String, BackendServer.Handler> routes = ReflectionHelpers.getField(Host.server(), "routes");
        BackendServer.Handler gifts = routes.get("/campaign/gifts");
        // A handler that returns null stands for a gifts reply with no data; Home must neither
        // show the overlay nor finish.
        Host.server().route("/campaign/gifts", call -> null);
        try {
            HomeActivity bare = Host.start(HomeActivity.class);
            log.settle("/campaign/gifts", 4);
            assertFalse(Kit.giftsShown(bare).call());
            assertFalse(bare.isFinishing());
        } finally {
            Host.server().route("/campaign/gifts", gifts);
        }
        // This screen was built outside Host, so it is taken through pause, stop and destroy here.
        screen.pause().stop().destroy();
    }

    @Test // J11
    public void newNoticeShowsOnce() throws Exception {
        Kit.firstHome();
        Dialog notice = Host.dialog("还车前请确认车窗已关闭、物品已带走。");
        assertEquals("温馨提示", Host.text(notice, R.id.tv_dialog_title));
        Host.click(notice.findViewById(R.id.btn_dialog_left));
        assertFalse(notice.isShowing());
        // Closing the notice stores its id; a later Home compares against it.
        assertEquals("N2", Host.prefs().getString("notification_id", ""));
        // Dialogs shown so far; after the second Home's notification request settles, the count
        // must be unchanged, so a stored notice id means no dialog.
        int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        Host.start(HomeActivity.class);
        log.settle("/system/notification", 2);
        assertEquals(shown, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }

    @Test // J12
    public void unreadMessagesShowTheDot() {
        // A push message as the push SDK delivers it to the app's receiving service.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushMsgServer.class).setAction(PushMsgServer.ACTION_RECEIVE)
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MSG_ID, "M1")
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_TITLE, "还车提醒")
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE, "您的订单即将到期");
        // Robolectric only records started services and does not run them, so each service intent
        // is run here on a built instance.
        Robolectric.buildService(PushMsgServer.class, push).create().startCommand(0, 1);
        HomeActivity home = Host.start(HomeActivity.class);
        // Home starts several services; the loop skips them until the unread query. If none is
        // found, getNextStartedService returns null and the test fails.
        Intent query = shadowOf(home).getNextStartedService();
        while (!PushMsgServer.ACTION_QUERY_UNREAD.equals(query.getAction())) {
            query = shadowOf(home).getNextStartedService();
        }
        Robolectric.buildService(PushMsgServer.class, query).create().startCommand(0, 2);
        Host.idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_red_dot).getVisibility());
        assertEquals(R.drawable.toshare, shadowOf(((ImageView) home.findViewById(R.id.iv_toshare)).getDrawable()).getCreatedFromResId());
        Host.click(home, R.id.iv_toshare);
        assertEquals(ActAndMessageActivity.class.getName(), started(Host.nextStarted(home)));
        // check: an empty message list hides the dot
        Robolectric.buildService(PushMsgServer.class, new Intent(RuntimeEnvironment.getApplication(), PushMsgServer.class)
                .setAction(PushMsgServer.ACTION_DELETE)).create().startCommand(0, 3);
        Robolectric.buildService(PushMsgServer.class, new Intent(RuntimeEnvironment.getApplication(), PushMsgServer.class)
                .setAction(PushMsgServer.ACTION_QUERY)).create().startCommand(0, 4);
        Host.idle();
        assertEquals(View.GONE, home.findViewById(R.id.iv_red_dot).getVisibility());
    }

    @Test // J13
    public void backTwiceWithin3sLeaves() {
        HomeActivity home = Host.start(HomeActivity.class);
        String quit = home.getString(R.string.quit_app);
        home.onBackPressed();
        Host.toast(quit);
        // check: after 3 s the first press is forgotten
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        Host.toast(quit);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test // J21
    public void secondTapWithin500msIsDropped() {
        HomeActivity home = Host.start(HomeActivity.class);
        View city = home.findViewById(R.id.tv_city);
        // Host.click then an immediate performClick: two taps well within 500 ms, of which only
        // one may start a screen.
        Host.click(city);
        city.performClick();
        Host.idle();
        assertNotNull(shadowOf(home).getNextStartedActivity());
        // getNextStartedActivity consumes what it returns, so a second null proves only one
        // activity was started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** J04 J08 J09 J10 J11 checks: the server or the device gives nothing. */
    @Test
    public void fallbacksWhenNothingComes() throws Exception {
        HomeApi api = Kit.api();
        // An empty charge type stands for a missing value; the rent button must then only toast
        // and start nothing.
        api.companies.get("YWX00001").orderChargeType = "";
        api.notices.clear();
        api.campaigns.clear();
        for (HomeApi.Banner banner : api.banners) {
            banner.valid = "0";
        }
        // With no test location there is no fix, so the location-failure dialog is expected.
        LocationClient.clearTestLocation();
        HomeActivity home = Host.start(HomeActivity.class);
        Dialog noFix = Host.dialog(home.getString(R.string.loc_fail));
        assertEquals(home.getString(R.string.notice), Host.text(noFix, R.id.tv_dialog_title));
        // With every server banner invalid, Home falls back to three built-in ads.
        Host.awaitText(home, R.id.tv_fenmu, "3"); // the asset ads
        log.settle("/campaign/gifts", 1);
        assertFalse(Kit.giftsShown(home).call());
        Host.toast("notification is null!");
        Host.clickToast(home, R.id.bt_wyzc, "orderChargeType is null.");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** J05 J06 J07 J09 checks: logged out, logged in without a password, offline with a saved key. */
    @Test
    public void entriesByLoginState() {
        // firstHome returns a logged-out Home; the order entry must send the user to login,
        // carrying the orders screen as target.
        HomeActivity home = Kit.firstHome();
        Host.click(home, R.id.order);
        Intent login = Host.nextStarted(home);
        assertEquals(LoginActivity.class.getName(), started(login));
        assertEquals(OrdersManageActivity.class.getName(), login.getStringExtra("target"));
        // banner: urlType 1 opens app pages (Balance/Share need a login), other types nothing
        HomeApi.Banner mime = Kit.api().banners.get(0);
        mime.appInnerUrlFlag = "0";
        Kit.api().banners.get(1).urlType = "1";
        Kit.api().banners.get(1).appInnerUrlFlag = "1";
        // The third banner becomes valid with type "3", which must do nothing when clicked; this
        // also lifts the banner count to three.
        Kit.api().banners.get(2).valid = "1";
        Kit.api().banners.get(2).urlType = "3";
        home = Host.start(HomeActivity.class);
        Host.awaitText(home, R.id.tv_fenmu, "3");
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_ad);
        Host.click(pager.getChildAt(0));
        assertEquals(MimeActivity.class.getName(), started(Host.nextStarted(home)));
        pager.setCurrentItem(1);
        Host.click(pager.getChildAt(0));
        // Type "1" with the in-app flag set needs a login, so the logged-out user is sent to
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), started(Host.nextStarted(home)));
        pager.setCurrentItem(2);
        Host.click(pager.getChildAt(0));
        assertNull(shadowOf(home).getNextStartedActivity());
        // logged in without a weak password: no weak-password dialog
        Host.login();
        Host.order(null, "2");
        Host.prefs().edit().putBoolean("weak_pwd", false).commit();
        // Only dialogs shown after this point are checked, so earlier tests' dialogs in the same
        // list don't count.
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        home = Host.start(HomeActivity.class);
        Host.await(visible(home, R.id.bt_key));
        // Waits for all replies so a late weak-password dialog would already be in the list.
        Host.netIdle();
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs().subList(dialogs,
                org.robolectric.shadows.ShadowDialog.getShownDialogs().size())) {
            assertNull(Host.withText(dialog.getWindow().getDecorView(), "您的密码过于简单，请修改密码"));
        }
        // offline (-1): the key of the saved order
        String saved = BluetoothKeyPresenter.getInstance(home).getSavedOrderId();
        Host.network(-1);
        home = Host.start(HomeActivity.class);
        Host.await(visible(home, R.id.bt_key));
        Host.click(home, R.id.bt_key);
        assertEquals(saved, Host.nextStarted(home).getStringExtra("orderId"));
    }
}
