// Stand-in for the JPush SDK's JPushInterface: no push service, so init and setDebugMode do nothing.
// The push channel is a device: a test hands a custom message to pushMessage, which delivers it
// as JPush does, a broadcast ACTION_MESSAGE_RECEIVED to the app's package with the EXTRA_* keys.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** Delivers a custom message to the app as a push would. */
    public static void pushMessage(Context context, String msgId, String title, String message, String contentType) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MSG_ID, msgId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_CONTENT_TYPE, contentType);
        context.sendBroadcast(intent);
    }
}
