// Stand-in for the Kernal OCR SDK's CameraActivity (the ID-card scanner). The SDK checks its licence
// (the "devcode" extra) before it scans; no licence is had here, so the check always fails: the
// scanner shows the refusal and answers at once with the refusal as its recognition text and no
// picture ("fullPagePath" empty), which the app treats as a card it could not read.
package com.kernal.passport.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class CameraActivity extends Activity {
    private static final String REFUSED = "授权验证失败，无法识别证件";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, REFUSED, Toast.LENGTH_LONG).show();
        setResult(1, new Intent().putExtra("recogResult", REFUSED).putExtra("fullPagePath", ""));
        finish();
    }
}
