/*
 * Groups the EventBus event types passed between the order detail activity and its fragment. Each
 * holder is filled once in its constructor and read through getters. The classes with no fields
 * carry their meaning through their type alone.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import cn.zaldarix.app.bean.OrderDetailBean;

/**
 * 订单详情页面(OrderDetailActivity)与详情Fragment之间传递的EventBus事件
 */
public class OrderEvents {

    /**
     * 通知Fragment重新加载订单详情
     */
    public static class OrderRefreshEvent {
    }

    /**
     * Fragment加载到的订单详情
     */
    public static class OrderDetailEvent {
        private OrderDetailBean orderDetail;

        public OrderDetailEvent(OrderDetailBean orderDetail) {
            this.orderDetail = orderDetail;
        }

        public OrderDetailBean getOrderDetail() {
            return orderDetail;
        }
    }

    /**
     * 状态标志：Activity按大小隐藏用车栏/支付栏/遮罩层(0显示欠费支付栏)，Fragment按位隐藏优惠券栏
     */
    public static class StatusEvent {
        private int status;

        public StatusEvent(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Returns the same stored int as getStatus, for readers that treat it as bit flags rather
         * than as a size.
         */
        public int getFlags() {
            return status;
        }
    }

    /**
     * 标题栏菜单按钮状态：0隐藏 1续租(联系管理员) 2取消订单(清除) 3取消订单 4续租
     */
    public static class ButtonStateEvent {
        private int state;

        public ButtonStateEvent(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * 底部支付栏金额：只有金额时为简单支付，否则带支付类型
     */
    public static class AmountEvent {
        /**
         * True for the amount-only constructor, which leaves payNumber null and payType 0. The
         * typed constructor leaves amount null, so isSimple tells which getters hold data.
         */
        private boolean simple;
        private String amount;
        /**
         * Boxed, so a simple event reports null rather than 0.0.
         */
        private Double payNumber;
        private int payType;

        public AmountEvent(String amount) {
            this.simple = true;
            this.amount = amount;
        }

        public AmountEvent(double payNumber, int payType) {
            this.simple = false;
            this.payNumber = payNumber;
            this.payType = payType;
        }

        public boolean isSimple() {
            return simple;
        }

        public String getAmount() {
            return amount;
        }

        public Double getPayNumber() {
            return payNumber;
        }

        public int getPayType() {
            return payType;
        }
    }

    /**
     * 减免金额合计及减免项序号
     */
    public static class ExtraRefundEvent {
        private double discount;
        private String derateStr;

        public ExtraRefundEvent(double discount, String derateStr) {
            this.discount = discount;
            this.derateStr = derateStr;
        }

        public double getDiscount() {
            return discount;
        }

        public String getDerateStr() {
            return derateStr;
        }
    }

    /**
     * 显示用车按钮
     */
    public static class RefreshEvent {
    }

    /**
     * 检查是否显示即将到还车时间的遮罩层
     */
    public static class ResetEvent {
    }

    /**
     * 选择优惠券的结果
     */
    public static class CouponSelectEvent {
        private boolean useCoupon;
        private String couponId;

        public CouponSelectEvent(boolean useCoupon, String couponId) {
            this.useCoupon = useCoupon;
            this.couponId = couponId;
        }

        public boolean isUseCoupon() {
            return useCoupon;
        }

        public String getCouponId() {
            return couponId;
        }
    }

    /**
     * 支付栏显示后刷新优惠券栏
     */
    public static class CouponRefreshEvent {
    }

    /**
     * 公司的优惠券开关
     */
    public static class CouponSwitchEvent {
        private String couponSwitch;

        public CouponSwitchEvent(String couponSwitch) {
            this.couponSwitch = couponSwitch;
        }
    }

    /**
     * 待处理提示文字
     */
    public static class PendingTextEvent {
        private String text;

        public String getText() {
            return text;
        }
    }
}
