// Stand-in for the Baidu Navigation SDK's BaiduNaviManager: the key check (onAuthResult) always refuses,
// as no key for this app is had here, so the engine does not start (initFailed) and no route is planned
// (onRoutePlanFailed); callbacks on the main thread.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initSuccess();

        void initStart();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /** ttsCallback: the SDK's outer TTS player callback; the app passes null. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, Object ttsCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.initStart();
                listener.onAuthResult(1, "key check failed");
                listener.initFailed();
            }
        });
    }

    public boolean isNaviSoLoadSuccess() {
        // Always true here; the SDK reports whether its native libraries loaded.
        return true;
    }

    public boolean isNaviInited() {
        return false;
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean realGps, final RoutePlanListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRoutePlanFailed();
            }
        });
        return false;
    }
}
