package cn.zaldarix.app.bean;

/**
 * 从订单详情返回的事件
 */
public class FromOrderDetailsEvent {
}
