// Stand-in for the Kernal OCR SDK's dev-code holder (obfuscated name kept): the licence code the app hands
// to CameraActivity as the "devcode" extra. The stand-in camera checks no licence.
package com.kernal.passport.sdk.utils;

public class e_2 {
    public static final String a = "standin-devcode";
}
