/*
 * Serializable value object for one push message, passed between screens as an intent extra and
 * stored as a JSON list by PushMsgServer; only readState can change after construction.
 */
package cn.zaldarix.app.activity.actmsg;

import java.io.Serializable;
import java.util.Date;

/**
 * 推送消息
 */
public class ActMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String msgId;// 消息ID
    private String type;// "system" 系统消息, 其他 自定义消息
    private String title;
    private String content;
    /**
     * Kept as epoch milliseconds; getTime wraps it in a new Date on each call, so callers cannot
     * change the stored value through the returned object.
     */
    private long time;// 接收时间(毫秒)
    /**
     * The constructor does not set this field, so every new message starts at 0 (unread).
     */
    private int readState;// 0 未读, 1 已读

    public ActMessage(String msgId, String type, String title, String content, long time) {
        this.msgId = msgId;
        this.type = type;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Date getTime() {
        return new Date(time);
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    @Override
    public String toString() {
        return "ActMessage{msgId=" + msgId + ", type=" + type + ", title=" + title + ", content=" + content
                + ", time=" + time + ", readState=" + readState + "}";
    }
}
