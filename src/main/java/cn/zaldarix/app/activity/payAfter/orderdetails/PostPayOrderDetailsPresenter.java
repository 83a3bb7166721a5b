/*
 * Serves the pay-later order detail screen. loadOrderDetails fetches the order. cancelOrder
 * compares the server time with the pick-up time and either sets the cancel button or, for a user
 * request, fetches reasons through loadCancelReasons. submitCancelReason then cancels the order
 * and sends the chosen reason as feedback, and requestReturnCarLocation opens the map when
 * stations exist. A loading indicator shown by one request may be hidden by the next one in the
 * chain, so these steps depend on their order.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import app.resid.util.DateFormatter;
import app.resid.util.JsonUtils;
import app.resid.util.StringUtils;

import android.app.Activity;
import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.EvaluateBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 先租后付订单详情：加载订单、取消订单(原因及反馈)、还车网点
 */
public class PostPayOrderDetailsPresenter implements PostPayOrderDetailsContract.Presenter {
    private Activity activity;
    private PostPayOrderDetailsContract.View view;

    public PostPayOrderDetailsPresenter(Activity activity, PostPayOrderDetailsContract.View view) {
        this.activity = activity;
        this.view = view;
        // The fragment calls the presenter from onResume, so it needs this reference first.
        view.setPresenter(this);
    }

    @Override
    public void loadOrderDetails(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        view.showLoading();
        NetHelper.request(activity, ApiUrls.ORDER_DETAIL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                // The parse result goes to the view as is, so it can be null for an unparseable
                // body.
                view.showOrderDetails(JsonUtils.fromJson(data, OrderDetailBean.class));
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                view.hideLoading();
                // errorMsg is passed on without a check, even when empty.
                view.showToast(errorMsg);
            }

            @Override
            public void onError(VolleyError error) {
                // Transport errors only close the loading indicator; no message is shown.
                view.hideLoading();
            }
        });
    }

    /**
     * 已预订的订单在取车时间之前可以取消(以服务器时间为准)。flag 0 只控制取消按钮的显示，
     * flag 1 可取消时加载取消原因，否则提示取消失败。
     */
    @Override
    public void cancelOrder(final int flag, final String pickCarDate, final String orderId) {
        // The flag 0 check shows no loading indicator, so it stays silent while the screen loads.
        if (flag == 1) {
            view.showLoading();
        }
        // Sent with no parameters; the reply body is the server's current time as text.
        NetHelper.request(activity, ApiUrls.SERVER_TIME, null, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Date now = DateFormatter.parse(data, "yyyy-MM-dd HH:mm");
                Date pickDate = DateFormatter.parse(pickCarDate, "yyyy-MM-dd HH:mm");
                // Both strings must parse to the minute, and now must be strictly earlier. If the
                // server time equals the pick-up time to the minute, or either string fails to
                // parse, the order counts as not cancelable.
                boolean cancelable = now != null && pickDate != null && now.before(pickDate);
                if (flag == 0) {
                    view.setCancelButtonVisibility(cancelable ? View.VISIBLE : View.GONE);
                } else if (cancelable) {
                    // The loading indicator stays up here; loadCancelReasons hides it when its own
                    // request finishes.
                    loadCancelReasons(orderId);
                } else {
                    view.hideLoading();
                    view.showCancelFailed();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // With flag 0, failures do nothing, so the cancel button keeps its current
                // visibility.
                if (flag == 1) {
                    view.hideLoading();
                    view.showToast(errorMsg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (flag == 1) {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * 取消原因，"其他原因"总在最后
     */
    private void loadCancelReasons(String orderId) {
        Map<String, String> params = new HashMap<>();
        // The same type "1" is sent with the feedback in submitFeedback.
        params.put("type", "1");
        params.put("orderId", orderId);
        NetHelper.request(activity, ApiUrls.CANCEL_REASONS, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                // Gson reads the body as a list of EvaluateBean, and only each item's content is
                // kept, in server order.
                List<EvaluateBean> result = new Gson().fromJson(data,
                        new TypeToken<ArrayList<EvaluateBean>>() {
                        }.getType());
                List<String> reasons = new ArrayList<String>();
                // A null result, as Gson gives for an empty body, still yields a list holding only
                // "其他原因".
                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        reasons.add(result.get(i).content);
                    }
                }
                reasons.add("其他原因");
                view.showCancelReasons(reasons);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                view.hideLoading();
                view.showCancelFailed();
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }

    /**
     * 取消订单，成功后提交取消原因作为反馈(不等待结果)
     */
    @Override
    public void submitCancelReason(final OrderDetailBean orderDetailBean, final String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderDetailBean.orderId);
        view.showLoading();
        NetHelper.request(activity, ApiUrls.CANCEL_ORDER, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                view.showToast("取消订单成功");
                // Runs after the toast and before onCancelSuccess; its outcome has no effect on
                // this callback.
                submitFeedback(orderDetailBean, reason);
                view.onCancelSuccess();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                view.hideLoading();
                view.showCancelFailed();
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }

    private void submitFeedback(OrderDetailBean orderDetailBean, String reason) {
        Map<String, String> params = new HashMap<>();
        // The reason goes through StringUtils.encode before it is sent, and the order is
        // identified by both its id and its number.
        params.put("content", StringUtils.encode(reason));
        params.put("type", "1");
        params.put("orderId", orderDetailBean.orderId);
        params.put("orderNumber", orderDetailBean.orderNumber);
        // The callback overrides nothing, so neither success nor failure of the feedback request
        // is acted on.
        NetHelper.request(activity, ApiUrls.SUBMIT_FEEDBACK, params, new ResponseCallback() {
        });
    }

    /**
     * 还车网点，列表不为空时打开地图
     */
    @Override
    public void requestReturnCarLocation(String carId) {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        view.showLoading();
        NetHelper.request(activity, ApiUrls.RETURN_CAR_STATIONS_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                // An empty body or an empty station list only hides the loading indicator.
                if (!StringUtils.isEmpty(data)) {
                    List<StationListBean> stations = JsonUtils.fromJsonArray(data, StationListBean[].class);
                    if (stations != null && stations.size() > 0) {
                        view.openReturnCarLocation(data);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                view.hideLoading();
                // errorMsg is shown without a check, unlike the pay-later car screen, which skips
                // empty messages.
                view.showToast(errorMsg);
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }
}
