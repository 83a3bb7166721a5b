/*
 * Declares the pay-later order detail screen. The view shows the order, loading, toasts, cancel
 * outcomes and reasons, and opens the return-station map. The presenter loads the order, checks
 * and performs cancellation with a reason, and fetches return stations. Cancellation takes two
 * steps chosen by cancelOrder's flag.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import cn.zaldarix.app.bean.OrderDetailBean;

import java.util.List;

/**
 * 先租后付订单详情 view / presenter 约定
 */
public interface PostPayOrderDetailsContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showOrderDetails(OrderDetailBean orderDetailBean);

        void setCancelButtonVisibility(int visibility);

        void showCancelFailed();

        void showCancelReasons(List<String> reasons);

        void showLoading();

        void hideLoading();

        void showToast(String message);

        void onCancelSuccess();

        /**
         * @param location 还车网点列表的json
         */
        void openReturnCarLocation(String location);
    }

    interface Presenter {
        void loadOrderDetails(String orderId);

        /**
         * @param flag 0 加载时检查能否取消(控制取消按钮), 1 用户确认取消
         */
        void cancelOrder(int flag, String pickCarDate, String orderId);

        void submitCancelReason(OrderDetailBean orderDetailBean, String reason);

        void requestReturnCarLocation(String carId);
    }
}
