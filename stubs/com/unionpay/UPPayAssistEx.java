// Stand-in for the UnionPay SDK's UPPayAssistEx: the UnionPay plugin is not installed (startPay answers -1)
// and cannot be installed. Only a test can make the plugin answer (setTestPayResult): then startPay opens
// com.unionpay.uppay.PayActivity, which returns "pay_result" to the caller's onActivityResult.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
    /** startPay: the plugin is not installed. */
    public static final int PLUGIN_NOT_FOUND = -1;
    /** startPay: the plugin was started. */
    public static final int PLUGIN_VALID = 0;
    /** Request code of the plugin screen. */
    public static final int REQUEST_CODE = 10;

    private static String testPayResult;

    /** For tests only: the plugin counts as installed and answers pay_result ("success", "fail", "cancel"). */
    public static void setTestPayResult(String payResult) {
        testPayResult = payResult;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        if (testPayResult == null) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra(PayActivity.EXTRA_ANSWER, testPayResult);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }

    public static void installUPPayPlugin(Context context) {
        Toast.makeText(context, "银联支付控件不可用", Toast.LENGTH_SHORT).show();
    }
}
