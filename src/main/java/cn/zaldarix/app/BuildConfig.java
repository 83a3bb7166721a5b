package cn.zaldarix.app;

public final class BuildConfig {

    public static final String BASE_URL = "https://app.carshare.example";
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.zaldarix.handsomedog";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "HANDSOME_DOG";
    public static final int VERSION_CODE = 55;
    public static final String VERSION_NAME = "1.0.22.0308";
    public static final boolean LOG_DEBUG = false;
    public static final String YINLIAN_HUANJING = "00";

}
