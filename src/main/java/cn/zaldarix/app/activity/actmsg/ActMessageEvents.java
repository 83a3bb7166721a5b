/*
 * Event types posted on the default EventBus by PushMsgServer: three signal classes with no
 * fields, and a list event whose subclass carries query results.
 */
package cn.zaldarix.app.activity.actmsg;

import java.util.List;

/**
 * 活动&消息相关的EventBus事件（MsgFragment 与 ActAndMessageActivity、HomeActivity 共用这一组）。
 * MsgListEvent 继承 MessageListEvent，EventBus 按父类也会投递，所以两个名字收到的是同一个事件。
 */
public class ActMessageEvents {

    /**
     * 有未读消息
     */
    public static class UnreadEvent {
    }

    /**
     * 消息列表
     */
    public static class MessageListEvent {
        private List<ActMessage> messages;

        public MessageListEvent(List<ActMessage> messages) {
            // Stores the caller's list reference as is; PushMsgServer hands in a freshly loaded
            // list for each query.
            this.messages = messages;
        }

        public List<ActMessage> getMessages() {
            return messages;
        }
    }

    /**
     * 消息列表（查询结果）
     */
    public static class MsgListEvent extends MessageListEvent {
        public MsgListEvent(List<ActMessage> messages) {
            super(messages);
        }
    }

    /**
     * 消息已全部读完或已删除
     */
    public static class MsgChangedEvent {
    }

    /**
     * 需要重新查询消息
     */
    public static class MsgRefreshEvent {
    }
}
