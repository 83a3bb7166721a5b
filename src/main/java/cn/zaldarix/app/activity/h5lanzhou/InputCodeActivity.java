/*
 * Manual entry screen: the back icon finishes without a result, and confirm returns the trimmed
 * serial number only when it is not empty; otherwise it shows a hint toast and stays open.
 */
package cn.zaldarix.app.activity.h5lanzhou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.zaldarix.handsomedog.R;

/**
 * 手动输入充电桩编号，结果码 1，编号放在 "inputSerialNumber" 里返回给 CaptureActivity
 */
public class InputCodeActivity extends Activity {
    private EditText serialNumberEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_code);
        serialNumberEdit = (EditText) findViewById(R.id.et_serial_number);
        findViewById(R.id.iv_input_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes an all-space entry count as empty.
                String serialNumber = serialNumberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(serialNumber)) {
                    Toast.makeText(InputCodeActivity.this, R.string.input_serial_number_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent result = new Intent();
                result.putExtra("inputSerialNumber", serialNumber);
                // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller
                // must compare with 1; leaving by the back icon yields RESULT_CANCELED.
                setResult(1, result);
                finish();
            }
        });
    }
}
