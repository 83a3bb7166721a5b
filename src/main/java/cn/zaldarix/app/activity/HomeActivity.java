/*
 * Drives the app's home screen: it finds the views, wires the buttons to widgetClick, and fills a
 * banner ViewPager either from server carousel pictures or, when those are missing or all invalid,
 * from image files in the app assets. Each onResume asks the server again for the pay mode, the
 * user's current order, gift campaigns and a notice. It also restarts the banner timer, refreshes
 * the located city and may prompt for GPS, and onPause cancels that timer. The banner adapter, the
 * Timer and bannerHandler share bannerViews, bannerMode and currentPage, so bannerViews must be
 * rebuilt and the adapter notified before the timer moves pages. EventBus message events toggle a
 * red dot, and a second back press within three seconds calls ActivityStack.finishAll.
 */
package cn.zaldarix.app.activity;

import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.ActMessage;
import cn.zaldarix.app.activity.actmsg.ActMessageEvents;
import cn.zaldarix.app.activity.actmsg.PushMsgServer;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.bluetoothPresenter.BluetoothKeyPresenter;
import cn.zaldarix.app.activity.discount.DiscountActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.enterprise.EnterpriseApplyActivity;
import cn.zaldarix.app.activity.enterprise.UnderVerifyActivity;
import cn.zaldarix.app.activity.h5lanzhou.H5Activity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ResetPwdActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.adapter.GiftsFragmentNewAdapter;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.bean.SwapShowPic;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.AppUtils2;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.app.tools.UserStore;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    /**
     * Static so the gifts overlay can be removed from it both in onResume and by the overlay's own
     * close button; findViews reassigns it, so it always points at the root of the most recently
     * set-up HomeActivity.
     */
    public static RelativeLayout rootLayout;
    /**
     * Overlay inflated by showGifts when its type is "2"; onResume removes the previous one from
     * rootLayout before loadGifts may add a new one.
     */
    public static View giftsView;
    public static ViewPager giftsPager;
    /**
     * Log tag for Logger calls; static so the static isGpsEnabled can use it as well.
     */
    private static final Object TAG3 = HomeActivity.class.getSimpleName();

    /**
     * Page dots inside the gifts overlay; showGifts finds them and setDotImages switches their
     * drawables, so they are null until an overlay has been built.
     */
    private ImageView dot1, dot2, dot3;
    /**
     * Asset streams opened by loadAds on its worker thread; the finally block there closes each
     * one that was opened.
     */
    private InputStream[] adStreams;
    private Drawable adDrawable;
    private ImageView adImageView;
    /**
     * Drawables decoded from the asset images; loadAds reuses the list and clears it before each
     * load.
     */
    private ArrayList<Drawable> adDrawables;
    private CoordinatorLayout snackbarContainer;
    private ImageView redDot;
    /**
     * Server carousel pictures with invalid entries already removed; in banner mode 1 entry i
     * backs bannerViews entry i.
     */
    private List<SwapShowPic> swapPics;
    private ImageView titleLogo;
    private CommonDialog pwdDialog;
    public View statusBar;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Zero-based index of the shown banner page; onPageSelected sets it, the timer message
     * increments it, and banner clicks take it modulo the list size.
     */
    int currentPage = 0;
    /**
     * Compared with "3" when the order button is tapped; while it holds any other value, a
     * logged-in user goes straight to OrdersManageActivity.
     */
    private String authStatus = "";

    @Override
    protected int getLayoutId() {
        // Arms the one-time GPS Snackbar; onResume clears the flag when it shows the prompt, so
        // later resumes of the same instance do not ask again.
        gpsPromptPending = true;
        return R.layout.activity_home4;
    }

    @Override
    public void initView() {
        StatService.start(this);

        // Enables the onEventMainThread handlers below; onDestroy unregisters, and the two calls
        // must stay paired.
        EventBus.getDefault().register(this);

        PrefsUtils.putString(this, "poiInfo", "");//每次打开程序的时候清空一下poiInfo的值
        // Resets the stored pay mode to "0" until loadChargeTypeAndJump(1), run in onResume,
        // stores the server's value.
        PrefsUtils.putString(getApplicationContext(), "orderChargeType", "0");

        // findViews must run first because adjustStatusBar and initBanner use the fields it fills;
        // loadSwapPics runs last since its callback rebuilds the bannerViews list that initBanner
        // creates.
        findViews();
        // 调整状态栏占位高度
        adjustStatusBar();
        initBanner();
        loadSwapPics();
    }

    private void adjustStatusBar() {
        // Only on full-screen devices: the status bar becomes transparent and the placeholder view
        // is grown to the system bar height so content starts below it. The cast assumes the
        // placeholder's parent is a LinearLayout.
        if (AppUtils2.isFullScreenDevice()) {
            AppUtils.setTransparentStatusBar(this);
            int systemBarHeight = AppUtils.getSystemBarHeight(this, 0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            layoutParams.height = systemBarHeight;
            statusBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fetches carousel pictures and keeps only those whose valid flag is "1". If any remain the
     * banner switches to mode 1; a null body, an empty or all-invalid list, or a tips response
     * falls back to loadAds, which shows asset images in mode 0. Example: three pictures flagged
     * "1", "0", "1" leave two banner pages.
     */
    private void loadSwapPics() {
        NetHelper.request(this, ApiUrls.SWAP_SHOW_PIC, null, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (data != null) {
                    swapPics = JsonUtils.parseList(data, SwapShowPic[].class);
                    if (swapPics != null && swapPics.size() > 0) {
                        //去除无效图片
                        for (Iterator<SwapShowPic> iterable = swapPics.iterator(); iterable.hasNext(); ) {
                            SwapShowPic p = iterable.next();
                            if (!"1".equals(p.getValid())) {
                                iterable.remove();
                            }
                        }
                        if (swapPics.size() > 0) {
                            setBannerMode(1);
                        } else {
                            loadAds();
                        }
                        // Returning here keeps the fallback call to loadAds below from running
                        // after a list was handled.
                        return;
                    }

                }
                loadAds();
            }

            // A tips reply from the server also falls back to the asset images, so the banner is
            // not left without pages.
            @Override
            public void onTips(String errorCode, String message) {
                super.onTips(errorCode, message);
                loadAds();
            }
        });
    }


    /**
     * Sets the three overlay dots in order; the gifts pager listener calls it so only the selected
     * page's dot uses the selected drawable. The dots must already have been found by showGifts.
     */
    private void setDotImages(int resId1, int resId2, int resId3) {
        dot1.setImageResource(resId1);
        dot2.setImageResource(resId2);
        dot3.setImageResource(resId3);
    }

    private void refreshLocation() {
        locateCity();
    }


    /**
     * Shortens the name through StringUtils.ellipsize with "..." and 4 as arguments before
     * display; does nothing while cityText has not been found.
     */
    private void setCityName(String locCity) {
        if (null != cityText) {
            String prettyCityName = StringUtils.ellipsize(locCity, "...", 4);
            cityText.setText(prettyCityName);
        }
    }

    /**
     * 定位城市
     */
    private void locateCity() {
        // Requests one fix from the shared LocationHelper. When MyApplication.currentCity has a
        // cityId its name is shown; otherwise the located city is used, and the label stays
        // unchanged when the fix carries no city. A failed request leaves the label as it was.
        LocationHelper.getInstance(getApplication()).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onLocated(BDLocation bdLocation) {
                // Runs before the label logic so a fix with both coordinates at Double.MIN_VALUE
                // raises the failure dialog even when the label is then filled from currentCity.
                showLocationFailDialog(bdLocation);
                if (StringUtils.isEmpty(MyApplication.currentCity.cityId)) {
                    if (null != bdLocation && !StringUtils.isEmpty(bdLocation.getCity())) {
                        setCityName(bdLocation.getCity());
                    }
                } else {
                    setCityName(MyApplication.currentCity.cityName);
                }
            }
        });
    }


    /**
     * 提示用户定位失败
     */
    private void showLocationFailDialog(BDLocation location) {
        // Shows only when no dialog is already open and both coordinates equal Double.MIN_VALUE,
        // the values this code treats as a failed fix. Clearing locationDialog on confirm lets a
        // later failed fix show it again, while repeated failures before that add no second
        // dialog.
        if (null == locationDialog && null != location
            && location.getLatitude() == Double.MIN_VALUE && location.getLongitude() == Double.MIN_VALUE) {
            locationDialog = new CommonDialog(this, false);
            locationDialog.setTextsWithListeners(getString(R.string.notice), getString(R.string.loc_fail),
                getString(R.string.comfirm), null, new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onLeftClick() {
                        locationDialog.dismiss();
                        locationDialog = null;
                    }
                }, null);
            locationDialog.showTips();
        }
    }

    /**
     * Creates the empty bannerViews list the adapter reads, replaces ViewPager's private mScroller
     * by reflection so each page change takes 350 ms, attaches the adapter and listeners, and
     * picks the banner click targets for this app. If the reflection throws, the trace is printed
     * and the pager keeps its default scroller.
     */
    private void initBanner() {
        // Must exist before setAdapter below, because getCount reads its size.
        bannerViews = new ArrayList<>();
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");//NoSuchFieldException
            f.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(adPager.getContext(), new AccelerateInterpolator());
            f.set(adPager, mScroller);//IllegalAccessException
            mScroller.setDuration(350);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter starts with no pages; loadSwapPics or loadAds fills bannerViews and notifies
        // it later.
        adPager.setAdapter(bannerAdapter);

        // Every listener is this activity; widgetClick switches on these view ids to tell the
        // buttons apart.
        wyzcLayout.setOnClickListener(this);
        bookText.setOnClickListener(this);
        meText.setOnClickListener(this);
        orderText.setOnClickListener(this);
        taocanText.setOnClickListener(this);
        keyLayout.setOnClickListener(this);
        cityText.setOnClickListener(this);
        shareIcon.setOnClickListener(this);


        // 设置字体
        lineText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        pageIndexText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        pageCountText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

        adPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int pos) {

                // The label is one-based while currentPage stays zero-based; storing the position
                // keeps timer steps and click lookups in line with manual swipes.
                pageIndexText.setText(String.valueOf(pos + 1));
                currentPage = pos;
            }
        });

        // The app checks are tested in order and only the first match applies, so a build matching
        // several of them gets just the first branch's change.
        if (AppUtils.isChargePileApp(getApplicationContext())) {
            taocanText.setText("充电桩");
        } else if (AppUtils.isWechatBannerApp(getApplicationContext())) {
            // Link targets opened by openBannerUrl in banner mode 0; a click uses the entry at
            // currentPage modulo the array length.
            bannerUrls = new String[]{
                "https://mp.weixin.qq.com/s/CM91OGWnmGRy4nFIl80Vew",
                "http://mp.weixin.qq.com/s/q8_C2lPmAMK2vSzp1cMiaA",
                "http://mp.weixin.qq.com/s/3B7ig9TnURc4FFWEXdwSFg",
                "https://mp.weixin.qq.com/s/FDOPFxDW2-fcta33escU7A",
                "http://mp.weixin.qq.com/s/pqqv-qswCQnhQODb-ie-ZA",};
        } else if (AppUtils.isBookingClosedApp(getApplicationContext())) {
            bookText.setText("敬请期待");
            bookText.setTextColor(getResources().getColor(R.color.home_gray));
        } else if (AppUtils.isDefaultBannerApp(getApplicationContext()) || AppUtils.isPartnerBannerApp(getApplicationContext())) {
            // Class names rather than links: openBannerUrl matches them by their endings, so only
            // the final segment decides which screen opens.
            bannerUrls = new String[]{
                "cn.zaldarix.app.activity.person.mimeCenter.MimeActivity",
                "cn.zaldarix.app.activity.balance.BalanceActivity",
                "cn.zaldarix.app.activity.ShareActivity"};
        } else if (AppUtils.isMimeBannerApp(getApplicationContext())) {
            // The empty first and last entries make those pages do nothing on click, since
            // openBannerUrl ignores empty strings.
            bannerUrls = new String[]{"", "cn.zaldarix.app.activity.person.mimeCenter.MimeActivity", ""};
        }
        // Stays null for builds that set no targets, and mode-0 clicks then do nothing.
        if (bannerUrls != null && bannerUrls.length > 0) {
            bannerUrlList = Arrays.asList(bannerUrls);
        }
        titleLogo.setOnClickListener(this);
    }

    /**
     * Pages of the banner pager, shared by the adapter, the timer handler, setBannerMode and
     * loadAds; it must only change on the UI thread followed by notifyDataSetChanged.
     */
    private List<ImageView> bannerViews;

    /* ----------------广告---------------- */
    private String[] bannerUrls;
    private List<String> bannerUrlList;
    private LinearLayout wyzcLayout, keyLayout;
    private ViewPager adPager;
    private TextView taocanText, meText, orderText;
    private TextView bookText;
    private String orderId;

    /* --------------------------标题栏-------------------------- */
    private ImageView shareIcon;
    private TextView cityText;
    private TextView pageIndexText;
    private TextView pageCountText;
    private TextView lineText;


    /**
     * The casts assume the layout's view types. Electric builds relabel the book and order buttons
     * and swap their top drawables, giving each bounds from its minimum size because
     * setCompoundDrawables draws nothing without bounds.
     */
    private void findViews() {
        statusBar = (View) findView(R.id.view_bar);
        // Written to the static field, so a newer HomeActivity's root replaces an earlier one.
        rootLayout = (RelativeLayout) findView(R.id.prl_root);
        snackbarContainer = (CoordinatorLayout) findView(R.id.snackbar_container);

        pageIndexText = (TextView) findView(R.id.fenzi);
        pageCountText = (TextView) findView(R.id.tv_fenmu);
        lineText = (TextView) findView(R.id.line);

        cityText = (TextView) findView(R.id.tv_city);
        adPager = (ViewPager) findView(R.id.vp_ad);

        wyzcLayout = (LinearLayout) findView(R.id.bt_wyzc);
        bookText = (TextView) findView(R.id.book);
        meText = (TextView) findView(R.id.me);
        orderText = (TextView) findView(R.id.order);

        if (AppUtils.isElectricApp(getApplicationContext())) {
            bookText.setText("车辆充电");
            Drawable drawable = getResources().getDrawable(R.drawable.e_charge);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bookText.setCompoundDrawables(null, drawable, null, null);
            orderText.setText("预约用车");
            Drawable drawable2 = getResources().getDrawable(R.drawable.selector_home_yuyue);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            orderText.setCompoundDrawables(null, drawable2, null, null);
        }

        taocanText = (TextView) findView(R.id.taocan);
        keyLayout = (LinearLayout) findView(R.id.bt_key);

        shareIcon = (ImageView) findView(R.id.iv_toshare);
        redDot = (ImageView) findView(R.id.iv_red_dot);
        titleLogo = (ImageView) findView(R.id.iv_title_logo);
    }

    /**
     * Guarded because the EventBus handlers may fire before findViews has run.
     */
    private void setRedDotVisible(boolean visible) {
        if (null != redDot) {
            redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Any unread event turns the dot on; its contents are not read.
     */
    public void onEventMainThread(ActMessageEvents.UnreadEvent desc) {
        setRedDotVisible(true);
    }

    /**
     * The dot shows whether the delivered list holds any message; a null list counts as empty.
     */
    public void onEventMainThread(ActMessageEvents.MessageListEvent msgs) {
        List<ActMessage> lists = msgs.getMessages();
        if (lists == null || lists.size() == 0) {
            setRedDotVisible(false);
        } else {
            setRedDotVisible(true);
        }
    }

    /**
     * Hides the dot on every change, without checking what is still unread.
     */
    public void onEventMainThread(ActMessageEvents.MsgChangedEvent changedEvent) {
        setRedDotVisible(false);
    }

    /**
     * Each handled id returns at once. Login is judged by a non-empty "login_user" preference; a
     * missing login opens LoginActivity with the intended screen's class name under "target".
     */
    @Override
    public void widgetClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.iv_title_logo://切换环境
                // The logo only opens the environment screen when AppUtils allows switching;
                // otherwise the tap is ignored.
                if (AppUtils.isEnvSwitchEnabled()) {
                    openActivity(EnvSetActivity.class);
                }
                return;
            case R.id.iv_toshare://活动&消息
                openActivity(ActAndMessageActivity.class);
                return;
            case R.id.book:// 预约用车

                // Electric builds send this button to the H5 page, through login if needed; other
                // builds open the time-rental screen in booking mode, and the tap does nothing
                // when booking is closed.
                if (AppUtils.isElectricApp(this)) {
                    if (StringUtils.isEmpty(PrefsUtils.getString(getApplicationContext(), "login_user", ""))) {
                        bundle = new Bundle();
                        bundle.putString("target", H5Activity.class.getName());
                        openActivity(LoginActivity.class, bundle);
                    } else {
                        openActivity(H5Activity.class);
                    }
                } else {
                    if (!AppUtils.isBookingClosedApp(this)) {
                        bundle = new Bundle();
                        bundle.putBoolean("book", true);
                        bundle.putString("activityName", "HomeActivity");
                        openActivity(DividTimeRentalActivity2.class, bundle);
                    }
                }
                return;

            case R.id.order:// 预定购买
                // Electric builds swap the two buttons' roles, so this one opens booking there;
                // elsewhere a logged-in user reaches order management, or the enterprise status
                // check when authStatus is "3".
                if (AppUtils.isElectricApp(this)) {
                    bundle = new Bundle();
                    bundle.putBoolean("book", true);
                    bundle.putString("activityName", "HomeActivity");
                    openActivity(DividTimeRentalActivity2.class, bundle);
                } else {
                    if (StringUtils.isEmpty(PrefsUtils.getString(getApplicationContext(), "login_user", ""))) {
                        bundle = new Bundle();
                        bundle.putString("target", OrdersManageActivity.class.getName());
                        openActivity(LoginActivity.class, bundle);
                    } else {
                        if (authStatus.equals("3")) {
                            // Created here because showLoading calls methods on loadingDialog and
                            // expects it to exist.
                            loadingDialog = new LoadingDialog(this, "");
                            checkOrderEntry();
                        } else {
                            openActivity(OrdersManageActivity.class);
                        }
                    }
                }

                return;
            case R.id.tv_city:// 切换城市
                openActivity(CitiesActivity.class);
                return;
            // Codes 2, 3 and 4 make loadChargeTypeAndJump re-read the pay mode before opening the
            // matching screen; code 1 is the silent refresh used by onResume.
            case R.id.taocan:
                loadChargeTypeAndJump(3);
                return;
            case R.id.me:// 个人中心

                loadChargeTypeAndJump(4);
                return;
            case R.id.bt_key:// 车辆控制
                bundle = new Bundle();
                // orderId is set by checkLoginOrder and stays null until an order lookup or a
                // saved Bluetooth order id supplies one.
                bundle.putString("orderId", orderId);
                bundle.putBoolean("homeStart", true);
                openActivity(VehicleControlActivity2.class, bundle);
                return;
            case R.id.bt_wyzc:// 未有租车
                loadChargeTypeAndJump(2);
                return;
            default:
                break;
        }
    }

    /**
     * Asks the server for the enterprise verification status and routes on the returned string:
     * "0" opens the application form, "1" the pending screen, "2" and "3" only show a toast, and
     * other values do nothing. Every callback dismisses the loading dialog.
     */
    private void checkOrderEntry() {
        showLoading("请稍后...");
        NetHelper.request(this, ApiUrls.ENTERPRISE_STATUS, null, new ApiCallback() {

            @Override
            public void onError(VolleyError arg0) {
                dismissLoading();

            }

            @Override
            public void onTips(String errorCode, String msg) {
                ToastUtils.show(getApplicationContext(), "tips1");
                dismissLoading();

            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(getApplicationContext(), "tips2");
                dismissLoading();

            }

            @Override
            public void onSuccess(String result) {
                ToastUtils.show(getApplicationContext(), result);
                dismissLoading();

                switch (result) {
                case "0":// 跳转去认证
                    openActivity(EnterpriseApplyActivity.class);
                    break;
                case "1":// 跳去审核中页面
                    openActivity(UnderVerifyActivity.class);
                    break;
                case "2":
                    ToastUtils.show(getApplicationContext(), "跳转到审核成功页面.");
                    break;
                case "3":

                    ToastUtils.show(getApplicationContext(), "跳转到车辆列表页面.");

                    break;

                default:
                    break;
                }

            }
        });

    }

    private LoadingDialog loadingDialog;

    /**
     * Dismissing an already-shown dialog before show makes the new message appear on a fresh show;
     * loadingDialog must be non-null when this runs.
     */
    private void showLoading(String msg) {
        loadingDialog.setMessage(msg);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * Target page of the latest timer step, computed in bannerHandler from currentPage.
     */
    private int nextPage = 0;

    /**
     * Tolerates a dialog that was never created, so callbacks can call it unconditionally.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * Serves the ImageViews in bannerViews directly as page objects, which is why isViewFromObject
     * compares identity. In mode 1 each page loads its picture with Glide when instantiated; in
     * mode 0 the views already hold asset drawables. Clicks look up their target by currentPage,
     * not by the page's position.
     */
    private PagerAdapter bannerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View paramView, Object paramObject) {
            return paramView == paramObject;
        }

        @Override
        public int getCount() {
            // Read on every data change, so bannerViews must be updated before
            // notifyDataSetChanged is called.
            return bannerViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view itself becomes the page; destroyItem removes it from the container
            // again when the pager drops that page.
            final ImageView imageView = bannerViews.get(position);
            container.addView(imageView);
            if (bannerMode == 1) {
                // Depends on setBannerMode having built one view per entry of swapPics, so the
                // same index is valid in both lists.
                SwapShowPic p = swapPics.get(position);
                Glide.with(HomeActivity.this).load(p.getCarouselPic()).fitCenter().placeholder(R.drawable.swap_show_pic_default).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerMode == 1) {
                        if (null != swapPics && swapPics.size() > 0) {
                            // The modulo keeps the index inside the list when currentPage runs
                            // ahead of it; for example currentPage 3 with 3 pictures picks picture
                            // 0.
                            SwapShowPic p = swapPics.get(currentPage % swapPics.size());
                            String url = null;
                            // Type "1" maps the in-app flag to a class name that openBannerUrl
                            // resolves by suffix; type "2" passes the external URL through; any
                            // other type leaves url null and the tap does nothing.
                            if ("1".equals(p.getUrlType())) {
                                switch (p.getAppInnerUrlFlag()) {
                                    case "0":
                                        url = MimeActivity.class.getName();
                                        break;
                                    case "1":
                                        url = BalanceActivity.class.getName();
                                        break;
                                    case "2":
                                        url = ShareActivity.class.getName();
                                        break;
                                    default:
                                        break;
                                }
                            } else if ("2".equals(p.getUrlType())) {
                                url = p.getOutSideUrl();
                            }
                            if (!StringUtils.isEmpty(url)) {
                                //跳转
                                // 打开指定的链接
                                openBannerUrl(url);
                            }
                        }
                    } else if (bannerMode == 0) {
                        // Mode 0 uses the per-app targets set in initBanner with the same modulo
                        // lookup.
                        if (bannerUrlList != null && bannerUrlList.size() > 0) {
                            String urlLink = bannerUrlList.get(currentPage % bannerUrlList.size());// 拿到当前对应的url
                            Logger.debug(TAG3, "轮播图点击事件 url : " + urlLink);

                            // 打开指定的链接
                            openBannerUrl(urlLink);
                        }
                    } else if (bannerMode == -1) {
                        //重新加载轮播图
                        bannerViews.clear();
                        // Clearing the pages and notifying first removes the failure picture
                        // before the new request decides the mode.
                        bannerAdapter.notifyDataSetChanged();
                        loadSwapPics();
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView in instantiateItem so the same ImageView can be added again when
            // the page comes back.
            container.removeView((View) object);
        }
    };
    /**
     * Created on the main thread, so Timer ticks from a background thread reach the pager there.
     * Message 1 ends the back-press window; message 2 advances the banner.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Sent three seconds after a back press, so the next press shows the quit
                    // toast again instead of exiting.
                    backPressTime = -1;
                    break;

                case 2:
                    if (bannerViews != null && bannerViews.size() > 0) {
                        // Example with 3 pages: currentPage 1 becomes 2, nextPage 2, smooth
                        // scroll; currentPage 2 becomes 3, nextPage 0, so the pager jumps back
                        // without animation rather than scrolling across every page.
                        nextPage = (++currentPage) % bannerViews.size();
                        if (nextPage == 0) {
                            adPager.setCurrentItem(nextPage, false);
                        } else {
                            adPager.setCurrentItem(nextPage, true);
                        }
                        // Uses the same modulo so the label reads 1 after wrapping; onPageSelected
                        // then resets currentPage to the real position.
                        pageIndexText.setText(String.valueOf((currentPage % bannerViews.size()) + 1));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {

        super.onResume();

        // Code 1 refreshes the stored pay mode without a dialog and opens no screen.
        loadChargeTypeAndJump(1);
        checkLoginOrder();
        // Drops the overlay from the previous resume before loadGifts may add a new one.
        if(rootLayout != null && giftsView != null) {
            rootLayout.removeView(giftsView);
        }
        loadGifts("1");
        loadNotification();
        // onPause cancels this timer, so it is recreated on each resume; while bannerMode is still
        // -1 nothing starts here, and setBannerMode or loadAds starts it once pages exist.
        startBannerTimer();
        refreshLocation();
        // Prompts only when GPS is off and the prompt is still armed; the network provider's state
        // is logged but not considered.
        if (!isGpsEnabled(getApplication()) && gpsPromptPending) {
            gpsPromptPending = false;
            Snackbar.make(snackbarContainer, "打开GPS提升定位准确度,现在开启?", 3000).setAction("去设置", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLocationSettings(HomeActivity.this);
                }
            }).show();
        }

        // Asks the push service to query unread messages through the given action.
        startPushService();

        UserStore.refresh(getApplicationContext());

    }

    /**
     * Mode -1 never scrolls on its own. The task waits 5 s, then runs every 5 s on the Timer's own
     * thread, so it only posts message 2 for bannerHandler to move the pager.
     */
    private void startBannerTimer() {
        if (bannerMode >= 0) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    bannerHandler.sendEmptyMessage(2);
                }
            };
            timer.schedule(timerTask, 5000, 5000); // 延时ms后执行，ms后重复执行
        }
    }

    private void startPushService() {
        Intent intent = new Intent(HomeActivity.this, PushMsgServer.class);
        intent.setAction("cn.zaldarix.app.pushmsg.queryunread");
        startService(intent);
    }

    //GPS开关
    public static final boolean isGpsEnabled(Context context) {
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // 获取GPS信息
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
        boolean network = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        Logger.debug(HomeActivity.TAG3, "gps is " + gps + ", network is " + network);
        return gps;
    }

    /**
     * Opens the system location-source settings screen from the given activity.
     */
    public static final void openLocationSettings(Activity activity) {
        Intent gpsIntent = new Intent();
        gpsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(gpsIntent);
    }

    /**
     * Last parsed notice, kept so its id and content can be read while building the dialog.
     */
    private JSONObject notificationJson = null;
    /**
     * Gift campaigns for the overlay: ones whose ids are not stored yet come first, stored ones
     * after.
     */
    private List<GiftsBean> orderedGifts = null;
    /**
     * Scratch list of campaigns whose ids match a stored id, appended to orderedGifts.
     */
    private List<GiftsBean> storedGifts = null;
    private CommonDialog locationDialog = null;
    /**
     * Starts false; getLayoutId arms it, and onResume disarms it after showing the GPS prompt.
     */
    private boolean gpsPromptPending = false;

    /**
     * Shows a notice dialog once per notice id: the id is stored after showing and an id equal to
     * the stored one is skipped. Example: stored "7", fetched "8" shows the dialog and stores "8";
     * fetching "8" again shows nothing. A body with neither id nor content is ignored.
     */
    private void loadNotification() {
        NetHelper.request(this, ApiUrls.NOTIFICATION, null, new ResponseCallback() {

            @Override
            public void onError(VolleyError arg0) {
            }

            @Override
            public void onTips(String errorCode, String msg) {
                Logger.debug("homeactivity", errorCode + ":" + msg);

            }

            @Override
            public void onSuccess(String result) {
                Logger.debug("notification", result);
                if (!StringUtils.isEmpty(result)) {
                    try {
                        notificationJson = new JSONObject(result);
                        if (!StringUtils.isEmpty(notificationJson.optString("id")) || !StringUtils.isEmpty(notificationJson.optString("content"))) {
                            String noticeId = notificationJson.optString("id");// 接口返回的消息体ID
                            String localId = PrefsUtils.getString(HomeActivity.this, "notification_id", "");// 本地存储消息体ID
                            if (!noticeId.equals(localId)) {
                                // 公告对话框
                                CommonDialog dialog = new CommonDialog(HomeActivity.this, false);
                                final CommonDialog fDialog = dialog;
                                dialog.setTextsWithListeners("温馨提示", notificationJson.optString("content"), "确定", null, new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onLeftClick() {
                                        fDialog.dismiss();
                                    }
                                }, null);
                                dialog.showTips();
                                // 保存消息体ID到本地
                                PrefsUtils.putString(HomeActivity.this, "notification_id", notificationJson.optString("id"));
                            }

                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON ends here with only a printed trace.
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "notification is null!");
                }
            }

        });
    }

    /**
     * Latest pay mode from the server; "0" and "1" choose different rental screens for code 2.
     */
    private String orderChargeType = "0";

    /**
     * Fetches the pay mode, stores orderChargeType in preferences, then routes by i: 1 only
     * refreshes, 2 opens the time-rental screen for "0" or the pay-after map for "1", 3 opens
     * discounts, 4 the personal centre. Any i but 1 shows a loading dialog that each callback
     * closes. An empty mode toasts and opens nothing.
     */
    private void loadChargeTypeAndJump(final int i) {

        if (i != 1) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }

        Map<String, String> map = new HashMap<String, String>();

        NetHelper.request(this, ApiUrls.PAY_MODE, map, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {

                if (i != 1) {
                    loadingDialog.dismiss();
                }

                if (!StringUtils.isEmpty(result)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(result);
                        // optString yields "" when the key is missing, which the emptiness check
                        // below catches.
                        orderChargeType = json.optString("orderChargeType");
                        if (!StringUtils.isEmpty(orderChargeType)) {
                            PrefsUtils.putString(HomeActivity.this.getApplicationContext(), "orderChargeType", orderChargeType);
                            if (i == 2) {
                                if (orderChargeType.equals("0")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderChargeType", orderChargeType);
                                    openActivity(DividTimeRentalActivity2.class, bundle);
                                } else if (orderChargeType.equals("1")) {
                                    openActivity(PayAfterMapActivity.class);
                                }
                            } else if (i == 3) {
                                openActivity(DiscountActivity2.class);
                            } else if (i == 4) {
                                openActivity(MimeActivity.class);
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), "orderChargeType is null.");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.show(HomeActivity.this, "PayMod is null!");
                }
            }

            @Override
            public void onError(VolleyError arg0) {
                if (i != 1) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onTips(String errorCode, String message) {
                if (i != 1) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private List<GiftsBean> allGifts = null;

    /**
     * Fetches every gift campaign into allGifts, which openShareActivity and openBannerUrl search
     * later, and hands them to showGifts with the given type. Errors and tips are ignored and
     * leave allGifts as it was.
     */
    private void loadGifts(final String type) {
        Map<String, String> map = new HashMap<>();
        NetHelper.request(this, ApiUrls.GIFTS, map, new ResponseCallback() {

            @Override
            public void onSuccess(String arg0) {
                Logger.debug("giftsdata", arg0);
                if (arg0 != null) {
                    allGifts = JsonUtils.parseList(arg0, GiftsBean[].class);
                    showGifts(allGifts, type);
                } else {
                    ToastUtils.show(getApplicationContext(), "data is null !");
                }

            }

            @Override
            public void onError(VolleyError arg0) {
            }

            @Override
            public void onTips(String arg0, String arg1) {
            }
        });
    }

    /**
     * @param gifts
     * @param type 1代表拉取活动列表,2代表展示活动界面
     */
    private void showGifts(final List<GiftsBean> gifts, String type) {
        // A null or empty list shows nothing. Type "1" reorders the campaigns and records their
        // ids, then calls this method again with "2" to build the overlay.
        if (gifts == null || gifts.size() == 0) {
            return;
        } else {
            if (type.equals("2")) {
                // A new overlay is inflated on each call and added to the static rootLayout; its
                // close button only removes it from there.
                giftsView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_gifts_new, null);
                ((ImageView) giftsView.findViewById(R.id.iv_gifts_dismiss)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootLayout.removeView(giftsView);
                    }
                });
                LinearLayout dots = (LinearLayout) giftsView.findViewById(R.id.ll_dots);
                dot1 = (ImageView) giftsView.findViewById(R.id.iv_dot1);
                dot2 = (ImageView) giftsView.findViewById(R.id.iv_dot2);
                dot3 = (ImageView) giftsView.findViewById(R.id.iv_dot3);
                // The dot row covers at most three pages: one page hides it, two hide the third
                // dot, and more than three matches none of these branches.
                if (gifts.size() == 1) {
                    dots.setVisibility(View.GONE);
                } else if (gifts.size() == 2) {
                    dots.setVisibility(View.VISIBLE);
                    dot3.setVisibility(View.GONE);
                } else if (gifts.size() == 3) {
                    dots.setVisibility(View.VISIBLE);
                }
                giftsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rootLayout.addView(giftsView);
                giftsPager = (ViewPager) giftsView.findViewById(R.id.vp_gifts);
                giftsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        // Dots change only for two or three pages, the counts the row is set up
                        // for above.
                        if (gifts.size() == 2 || gifts.size() == 3) {
                            switch (arg0) {
                                case 0:
                                    setDotImages(R.drawable.activity_dots_selected, R.drawable.activity_dots_unselected, R.drawable.activity_dots_unselected);
                                    break;
                                case 1:
                                    setDotImages(R.drawable.activity_dots_unselected, R.drawable.activity_dots_selected, R.drawable.activity_dots_unselected);
                                    break;
                                case 2:
                                    setDotImages(R.drawable.activity_dots_unselected, R.drawable.activity_dots_unselected, R.drawable.activity_dots_selected);
                                    break;
                            }
                        }
                    }
                });
                // Pages are fragments served by GiftsFragmentNewAdapter through the support
                // fragment manager.
                GiftsFragmentNewAdapter adapter = new GiftsFragmentNewAdapter(getSupportFragmentManager());
                adapter.setContext(this);
                adapter.setGifts(gifts);
                giftsPager.setAdapter(adapter);
            } else if (type.equals("1")) {
                // Ids recorded on earlier runs, one per kind: recharge, share and register.
                String gifts_recharge = PrefsUtils.getString(HomeActivity.this, "gifts_recharge", "");
                String gifts_share = PrefsUtils.getString(HomeActivity.this, "gifts_share", "");
                String gifts_register = PrefsUtils.getString(HomeActivity.this, "gifts_register", "");
                if (orderedGifts == null) {
                    orderedGifts = new ArrayList<GiftsBean>();
                } else {
                    orderedGifts.clear();
                }
                for (int i = 0; i < gifts.size(); i++) {
                    // New campaigns keep their server order and come first. Example: server order
                    // A, B, C with B's id stored as gifts_share gives A, C, B.
                    if (!gifts.get(i).campaignId.equals(gifts_recharge) && !gifts.get(i).campaignId.equals(gifts_share) && !gifts.get(i).campaignId.equals(gifts_register)) {
                        orderedGifts.add(gifts.get(i));
                    }
                }
                // When every campaign is already stored, orderedGifts stays empty and the
                // recursive call returns without showing an overlay, so stored campaigns appear
                // only alongside a new one.
                if (orderedGifts.size() > 0) {
                    if (storedGifts == null) {
                        storedGifts = new ArrayList<GiftsBean>();
                    } else {
                        storedGifts.clear();
                    }
                    for (int i = 0; i < gifts.size(); i++) {
                        if (gifts.get(i).campaignId.equals(gifts_recharge) || gifts.get(i).campaignId.equals(gifts_share) || gifts.get(i).campaignId.equals(gifts_register)) {
                            storedGifts.add(gifts.get(i));
                        }
                    }
                    for (int i = 0; i < storedGifts.size(); i++) {
                        orderedGifts.add(storedGifts.get(i));
                    }
                }
                // Records one id per kind; types "1" and "5" share the recharge key, and a later
                // entry of the same kind overwrites an earlier one.
                for (int i = 0; i < orderedGifts.size(); i++) {
                    if (orderedGifts.get(i).campaignType.equals("1") || orderedGifts.get(i).campaignType.equals("5")) {
                        PrefsUtils.putString(this, "gifts_recharge", orderedGifts.get(i).campaignId);
                    } else if (orderedGifts.get(i).campaignType.equals("3")) {
                        PrefsUtils.putString(this, "gifts_share", orderedGifts.get(i).campaignId);
                    } else if (orderedGifts.get(i).campaignType.equals("4")) {
                        PrefsUtils.putString(this, "gifts_register", orderedGifts.get(i).campaignId);
                    }
                }
                showGifts(orderedGifts, "2");
            }
        }
    }

    /**
     * Cancels the task and the timer and clears both fields so no tick posts while paused;
     * onResume builds fresh ones because a cancelled java.util.Timer cannot schedule again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 删除定时轮播图添加的定时器
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        timerTask = null;
    }

    /**
     * 查询是否有进行中的用车订单
     */
    private void checkLoginOrder() {
        // Without a stored login the key button is hidden and no request is sent.
        if (StringUtils.isEmpty(PrefsUtils.getString(getApplicationContext(), "login_user", ""))) {
            setOrderButtonVisible(false);// 如果未登录的时候,就把解锁车辆的按钮藏起来
            return;
        }

        NetHelper.request(this, ApiUrls.CURRENT_ORDER, null, new ApiCallback() {

            @Override
            public void onError(VolleyError arg0) {
                Logger.debug("homeactivity", "net is error.");
                setOrderButtonVisible(false);// 车辆解锁按钮

            }

            @Override
            public void onTips(String errorCode, String msg) {
                Logger.debug(TAG3, "onTips:code=" + errorCode + ",msg=" + msg);
                setOrderButtonVisible(false);// 车辆解锁按钮

                // For codes "-1", "-3" and "-4", an order id saved earlier through
                // BluetoothKeyPresenter brings the key button back and becomes orderId for the
                // control screen.
                if("-1".equals(errorCode) || "-3".equals(errorCode) || "-4".equals(errorCode)){
                    String orderID = BluetoothKeyPresenter.getInstance(HomeActivity.this).getSavedOrderId();
                    if (!StringUtils.isEmpty(orderID)) {
                        setOrderButtonVisible(true);// 车辆解锁按钮
                        orderId = orderID;
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure only toasts; the buttons keep their previous state and the password
                // check is skipped.
                ToastUtils.show(getApplicationContext(), msg);
            }

            @Override
            public void onSuccess(String result) {
                if (!StringUtils.isEmpty(result)) {// 登录的状况下才会向服务器获取状态
                    try {
                        JSONObject json = new JSONObject(result);
                        // A non-empty id is also saved through BluetoothKeyPresenter, which lets
                        // the tips branch above recover it later; an empty id clears the saved
                        // one.
                        orderId = json.optString("orderId");
                        if (!StringUtils.isEmpty(orderId)) {
                            setOrderButtonVisible(true);// 车辆解锁按钮
                            BluetoothKeyPresenter.getInstance(HomeActivity.this).saveOrderId(orderId);

                        } else {
                            setOrderButtonVisible(false);// 车辆解锁按钮
                            BluetoothKeyPresenter.getInstance(HomeActivity.this).clearOrderId();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setOrderButtonVisible(false);// 车辆解锁按钮
                    BluetoothKeyPresenter.getInstance(HomeActivity.this).clearOrderId();
                }

                // Runs after every success, even when parsing threw, but not after errors, tips or
                // failures.
                checkPwdStrength();
            }
        });
    }

    /**
     * @param visibility show => true, hide =>false;
     * @return void
     */
    private void setOrderButtonVisible(boolean visibility) {
        // Exactly one of keyLayout and wyzcLayout is visible after each call.
        if (!visibility) {// 不可见状况下
            // 提示 未有租车
            keyLayout.setVisibility(View.GONE);// 车辆解锁按钮
            wyzcLayout.setVisibility(View.VISIBLE);// 未有租车
        } else {// 可见状况下
            // 车辆解锁按钮
            keyLayout.setVisibility(View.VISIBLE);
            // 未有租车
            wyzcLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the "weak_pwd" flag; when true, the dialog's single button closes it and opens
     * ResetPwdActivity. The flag is not cleared here, so the dialog returns after each successful
     * order check while it stays true.
     */
    private void checkPwdStrength() {
        Logger.debug(TAG3, "checkIsNewPwd() function...");
        if (PrefsUtils.getBoolean(this, "weak_pwd", false)) {
            pwdDialog = new CommonDialog(this, false);
            pwdDialog.setTextsWithListeners(null, "您的密码过于简单，请修改密码", "确定", null, new CommonDialog.LeftButtonListener() {
                @Override
                public void onLeftClick() {
                    pwdDialog.dismiss();
                    openActivity(ResetPwdActivity.class);
                }
            }, null);
            Logger.debug(TAG3, "提示跳转到重置密码界面 的对话框 显示");
            pwdDialog.showTips();
        }
    }

    /**
     * Reads banner images from the asset folder named by R.string.ads_path, or from "ads" when
     * that folder lists nothing, decoding each file on a worker thread. The views are then built
     * on the UI thread, which refreshes the adapter and starts the timer in mode 0. Streams opened
     * before an IOException are still closed in finally.
     */
    private void loadAds() {
        if (null == adDrawables) {
            adDrawables = new ArrayList<>();
        }
        // load files
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adsFolder = getResources().getString(R.string.ads_path);
                try {
                    int len = 0;
                    String path = "";
                    // Cleared first so a repeated load does not append a second set of images.
                    adDrawables.clear();
                    // get asserts path, file names.
                    String[] imageAssets = getAssets().list(adsFolder);
                    if (null != imageAssets && imageAssets.length > 0) {
                        len = imageAssets.length;
                        path = adsFolder;
                    } else {
                        Logger.debug(TAG3, "asserts file " + adsFolder + " is null, so open ADS ads");
                        // Fallback folder used when the configured one has no files.
                        imageAssets = getAssets().list("ads");
                        len = imageAssets.length;
                        path = "ads";
                    }
                    // open
                    adStreams = new InputStream[len];
                    for (int i = 0; i < len; i++) {
                        final String fileName = imageAssets[i];
                        adStreams[i] = getAssets().open(path + File.separator + fileName);
                        // The image is decoded here, before the finally block closes its stream.
                        adDrawable = Drawable.createFromStream(adStreams[i], fileName);
                        adDrawables.add(adDrawable);
                    }
                    // set to viewpager
                    bannerMode = 0;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The pages are rebuilt on the UI thread because the adapter reads
                            // bannerViews there.
                            bannerViews.clear();
                            for (Iterator<Drawable> iterator = adDrawables.iterator(); iterator.hasNext(); ) {
                                Drawable drawable = iterator.next();
                                adImageView = new ImageView(HomeActivity.this);
                                adImageView.setImageDrawable(drawable);
                                adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                bannerViews.add(adImageView);
                            }

                            bannerAdapter.notifyDataSetChanged();
                            // The count label follows the rebuilt list, matching the one-based
                            // index label.
                            pageCountText.setText(String.valueOf(bannerViews.size()));
                            startBannerTimer();

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error(TAG3, e.getMessage());
                } finally {
                    // release if not null
                    if (null != adStreams && adStreams.length > 0) {
                        for (InputStream is : adStreams) {
                            if (null != is) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Logger.error(TAG3, "close opened assets file error:" + e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * -1 means no pictures yet or the single failure picture, 0 asset images with bannerUrlList
     * targets, 1 server pictures from swapPics. The timer runs only for 0 and 1, and banner clicks
     * act by mode.
     */
    private int bannerMode = -1;

    /**
     * Mode 1 creates one empty ImageView per picture for the adapter to fill with Glide; mode -1
     * adds a single failure picture. Any other value leaves bannerViews empty. The work runs on
     * the UI thread because network callbacks may call this.
     */
    private void setBannerMode(final int mode) {
        bannerMode = mode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerViews.clear();
                if (1 == mode) {
                    ImageView imageView;
                    for (SwapShowPic p : swapPics) {
                        imageView = new ImageView(HomeActivity.this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        bannerViews.add(imageView);
                    }
                } else if (-1 == mode) {
                    ImageView imageView = new ImageView(HomeActivity.this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pic_load_fail));
                    bannerViews.add(imageView);
                }

                bannerAdapter.notifyDataSetChanged();
                pageCountText.setText(String.valueOf(bannerViews.size()));
                System.out.println("heheheehhe");
                startBannerTimer();
            }
        });
    }

    /**
     * -1 means no pending back press; otherwise the time in milliseconds of the last press.
     */
    private long backPressTime = -1;

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Example: a press at t=0 shows the quit toast; a press at t=2000 ms exits and finishes the
     * stacked activities. Without a second press, message 1 sent three seconds later resets the
     * time so the next press shows the toast again.
     */
    public void handleBackPress() {
        if (backPressTime <= 0) {
            ToastUtils.showRes(this, R.string.quit_app);
            backPressTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - backPressTime < 3 * 1000) {
                super.onBackPressed();
                ActivityStack.getInstance().finishAll();
                return;
            }

            backPressTime = System.currentTimeMillis();
        }

        bannerHandler.sendEmptyMessageDelayed(1, 3 * 1000);
    }

    /**
     * Returns true when the user is not logged in, after starting LoginActivity; callers go on
     * only when it returns false.
     */
    public boolean checkLoggedIn() {
        if (StringUtils.isEmpty(PrefsUtils.getString(getApplicationContext(), "login_user", ""))) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens ShareActivity for the first campaign of type "3" in allGifts, passing its id under the
     * key "campaginId"; nothing opens when no campaign matches.
     */
    private void openShareActivity() {
        if (checkLoggedIn()) {
            return;
        }

        if (null != allGifts && allGifts.size() > 0) {
            Iterator<GiftsBean> giftsIt = allGifts.iterator();
            while (giftsIt.hasNext()) {
                GiftsBean bean = giftsIt.next();
                if (bean.campaignType.equals("3")) {
                    // 在获取到活动列表之后,点击轮播图,然后进入到ShareActivity
                    Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("campaginId", bean.campaignId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
            }
        } else {
            Logger.debug(TAG3, "活动列表大小为空,不能跳转到ShareActivity");
        }
    }

    /**
     * 打开指定的链接
     *
     * @param urlLink
     */
    private void openBannerUrl(String urlLink) {
        // Strings starting with "http" go to the system viewer through ACTION_VIEW; other strings
        // are matched only by their class-name endings, and unmatched ones do nothing. The balance
        // screen needs a login, and the share screen needs the gift list to have loaded.
        if (!StringUtils.isEmpty(urlLink)) {
            if (urlLink.startsWith("http")) {
                Uri u = Uri.parse(urlLink);
                startActivity(new Intent(Intent.ACTION_VIEW, u));
            } else {
                if (urlLink.endsWith("MimeActivity")) {
                    openActivity(MimeActivity.class);
                } else if (urlLink.endsWith("BalanceActivity")) {
                    if (!checkLoggedIn()) {
                        openActivity(BalanceActivity.class);
                    }
                } else if (urlLink.endsWith("ShareActivity")) {
                    if (null != allGifts) {
                        Logger.debug(TAG3, "在获取到活动列表之后,然后点击轮播图,然后进入到ShareActivity");
                        openShareActivity();
                    } else {
                        Logger.debug(TAG3, "跳转分享兑换码界面,but giftBeans is null.");
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no EventBus event reaches the activity once it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
