package cn.zaldarix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.HomeApi;
import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.CitiesActivity;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.views.letterIndex4ListView.SideBar;
import cn.zaldarix.handsomedog.R;

/** Jobs J14 (city), J19 (share) and J20 (retry overlay), then the city match and cache. */
@RunWith(RobolectricTestRunner.class)
public class CityShareJobsTest {

    /**
     * The order in which the side bar is read: a letter at index i is touched at y = (i + 0.5) *
     * height / 27, the middle of its slot.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    /**
     * Captures System.out from construction until stop(); cityMatchCacheAndNoFix swaps in a new
     * one partway through so that only later requests count.
     */
    private Kit.Log log;

    @Before
    public void setUp() {
        Host.prepare();
        // The selected city is static app state, so a choice made in one test would otherwise
        // reach the next.
        MyApplication.clearSelectedCity();
        log = new Kit.Log();
    }

    @After
    public void tearDown() {
        Host.closeAll();
        // Restores System.out, so the next test's Log wraps the real stream rather than this one.
        log.stop();
    }

    /**
     * Tapping Home's city label must launch CitiesActivity, or Host.follow fails the test.
     */
    private static CitiesActivity openCities() {
        HomeActivity home = Kit.firstHome();
        Host.click(home, R.id.tv_city);
        CitiesActivity cities = Host.follow(home, CitiesActivity.class);
        Host.later(300); // the located city is asked for after 300 ms
        return cities;
    }

    /**
     * The list holds one more position than the server has cities; the checks read cities from
     * position 1 on.
     */
    private static City row(ListView list, int position) {
        return (City) list.getItemAtPosition(position);
    }

    @Test // J14
    public void pickACityFromTheList() {
        // more cities than a screen holds, as the server lists them (by id, not by letter)
        String[] names = {"邯郸市", "哈尔滨市", "海口市", "合肥市", "呼和浩特市", "贵阳市", "昆明市", "南京市", "南宁市", "青岛市",
                "沈阳市", "苏州市", "天津市", "武汉市", "西安市", "厦门市", "郑州市", "珠海市"};
        // One initial per name, taken by substring(i, i + 1), so 18 letters for 18 names; name 5,
        // 贵阳市, gets G. That puts it out of letter order after the H names, so the sort check below
        // has something to do.
        String initials = "HHHHHGKNNQSSTWXXZZ";
        for (int i = 0; i < names.length; i++) {
            HomeApi.City city = new HomeApi.City();
            city.cityId = "9" + i;
            city.cityName = names[i];
            city.initial = initials.substring(i, i + 1);
            Kit.api().cities.add(city);
        }
        CitiesActivity cities = openCities();
        final ListView list = (ListView) cities.findViewById(R.id.listview_cities);
        final int count = Kit.api().cities.size();
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All the server's cities, seeded and added, plus the one extra position.
                return list.getCount() == count + 1;
            }
        });
        // Adjacent initials never decrease, so the app sorted the list by letter rather than
        // keeping the server's id order.
        for (int i = 2; i <= count; i++) {
            assertTrue(row(list, i - 1).initial.compareTo(row(list, i).initial) <= 0);
        }
        final GridLayout hot = (GridLayout) cities.findViewById(R.id.gl_container);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hot.getChildCount() == 3;
            }
        });
        assertEquals("广州市", ((TextView) hot.getChildAt(0)).getText().toString());
        // The current-city header shows the place from Host.prepare's test location.
        Host.awaitText(cities.findViewById(R.id.rl_current_city).findViewById(R.id.tv_city), "北京市");
        // the letter bar puts the first city of the letter at the top
        SideBar bar = (SideBar) cities.findViewById(R.id.sidebar);
        // For N, index 13: y = 13.5 * height / 27, which is half the bar's height.
        float y = (LETTERS.indexOf('N') + 0.5f) * bar.getHeight() / LETTERS.length();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        Host.idle();
        // The first visible row is an N city and the row above it is K, so the jump landed on the
        // first city of N.
        assertEquals("N", row(list, list.getFirstVisiblePosition()).initial);
        assertEquals("K", row(list, list.getFirstVisiblePosition() - 1).initial);
        // Scans from position 1, because position 0 holds no City.
        int shanghai = 1;
        while (!"上海市".equals(row(list, shanghai).cityName)) {
            shanghai++;
        }
        // The row view is built fresh by the adapter, since the row may lie off screen.
        list.performItemClick(list.getAdapter().getView(shanghai, null, list), shanghai, shanghai);
        assertEquals("310100", MyApplication.currentCity.cityId);
        assertTrue(cities.isFinishing());
        // A Home started anew reads the chosen city into its label.
        HomeActivity home = Host.start(HomeActivity.class);
        Host.awaitText(home.findViewById(R.id.tv_city), "上海市");
    }

    /** J14 checks: the own city clears the choice (suffixes stripped), a day's cache, no fix. */
    @Test
    public void cityMatchCacheAndNoFix() {
        // A seeded city is selected beforehand so that clearing the choice can be observed.
        HomeApi.City shanghai = Kit.api().cities.get(3);
        City chosen = new City();
        chosen.cityId = shanghai.cityId;
        chosen.cityName = shanghai.cityName;
        MyApplication.setSelectedCity(chosen);
        // The fix names the city without the 市 suffix, so matching it against 北京市 needs the suffix
        // stripped.
        LocationClient.setTestLocation(39.915, 116.404, "北京", "北京市东城区东长安街");
        CitiesActivity cities = Host.start(CitiesActivity.class);
        Host.later(300);
        final GridLayout hot = (GridLayout) cities.findViewById(R.id.gl_container);
        final ListView first = (ListView) cities.findViewById(R.id.listview_cities);
        Host.awaitText(cities.findViewById(R.id.rl_current_city).findViewById(R.id.tv_city), "北京");
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the seed's lists are present here: 3 hot cities and 6 list positions.
                return hot.getChildCount() == 3 && first.getCount() == 6;
            }
        });
        // Picking the city the device is in clears the choice (no city id) instead of selecting
        // it.
        Host.click(hot.getChildAt(1)); // 北京市
        assertTrue(cities.isFinishing());
        assertTrue(MyApplication.currentCity.cityId == null || MyApplication.currentCity.cityId.isEmpty());
        // within a day the lists come from the cache
        log.stop();
        log = new Kit.Log();
        cities = Host.start(CitiesActivity.class);
        Host.later(300);
        final ListView list = (ListView) cities.findViewById(R.id.listview_cities);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 6;
            }
        });
        // No /city/ path was requested since the new log began, so both lists came from the cache.
        assertFalse(log.text().contains("/city/"));
        // Selects the city again, so the header tap below has a choice to clear.
        MyApplication.setSelectedCity(chosen);
        View header = cities.findViewById(R.id.rl_current_city);
        Host.awaitText(header.findViewById(R.id.tv_city), "北京");
        Host.click(header);
        assertTrue(cities.isFinishing());
        assertTrue(MyApplication.currentCity.cityId == null || MyApplication.currentCity.cityId.isEmpty());
        // no fix: one more try, then "定位失败"
        LocationClient.clearTestLocation();
        cities = Host.start(CitiesActivity.class);
        Host.later(300);
        final ListView rows = (ListView) cities.findViewById(R.id.listview_cities);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getCount() == 6;
            }
        });
        // With no fix, tapping row 2 ends in the "定位失败" toast and the screen stays open.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        Host.toast("定位失败");
        assertFalse(cities.isFinishing());
    }

    @Test // J19
    public void shareACampaign() {
        // The share screen's code comes from the logged-in user's entry in the server's
        // shareCodes.
        State.User user = Host.login();
        // The extra key is spelled "campaginId", as the screen reads it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("campaginId", "A1");
        ShareActivity share = Host.start(ShareActivity.class, intent);
        Host.awaitText(share.findViewById(R.id.tv_share_code), Kit.api().shareCodes.get(user.phone));
        assertEquals("您得20元租车代金券,Ta得8折首单折扣券", Host.text(share, R.id.tv_money));
        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_money_unit).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.tv_rebate).getVisibility());
        // The test device has no WeChat client, so the share tap ends in this toast.
        Host.clickToast(share, R.id.pll_share2circle, "您还未安装微信客户端");
        // an ended campaign: the server's message, then the screen closes
        share = Host.start(ShareActivity.class, intent.putExtra("campaginId", "A0"));
        Dialog ended = Host.dialog("活动已结束");
        // Dismissing the server's message with the left button closes the screen.
        Host.click(ended.findViewById(R.id.btn_dialog_left));
        assertTrue(share.isFinishing());
    }

    @Test // J20
    public void noNetworkOverlayRetries() {
        State.User user = Host.login();
        // -1 removes the active network, so MimeActivity's first request fails.
        Host.network(-1);
        final MimeActivity mime = Host.start(MimeActivity.class);
        final Callable<Boolean> overlay = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mime.findViewById(R.id.fl_top) != null;
            }
        };
        Host.await(overlay);
        // The overlay's root is the parent of fl_top; its message and retry button sit beneath it.
        View noNet = (View) mime.findViewById(R.id.fl_top).getParent();
        assertEquals(mime.getString(R.string.check_net), ((TextView) noNet.findViewById(R.id.tv)).getText().toString());
        // The network has to be back before the retry tap, or the retry fails again.
        Host.network(ConnectivityManager.TYPE_WIFI);
        Host.click(noNet.findViewById(R.id.btn));
        // The phone label filling in shows that the retry loaded the user.
        Host.awaitText(mime.findViewById(R.id.tv_phone), user.phone);
        assertEquals(null, mime.findViewById(R.id.fl_top));
        // check: other codes only toast their message
        mime.showRequestError("ec0000", "参数错误", null);
        Host.toast("参数错误");
        assertEquals(null, mime.findViewById(R.id.fl_top));
    }
}
