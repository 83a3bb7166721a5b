/*
 * Static helpers, mostly flags that compare the active company code with fixed codes. getComCode2
 * resolves the active code, isComCode compares against it, and the many public is... methods are
 * aliases that each map to one constant, so several names share a code. The rest covers relaunch
 * detection, the dialer, status bar setup and Glide image loading, including the user avatar from
 * a local file or the stored user.
 */
package cn.zaldarix.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

import app.resid.util.StringUtils;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.views.CircleImageViewPower;

/**
 * 公共方法：公司代码(comCode)及按公司区分的功能开关、打电话、状态栏、图片加载等。
 */
public class AppUtils {

    /** 本应用(渠道)默认的公司代码 */
    private static final String COM_DEFAULT = "YWX00001";
    /** 合作商 */
    private static final String COM_PARTNER = "YWX00002";
    /** 新能源/充电桩 */
    private static final String COM_ELECTRIC = "DZ00001";
    /** 暂停预约用车 */
    private static final String COM_BOOKING_CLOSED = "DZ00002";
    /** 北汽(北京) */
    private static final String COM_BEIQI = "BJCXQC001";
    /**
     * COM_HW drives isHwComCode, isHistoryOrdersComCode and shouldHideCityTip; COM_WH drives
     * isMimeBannerApp and isWhComCode; COM_GZ drives isWechatBannerApp, isGuangzhouComCode and
     * isPrepayBrand.
     */
    private static final String COM_HW = "HW00001";
    private static final String COM_WH = "WH00001";
    private static final String COM_GZ = "GZ00001";

    // ------------------------------------------------------------------ 公司代码

    /**
     * 本应用默认的公司代码
     */
    public static String getComCode(Context context) {
        // The context is not read, so the result is the same default code every time.
        return COM_DEFAULT;
    }

    /**
     * 请求使用的公司代码：测试环境(EnvSetActivity)设置的优先，否则为默认公司代码
     */
    public static String getComCode2(Context context) {
        // A non-empty environment code wins; with none set the result is "YWX00001", so only the
        // flags mapped to COM_DEFAULT are true.
        String comCode = ApiUrls.getEnvComCode();
        if (StringUtils.isEmpty(comCode)) {
            comCode = getComCode(context);
        }
        return comCode;
    }

    private static boolean isComCode(Context context, String comCode) {
        // Every flag calls getComCode2 afresh rather than caching a result.
        return comCode.equals(getComCode2(context));
    }

    /**
     * 首页标题 logo 是否可以进入测试环境切换界面
     */
    public static boolean isEnvSwitchEnabled() {
        // Returns a constant true, so the switch entry is never hidden by this check.
        return true;
    }

    public static boolean isDefaultBannerApp(Context context) {
        return isComCode(context, COM_DEFAULT);
    }

    public static boolean isPartnerBannerApp(Context context) {
        return isComCode(context, COM_PARTNER);
    }

    public static boolean isMimeBannerApp(Context context) {
        return isComCode(context, COM_WH);
    }

    public static boolean isWechatBannerApp(Context context) {
        return isComCode(context, COM_GZ);
    }

    public static boolean isChargePileApp(Context context) {
        // isChargePileApp, isElectricApp, isChargingComCode and isNewEnergyComCode all test
        // COM_ELECTRIC, so they always agree.
        return isComCode(context, COM_ELECTRIC);
    }

    public static boolean isElectricApp(Context context) {
        return isComCode(context, COM_ELECTRIC);
    }

    public static boolean isChargingComCode(Context context) {
        return isComCode(context, COM_ELECTRIC);
    }

    public static boolean isNewEnergyComCode(Context context) {
        return isComCode(context, COM_ELECTRIC);
    }

    public static boolean isBookingClosedApp(Context context) {
        return isComCode(context, COM_BOOKING_CLOSED);
    }

    /**
     * 北汽：证件上传使用 IDRegister4BeiQiActivity
     */
    public static boolean isBeiQi(Context context) {
        // isBeiQi, useAlternateRegistration, isBeijingComCode and isBeijingContractCarComCode all
        // test COM_BEIQI.
        return isComCode(context, COM_BEIQI);
    }

    public static boolean useAlternateRegistration(Context context) {
        return isBeiQi(context);
    }

    public static boolean isBeijingComCode(Context context) {
        return isComCode(context, COM_BEIQI);
    }

    public static boolean isBeijingContractCarComCode(Context context) {
        return isComCode(context, COM_BEIQI);
    }

    public static boolean isGuangzhouComCode(Context context) {
        return isComCode(context, COM_GZ);
    }

    public static boolean isPrepaidPartnerComCode(Context context) {
        return isComCode(context, COM_PARTNER);
    }

    public static boolean isHwComCode(Context context) {
        return isComCode(context, COM_HW);
    }

    public static boolean isWhComCode(Context context) {
        return isComCode(context, COM_WH);
    }

    public static boolean isHistoryOrdersComCode(Context context) {
        return isComCode(context, COM_HW);
    }

    public static boolean shouldHideCityTip(Context context) {
        return isComCode(context, COM_HW);
    }

    /**
     * 显示划线原价
     */
    public static boolean isPromotionalComCode(Context context) {
        // isPromotionalComCode, isPartnerPromotionalComCode, isRegionalPricingCompany,
        // isDiscountPricingCompany, isPartnerBannerApp and isPrepaidPartnerComCode all resolve to
        // COM_PARTNER.
        return isComCode(context, COM_PARTNER);
    }

    public static boolean isPartnerPromotionalComCode(Context context) {
        return isPromotionalComCode(context);
    }

    public static boolean isRegionalPricingCompany(Context context) {
        return isComCode(context, COM_PARTNER);
    }

    public static boolean isDiscountPricingCompany(Context context) {
        return isRegionalPricingCompany(context);
    }

    // 后付费模式下仍使用预付费账户页面的公司

    public static boolean isPrepayCompany(Context context) {
        // Each isPrepay... method forwards to one company flag: Company and Flavor go to
        // COM_BEIQI, Brand to COM_GZ, Partner to COM_PARTNER, and Client and Tenant to
        // COM_ELECTRIC.
        return isBeijingComCode(context);
    }

    public static boolean isPrepayFlavor(Context context) {
        return isBeijingContractCarComCode(context);
    }

    public static boolean isPrepayBrand(Context context) {
        return isGuangzhouComCode(context);
    }

    public static boolean isPrepayPartner(Context context) {
        return isPrepaidPartnerComCode(context);
    }

    public static boolean isPrepayClient(Context context) {
        return isNewEnergyComCode(context);
    }

    public static boolean isPrepayTenant(Context context) {
        return isChargingComCode(context);
    }

    // ------------------------------------------------------------------ 其它

    /**
     * 从桌面图标再次启动时，若应用已在运行，结束这个多余的启动界面
     */
    public static void handle(Activity activity) {
        Intent intent = activity.getIntent();
        // A launcher intent arriving while this activity is not the task root means the icon was
        // tapped when the app already had a task, so this extra instance is finished and the
        // activity beneath it is shown.
        if (!activity.isTaskRoot() && intent != null
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction())) {
            activity.finish();
        }
    }

    /**
     * 打开拨号界面
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; a null phone gives a "tel:" URI with no number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone)));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context without NEW_TASK throws, so
            // application or service contexts get the flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, and a missing id yields null.
        return (T) view.findViewById(id);
    }

    /**
     * 当前登录用户的 id，未登录时为空字符串
     */
    public static String getAccountId(Context context) {
        UserBean user = UserStore.getUser(context);
        // A missing user and a user with a null id both yield "", so callers can use the result
        // without a null check.
        return user == null || user.id == null ? "" : user.id;
    }

    // ------------------------------------------------------------------ 状态栏

    /**
     * 透明状态栏
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent flag needs API 19; older devices keep the default status bar.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void initStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /**
     * 状态栏高度(px)，取不到时返回 defValue
     */
    public static int getStatusBarHeight(Context context, int defValue) {
        // getIdentifier returns 0 when the platform does not define this dimension, which sends
        // the call to defValue.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return defValue;
    }

    public static int getSystemBarHeight(Context context, int defValue) {
        return getStatusBarHeight(context, defValue);
    }

    // ------------------------------------------------------------------ 图片

    public static void loadIdCardImage(Activity activity, String url, ImageView imageView) {
        loadImage(activity, url, imageView);
    }

    public static void loadLicenseImage(Activity activity, String url, ImageView imageView) {
        loadImage(activity, url, imageView);
    }

    public static void loadOtherCardImage(Activity activity, String url, ImageView imageView) {
        loadImage(activity, url, imageView);
    }

    public static void loadHoldIdImage(Activity activity, String url, ImageView imageView) {
        loadImage(activity, url, imageView);
    }

    private static void loadImage(Activity activity, String url, ImageView imageView) {
        if (!StringUtils.isEmpty(url)) {
            // An empty URL leaves whatever image the view already shows.
            Glide.with(activity).load(url).into(imageView);
        }
    }

    /**
     * 显示用户头像：本地保存的头像优先，否则为登录用户的 headPic
     */
    public static void loadHeadImage(Activity activity, CircleImageViewPower imageView) {
        showUserHead(activity, imageView);
    }

    public static void showUserHead(Context context, CircleImageViewPower imageView) {
        File headFile = new File(MyApplication.headPhotoPath);
        if (headFile.exists()) {
            // Skipping the memory cache lets a new photo saved at the same path appear instead of
            // the cached bitmap.
            Glide.with(context).load(headFile).skipMemoryCache(true).into(imageView);
            return;
        }
        UserBean user = UserStore.getUser(context);
        // The remote URL is used only when no local file exists; with neither, the view is left
        // unchanged.
        if (user != null && !StringUtils.isEmpty(user.headPic)) {
            Glide.with(context).load(user.headPic).into(imageView);
        }
    }
}
