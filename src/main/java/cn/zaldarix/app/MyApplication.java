/*
 * Keeps process-wide static state: the application context, the city the user picked, and helpers
 * for device identity, saved login, plate formatting and the installed version. onCreate stores
 * the instance and context, and init only fills the context when onCreate has not, so static
 * callers can run earlier. setSelectedCity keeps currentCity and locationInfo pointing at one
 * City, and clearLoginInfo blanks the login keys the login presenters write to the "config"
 * preferences.
 */
package cn.zaldarix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.tools.UserStore;

/**
 * Application：全局 Context、当前城市、设备信息、登录信息清理和文件目录。
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private static Context appContext;

    /** 文件根目录（外部存储下） */
    public static final String ROOT_DIR_NAME = "zaldarix";
    /** 车损照片目录 */
    public static final String SUB_DIR_NAME = "damage";
    public static final String APP_DIR = ROOT_DIR_NAME;
    /** 评价照片目录：支付页存为 imageDirName/imageDirName+文件名，评价页在此目录找含 "evaluateIMG" 的文件 */
    public static final String EVALUATE_PIC_DIR = "evaluateIMG";
    public static final String rootDirName = ROOT_DIR_NAME;
    public static final String imageDirName = EVALUATE_PIC_DIR;
    /** 头像保存路径 */
    public static final String headPhotoPath = Environment.getExternalStorageDirectory()
            + File.separator + ROOT_DIR_NAME + File.separator + "image" + File.separator + "head.jpg";

    /**
     * 用户选择的城市，cityId 为空表示没有选择（使用定位城市）。不会为 null。
     */
    public static City currentCity = new City();
    /** 与 currentCity 是同一个对象 */
    public static City locationInfo = currentCity;
    /** 最近一次定位得到的位置 */
    public static final Location location = new Location();

    /** 弱引用持有，Activity 销毁后可被回收 */
    private static final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /**
     * 经纬度
     */
    public static class Location {
        public double latitude;
        public double longitude;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance() returns null, and getAppContext() does too unless init()
        // was called first.
        instance = this;
        appContext = getApplicationContext();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static void init(Context context) {
        // Only fills an empty slot, so the context from onCreate is never replaced; storing the
        // application context keeps a passed-in activity from being held.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void setSelectedCity(City city) {
        // locationInfo is a second static reference, so it is reassigned here too; otherwise it
        // would keep the old City. A null argument becomes an empty City, so this method never
        // leaves either field null.
        currentCity = city == null ? new City() : city;
        locationInfo = currentCity;
    }

    /**
     * 清除选择的城市，改为使用定位城市
     */
    public static void clearSelectedCity() {
        setSelectedCity(null);
    }

    /**
     * 设备唯一标识，登录时作为 commonDevice 上传
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; returning "" keeps the login request params non-null.
        return id == null ? "" : id;
    }

    public static String getCommonDevice(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceType(Context context) {
        return "android";
    }

    /**
     * 清除保存的登录信息
     */
    public static void clearLoginInfo(Context context) {
        // Keys are overwritten with "" or false rather than removed, so a later getString with a
        // default returns "" and not the default; user_phone and bluetoothInfo, also written at
        // login, stay as they were.
        PrefsUtils.putString(context, "login_user", "");
        PrefsUtils.putString(context, "user_login_token", "");
        PrefsUtils.putBoolean(context, "weak_pwd", false);
        UserStore.clear();
    }

    public static void clearUserInfo(Context context) {
        clearLoginInfo(context);
    }

    /**
     * 车牌号格式化：京A12345 → 京A·12345
     */
    public static String formatLicense(String license) {
        if (StringUtils.isEmpty(license)) {
            return "";
        }
        license = license.trim();
        // Needs more than two characters and no '·' already, so a formatted plate comes back as
        // is: "京A" stays "京A", and a second call on "京A·12345" finds the dot and returns it
        // unchanged.
        if (license.length() > 2 && license.indexOf('·') < 0) {
            return license.substring(0, 2) + "·" + license.substring(2);
        }
        return license;
    }

    public static String maskLicense(String license) {
        return formatLicense(license);
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 means the package info lookup failed.
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
