// Stand-in for the Alipay SDK's PayTask: no Alipay here, so every payment ends cancelled by the user
// (resultStatus 6001). Only a test can hand in another answer (setTestResult).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The answer of a payment the user cancelled. */
    public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private static volatile String testResult;

    public PayTask(Activity activity) {
    }

    /** For tests only: the raw answer of the next pay() call. */
    public static void setTestResult(String rawResult) {
        testResult = rawResult;
    }

    /**
     * The SDK reports its own version here; this stub returns a fixed text.
     */
    public String getVersion() {
        return "0.0.0-standin";
    }

    /** Blocks like the real call; answers "cancelled" unless a test set an answer for this call. */
    public synchronized String pay(String orderInfo, boolean showLoading) {
        String result = testResult != null ? testResult : CANCELLED;
        testResult = null;
        return result;
    }
}
