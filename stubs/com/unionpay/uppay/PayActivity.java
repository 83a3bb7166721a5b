// Stand-in for the UnionPay plugin's payment screen: returns at once the answer that UPPayAssistEx got
// from a test, as the "pay_result" extra ("cancel" if none).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    public static final String EXTRA_ANSWER = "standin_pay_answer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = getIntent().getStringExtra(EXTRA_ANSWER);
        Intent data = new Intent();
        data.putExtra("pay_result", answer == null ? "cancel" : answer);
        setResult(RESULT_OK, data);
        finish();
    }
}
