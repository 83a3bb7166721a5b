/*
 * Loads history orders page by page through NetHelper into the inherited items list and shows them
 * through one cached adapter. loadData requests page pageNum of initialRows rows; success replaces
 * the list on page 0 or appends otherwise, advances pageNum, and clears hasMore on a short page,
 * while failure shows an error and keeps pageNum. Each load is bracketed by
 * updateOrdersManage(false) before the request and updateOrdersManage(true) once it returns.
 * Tapping an order row opens OrderDetailActivity, and the footer row reflects hasMore.
 */
package cn.zaldarix.app.fragment;

import app.resid.util.StringUtils;
import app.resid.util.DateUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.ItemClickListener;
import cn.zaldarix.app.fragment.Base.ItemListAdapter;
import cn.zaldarix.app.fragment.Base.ListViewHolder;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list of history orders with a trailing footer row. OrdersManageActivity.currentOrderType == 1
 * switches both the endpoint and how each row is filled.
 */
public class HistoryOrderFragment extends BaseListFragment {

    /**
     * Boxed constants; comparing them with the int viewType unboxes them, so they act as 1 and 0.
     */
    private final Integer typeFooter = 1;
    private final Integer typeItem = 0;

    @Override
    public void loadData() {
        // Set before the request and cleared on every callback path, success, failure or error.
        this.loading = true;

        //请求时添加参数：
        Map<String, String> params = new HashMap<>();
        // orderType is always sent as 7; pageNum is the page being asked for and rows is the page
        // size.
        params.put("orderType", "7");
        params.put("pageNum", String.valueOf(pageNum));
        params.put("rows", String.valueOf(initialRows));

        showLoading();

        //更新订单管理界面状态
        updateOrdersManage(false);

        String historyOrderList;
        if (OrdersManageActivity.currentOrderType == 1)
            historyOrderList = ApiUrls.HISTORY_ORDERS_RENT_TYPE_1;
        else
            historyOrderList = ApiUrls.HISTORY_ORDERS;

        NetHelper.request(activity, historyOrderList, params, new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                // The body is parsed as a JSON array of OrderBean.
                List<OrderBean> orderBeenList = new Gson().fromJson(body, new
                        TypeToken<ArrayList<OrderBean>>() {
                        }.getType());
                // Page 0 means a fresh load, so earlier rows are dropped first; later pages
                // append.
                if (pageNum == 0) items.clear();
                items.addAll(orderBeenList);

                updateOrdersManage(true);

                // Posting to refreshLayout runs the refresh stop and the adapter notify on the UI
                // thread after the list has been changed; createAdapter returns the cached adapter
                // here.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });
                // An empty list hides the retry button and shows the no-orders tip; pageNum is not
                // advanced.
                if (items.size() == 0) {
                    loading = false;
                    repeatButton.setVisibility(View.GONE);
                    tipText.setText("您没有历史订单...");
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // A short page ends paging: with initialRows 10 and 7 rows returned, hasMore
                    // becomes false while pageNum still advances.
                    if (orderBeenList.size() < initialRows) {
                        setHasMore(false);
                    }
                    pageNum++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String t, String info) {
                // Failure and network error both leave pageNum unchanged, so the next load asks
                // for the same page; showError gets the server message or null.
                showError(info);
                loading = false;
                updateOrdersManage(true);
            }

            @Override
            public void onError(VolleyError error) {//网络状态
                showError(null);
                loading = false;
                updateOrdersManage(true);
            }
        });

    }


    @Override
    protected ItemListAdapter createAdapter() {
        // Built once and reused; it holds the items list itself, so later changes need only
        // notifyDataSetChanged.
        if (adapter == null) {
            adapter = new ItemListAdapter<OrderBean>(activity, items, new ItemClickListener<OrderBean>() {
                @Override
                public void onItemClick(View view, OrderBean data) {
                    Bundle bundle = new Bundle();
                    // The detail screen gets the order id and the current rent type, so it can
                    // follow the same branch.
                    bundle.putString("orderId", data.orderId);
                    bundle.putInt("rentType", OrdersManageActivity.currentOrderType);
                    openActivity(OrderDetailActivity.class, bundle);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // The last position always gets the footer type, so order rows occupy
                    // positions 0 to getItemCount() - 2.
                    return position == getItemCount() - 1 ? typeFooter : typeItem;
                }

                @Override
                public int getLayoutId(int viewType) {
                    return viewType == typeFooter ? R.layout.item_list_footer : R.layout
                            .item_history_order_pager;
                }

                @Override
                protected ListViewHolder newViewHolder(View view, int viewType) {
                    // Only typeItem gets the order holder; the footer type gets the loading
                    // holder.
                    return viewType == typeItem ? new ListViewHolder<OrderBean>(view) {
                        public TextView orderNumberView = (TextView) itemView.findViewById(R
                                .id.flag_ddbh);
                        public TextView statusView = (TextView) itemView.findViewById(R
                                .id.tv_status);
                        public TextView carNameView = (TextView) itemView.findViewById(R
                                .id.tv_carname);
                        public TextView portView = (TextView) itemView.findViewById(R.id.tv_port);
                        public TextView pickTimeView = (TextView) itemView.findViewById(R.id
                                .flag_sj1);
                        public TextView returnTimeView = (TextView) itemView.findViewById(R
                                .id.flag_time2);
                        public TextView zhiLabel = (TextView) itemView.findViewById(R.id.flag_zhi);
                        public TextView amountView = (TextView) itemView.findViewById(R.id
                                .orderAmount);
                        public TextView paidLabel = (TextView) itemView.findViewById(R.id
                                .flag_yfje);

                        @Override
                        public void bind(int pos, List<OrderBean> items) {
                            OrderBean bean = items.get(pos);
                            String orderNumber = bean.orderNumber;
                            String orderAmount = bean.orderAmount;
                            String pickCarDate = bean.pickCarDate;
                            String returnCarDate = bean.returnCarDate;
                            // Server times are parsed with a four-digit year and shown below with
                            // a two-digit year.
                            Date pickDate = DateUtils.parse(pickCarDate, "yyyy-MM-dd " +
                                    "HH:mm");
                            Date returnDate = DateUtils.parse
                                    (returnCarDate, "yyyy-MM-dd HH:mm");
                            String license = MyApplication.formatLicense(bean.license);

                            // Rent type 1 rows use carName and derive the label, visibility and
                            // arrears text; other rows use carTypeName and a plain amount.
                            if (OrdersManageActivity.currentOrderType == 1) {
                                if ("1".equals(bean.orderChargeType)) {
                                    paidLabel.setText("费用合计：");
                                    // Status 7 hides zhiLabel and the return time; any other
                                    // status shows them again, since holders are reused between
                                    // rows.
                                    if ("7".equals(bean.status)) {
                                        zhiLabel.setVisibility(View.GONE);
                                        returnTimeView.setVisibility(View.GONE);
                                    } else {
                                        // recycled views may still be hidden
                                        zhiLabel.setVisibility(View.VISIBLE);
                                        returnTimeView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    paidLabel.setText("累计支出：");
                                    zhiLabel.setVisibility(View.VISIBLE);
                                    returnTimeView.setVisibility(View.VISIBLE);
                                }

                                String orderStatus = bean.status;
                                String carName = bean.carName;
                                Integer returnViolation = StringUtils.parseInteger(bean
                                        .returnViolationStatus);

                                String state = null;
                                // returnViolationStatus 0 gives 结算中, and 1 or 4 gives 欠费; any
                                // other number indexes STATUS_ILLEGAL2 by peccancyStatus, where a
                                // missing value counts as 1 and values outside 0..2 leave state
                                // null. A missing returnViolationStatus also leaves state null,
                                // which falls back to 待处理.
                                if (returnViolation != null) {
                                    if (returnViolation == 0) {
                                        state = "结算中";
                                    } else if (returnViolation == 1 || returnViolation == 4) {
                                        state = "欠费";
                                    } else {
                                        Integer peccancy = StringUtils.parseInteger(bean
                                                .peccancyStatus);
                                        if (peccancy == null) peccancy = 1;
                                        if (peccancy >= 0 && peccancy <= 2) {
                                            state = OrderDetailBean.STATUS_ILLEGAL2[peccancy];
                                        }
                                    }
                                }
                                if (StringUtils.isEmpty(state)) {
                                    state = "待处理";
                                }
                                statusView.setText(state);

                                //设置数据
                                orderNumberView.setText(orderNumber);
                                carNameView.setText(carName);
                                portView.setText(license);
                                pickTimeView.setText(DateUtils.format(pickDate, "yy-MM-dd HH:mm"));
                                returnTimeView.setText(DateUtils.format(returnDate, "yy-MM-dd HH:mm"));
                                // Arrears are appended only when totalRest parses to a negative
                                // number and returnViolationStatus is 1 or 4: orderAmount 300 with
                                // totalRest -45.5 shows ¥300(欠费45.5，请您及时补缴). An empty or
                                // unparsable totalRest shows the plain amount.
                                if (!StringUtils.isEmpty(bean.totalRest)) {
                                    Double totalRest = StringUtils.parseDouble(bean.totalRest);
                                    if (totalRest != null && totalRest < 0 && ("1".equals(bean
                                            .returnViolationStatus) || "4".equals(bean
                                            .returnViolationStatus))) {
                                        amountView.setText("¥" + orderAmount + "(欠费" + Math.abs
                                                (totalRest) + "，" + "请您及时补缴)");
                                    } else {
                                        amountView.setText("¥" + orderAmount);
                                    }
                                } else {
                                    amountView.setText("¥" + orderAmount);
                                }

                                // Number, status, name, plate and both times are set again here;
                                // statusView ends with getStatusText(orderStatus) as its text for
                                // this row.
                                String statusText = getStatusText(orderStatus);
                                orderNumberView.setText(orderNumber);
                                statusView.setText(statusText);
                                carNameView.setText(carName);
                                portView.setText(license);
                                pickTimeView.setText(DateUtils.format(pickDate, "yy-MM-dd HH:mm"));
                                returnTimeView.setText(DateUtils.format(returnDate, "yy-MM-dd HH:mm"));

                            } else {
                                // These rows always show zhiLabel and the return time, undoing any
                                // hiding left by a reused rent-type-1 row.
                                paidLabel.setText("累计支出：");
                                zhiLabel.setVisibility(View.VISIBLE);
                                returnTimeView.setVisibility(View.VISIBLE);

                                String orderStatus = bean.status;
                                String carName = bean.carTypeName;
                                carNameView.setText(carName);

                                statusView.setText(getStatusText(orderStatus));
                                orderNumberView.setText(orderNumber);
                                carNameView.setText(carName);
                                portView.setText(license);
                                pickTimeView.setText(DateUtils.format(pickDate, "yy-MM-dd HH:mm"));
                                returnTimeView.setText(DateUtils.format(returnDate, "yy-MM-dd HH:mm"));

                                amountView.setText("¥" + orderAmount);
                            }
                        }
                    } : new ListViewHolder(view) {
                        @Override
                        public void bind(int pos, List items) {
                            // Footer views are looked up on every bind and stored in fields the
                            // fragment uses for its loading state; the error hint starts hidden.
                            loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                            infoText = (TextView) itemView.findViewById(R.id.tv_info);
                            hintText = (TextView) itemView.findViewById(R.id.tv_err);
                            hintText.setVisibility(View.GONE);
                            // 1 while more pages remain, 0 once a short page has cleared hasMore.
                            setLoadingState(hasMore ? 1 : 0);
                        }
                    };
                }
            };
        }
        return adapter;
    }
}
