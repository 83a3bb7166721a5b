/*
 * Closes the given activity after five minutes with no reported interaction by posting a delayed
 * finish on a main-looper Handler. The constructor starts the countdown, onActivity and onResume
 * restart it, and onPause and shutdown cancel it.
 */
package cn.zaldarix.app.activity.h5lanzhou.scan.feedback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页长时间无操作（5 分钟）自动关闭，节省电量。onActivity 重新计时，onPause 停止计时。
 */
public final class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms; the L suffix keeps the product in long arithmetic.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        // The pending finisher is removed before posting, so at most one is queued and each call
        // restarts the full delay instead of adding a second deadline.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void onResume() {
        onActivity();
    }

    public void onPause() {
        handler.removeCallbacks(finisher);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
