/*
 * Forwards JPush custom-message broadcasts to PushMsgServer with ACTION_RECEIVE; it ignores every
 * other broadcast action.
 */
package cn.zaldarix.app.activity.actmsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收极光推送的自定义消息，交给 PushMsgServer 保存
 */
public class PushMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Intent service = new Intent(context, PushMsgServer.class);
            service.setAction(PushMsgServer.ACTION_RECEIVE);
            // Copies every extra of the broadcast, so the service can read the JPush message id,
            // content type, title and text.
            service.putExtras(intent);
            context.startService(service);
        }
    }
}
