// Stand-in for the Kernal OCR SDK's CameraActivity (the ID-card scanner): the camera is a device, so it
// returns the recognition a test handed it (setNextResult: result code 1 with those extras, e.g.
// "recogResult" and "fullPagePath"), else RESULT_CANCELED.
package com.kernal.passport.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CameraActivity extends Activity {
    /** Result code of a recognised document. */
    public static final int RESULT_RECOGNIZED = 1;

    private static Bundle nextResult;

    /** For tests: the extras the next scan returns. */
    public static void setNextResult(Bundle extras) {
        nextResult = extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = nextResult;
        nextResult = null;
        if (extras != null) {
            setResult(RESULT_RECOGNIZED, new Intent().putExtras(extras));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
