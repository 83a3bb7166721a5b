package cn.zaldarix.app.bean;

/**
 * 版本更新检查结果
 */
public class UpdateBean {
    /** "true" 强制更新, 空表示没有更新 */
    public String forceUpdate;
}
