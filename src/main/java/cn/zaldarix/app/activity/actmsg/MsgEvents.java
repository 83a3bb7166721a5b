package cn.zaldarix.app.activity.actmsg;

import java.util.List;

/**
 * 与 ActMessageEvents 相同的消息事件（子类，投递时父类的订阅者同样收到）
 */
public class MsgEvents {

    public static class MsgChangedEvent extends ActMessageEvents.MsgChangedEvent {
    }

    public static class MsgListEvent extends ActMessageEvents.MsgListEvent {
        public MsgListEvent(List<ActMessage> messages) {
            super(messages);
        }
    }
}
