// Stand-in for the Zhima credit SDK's CreditApp: the Zhima sign-in service is not available, so every
// authorization is refused (onError on the main thread).
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * authenticate ignores all its arguments and posts onError with a fixed message on the main
 * thread, unlike the Zhima SDK, which runs an authorization.
 */
public class CreditApp {
    private static CreditApp instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized CreditApp getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new CreditApp();
        }
        return instance;
    }

    public void authenticate(Context context, String appId, String channelId, String params, String sign,
                             Map<String, String> extParams, final ICreditListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle error = new Bundle();
                error.putString("error_message", "芝麻信用授权服务不可用");
                listener.onError(error);
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static synchronized void destroy() {
        instance = null;
    }
}
