package cn.zaldarix.app.bean;

/**
 * 违章列表刷新后的事件
 */
public class FromVioFragmentEvent {
}
