/*
 * Started service that keeps the push message list as one Gson JSON string in SharedPreferences
 * and answers requests through EventBus. Each start intent is handled synchronously in
 * onStartCommand. The action picks a branch that either loads the whole list, changes it and
 * writes it back with commit, or posts an event built from the list. Senders pass the target
 * message in the "pushMsg" extra. After each intent the service calls stopSelf with that start id,
 * and it is not restarted if killed.
 */
package cn.zaldarix.app.activity.actmsg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 保存推送消息的服务：收到推送、查询、查询未读、标记已读、删除
 */
public class PushMsgServer extends Service {
    public static final String ACTION_QUERY = "cn.zaldarix.app.pushmsg.query";
    public static final String ACTION_QUERY_UNREAD = "cn.zaldarix.app.pushmsg.queryunread";
    public static final String ACTION_UPDATE = "cn.zaldarix.app.pushmsg.update";
    public static final String ACTION_DELETE = "cn.zaldarix.app.pushmsg.delete";
    /** PushMsgReceiver 转来的极光自定义消息（extras 为 JPush 的 extras） */
    public static final String ACTION_RECEIVE = "cn.zaldarix.app.pushmsg.receive";

    private static final String PREFS_NAME = "push_msg";
    private static final String KEY_MESSAGES = "messages";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // New messages go to index 0, so the stored list is newest first; the two events tell
            // screens there is unread mail and that they should query again.
            if (ACTION_RECEIVE.equals(action)) {
                List<ActMessage> messages = loadMessages();
                // The JPush content type becomes the message type, which MsgDetailActivity
                // compares with "system".
                messages.add(0, new ActMessage(intent.getStringExtra(JPushInterface.EXTRA_MSG_ID),
                        intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE),
                        intent.getStringExtra(JPushInterface.EXTRA_TITLE),
                        intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), System.currentTimeMillis()));
                saveMessages(messages);
                EventBus.getDefault().post(new ActMessageEvents.UnreadEvent());
                EventBus.getDefault().post(new ActMessageEvents.MsgRefreshEvent());
            } else if (ACTION_QUERY.equals(action)) {
                EventBus.getDefault().post(new ActMessageEvents.MsgListEvent(loadMessages()));
            } else if (ACTION_QUERY_UNREAD.equals(action)) {
                // MsgChangedEvent doubles as the "nothing unread" answer, an empty list included.
                if (hasUnread(loadMessages())) {
                    EventBus.getDefault().post(new ActMessageEvents.UnreadEvent());
                } else {
                    EventBus.getDefault().post(new ActMessageEvents.MsgChangedEvent());
                }
            } else if (ACTION_UPDATE.equals(action)) {
                ActMessage msg = (ActMessage) intent.getSerializableExtra("pushMsg");
                if (msg != null) {
                    List<ActMessage> messages = loadMessages();
                    // Every stored copy that matches takes the read state carried by the extra,
                    // not a fixed value.
                    for (ActMessage m : messages) {
                        if (isSame(m, msg)) {
                            m.setReadState(msg.getReadState());
                        }
                    }
                    saveMessages(messages);
                }
            } else if (ACTION_DELETE.equals(action)) {
                ActMessage msg = (ActMessage) intent.getSerializableExtra("pushMsg");
                List<ActMessage> messages = loadMessages();
                if (msg == null) {// 为空时清空所有消息
                    messages.clear();
                } else {
                    // Removing through the iterator drops all matches in one pass without a
                    // ConcurrentModificationException.
                    for (Iterator<ActMessage> it = messages.iterator(); it.hasNext(); ) {
                        if (isSame(it.next(), msg)) {
                            it.remove();
                        }
                    }
                }
                saveMessages(messages);
            }
        }
        // stopSelf(startId) stops the service only if no later start request has arrived.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private boolean hasUnread(List<ActMessage> messages) {
        for (ActMessage m : messages) {
            if (m.getReadState() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by msgId when the first message has one; otherwise both ids must be null and the
     * receive times equal to the millisecond. Example: two id-less messages stored in the same
     * millisecond each match the other.
     */
    private boolean isSame(ActMessage a, ActMessage b) {
        return a.getMsgId() == null ? b.getMsgId() == null && a.getTime().equals(b.getTime())
                : a.getMsgId().equals(b.getMsgId());
    }

    private List<ActMessage> loadMessages() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An empty string means nothing has been saved yet; Gson may also return null, and both
        // cases yield a new empty list.
        String json = prefs.getString(KEY_MESSAGES, "");
        List<ActMessage> messages = null;
        if (json.length() > 0) {
            messages = new Gson().fromJson(json, new TypeToken<ArrayList<ActMessage>>() {
            }.getType());
        }
        return messages == null ? new ArrayList<ActMessage>() : messages;
    }

    private void saveMessages(List<ActMessage> messages) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the load done for the next intent sees this list.
        prefs.edit().putString(KEY_MESSAGES, new Gson().toJson(messages)).commit();
    }
}
