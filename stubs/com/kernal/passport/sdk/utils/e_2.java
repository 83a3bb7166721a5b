// Stand-in for the Kernal OCR SDK's dev-code holder (obfuscated name kept): the licence code the app
// hands to CameraActivity as the "devcode" extra. The SDK's maker issues it; none is had here, so it
// is empty and the scanner's licence check fails.
package com.kernal.passport.sdk.utils;

public class e_2 {
    public static final String a = "";
}
