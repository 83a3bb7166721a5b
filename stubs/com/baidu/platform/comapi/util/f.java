// Stand-in for the Baidu Map SDK's internal state holder (obfuscated name kept): the last network
// type the SDK saw.
package com.baidu.platform.comapi.util;

public class f {
    private static String netType = "";

    public static String d() {
        return netType;
    }

    public static void a(String type) {
        netType = type;
    }
}
