/*
 * Event reporting whether a head-picture upload succeeded.
 */
package cn.zaldarix.app.bean;

/**
 * 头像上传成功后通知刷新头像
 */
public class ShowNewHeadEvent {
    public boolean isSuccess;

    public ShowNewHeadEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
