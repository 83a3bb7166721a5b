/*
 * Lists the user's orders of order type 6 in a paged, pull-to-refresh list and opens an order's
 * detail on tap. The static OrdersManageActivity.currentOrderType drives three things: which
 * order-list endpoint loadData calls, how each row is worded, and the rentType passed to the
 * detail screen. loadData calls updateOrdersManage(false) before each request and
 * updateOrdersManage(true) in each callback. After each successful parse it also posts a
 * FromVioFragmentEvent on the default EventBus. Page 0 replaces items, and pageNum advances only
 * after a reply that leaves the list non-empty.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resid.util.DateUtils;
import app.resid.util.StringUtils;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.FromVioFragmentEvent;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.ItemClickListener;
import cn.zaldarix.app.fragment.Base.ItemListAdapter;
import cn.zaldarix.app.fragment.Base.ListViewHolder;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VioFragment extends BaseListFragment {

    /**
     * View-type codes: footer for the last adapter position, item for the rest.
     */
    private final Integer footerType = 1;
    private final Integer itemType = 0;

    @Override
    public void loadData() {
        loading = true;
        Map<String, String> map = new HashMap<>();

        // Fixed filter sent with every request; pageNum and rows below drive the paging.
        map.put("orderType", "6");

        map.put("pageNum", String.valueOf(pageNum));
        map.put("rows", String.valueOf(initialRows));
        showLoading();

        // Called with false before the request goes out; each of the three callbacks calls it with
        // true once the response arrives.
        updateOrdersManage(false);
        refreshLayout.setRefreshing(true);
        // currentOrderType 1 selects ORDER_LIST_URL and any other value selects
        // ORDER_LIST_OTHER_URL. It is read when loadData runs, so a later change to it affects
        // only the next request.
        NetHelper.request(activity, OrdersManageActivity.currentOrderType == 1 ? ApiUrls.ORDER_LIST_URL : ApiUrls.ORDER_LIST_OTHER_URL, map, new ResponseCallback() {

            @Override
            public void onSuccess(String json) {

                // The reply is parsed as a JSON array of OrderBean. Page 0 replaces the current
                // rows and later pages append.
                List<OrderBean> response = new Gson().fromJson(json,
                        new TypeToken<ArrayList<OrderBean>>() {
                        }.getType());
                if (pageNum == 0) {
                    items.clear();
                }
                items.addAll(response);

                updateOrdersManage(true);

                // Queued on refreshLayout, so the spinner stop and adapter refresh run after this
                // callback's state changes.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });

                // Posted on every successful response, including one that leaves the list empty,
                // before the empty check below.
                EventBus.getDefault().post(new FromVioFragmentEvent());

                // An empty list hides the retry button and shows a placeholder saying there are no
                // orders awaiting a violation check; pageNum stays put.
                if (items.size() == 0) {
                    loading = false;
                    repeatButton.setVisibility(View.GONE);
                    tipText.setText("您没有违章待查的订单...");
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // Fewer rows than initialRows ends paging, for example 4 rows when 10 were
                    // requested. A full page leaves hasMore set, and the next call asks for
                    // pageNum plus one.
                    if (response.size() < initialRows) {
                        // 返回少于一页的条数，认为已到最后一页
                        setHasMore(false);
                    }
                    pageNum++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);

                }


            }

            @Override
            public void onFailure(String json, String errMsg) {
                // Unlike onError, this path passes the server's errMsg on for display. Both paths
                // clear loading and call updateOrdersManage(true).
                showError(errMsg);
                loading = false;
                updateOrdersManage(true);

            }

            @Override
            public void onError(VolleyError error) {
                showError(null);
                loading = false;

                updateOrdersManage(true);
            }
        });
    }

    @Override
    protected ItemListAdapter createAdapter() {
        if (adapter == null) {
            adapter = new ItemListAdapter<OrderBean>(activity, items, new ItemClickListener<OrderBean>() {
                @Override
                public void onItemClick(View view, OrderBean orderDetailBean) {
                    // orderId identifies the order. rentType carries the current static
                    // currentOrderType, not a value stored on the row.
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderDetailBean.orderId);
                    bundle.putInt("rentType", OrdersManageActivity.currentOrderType);
                    openActivity(OrderDetailActivity.class, bundle);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // The last adapter position is the footer; all earlier positions are order
                    // rows.
                    return position == getItemCount() - 1 ? footerType : itemType;
                }

                @Override
                public int getLayoutId(int viewType) {
                    return viewType == footerType ? R.layout.item_list_footer : R.layout.item_history_order_pager;
                }


                @Override
                protected ListViewHolder newViewHolder(View itemView, int viewType) {

                    // Item rows look up their eight TextViews once per holder; other view types
                    // get the footer holder below.
                    if (viewType == itemType) {
                        return new ListViewHolder<OrderBean>(itemView) {

                            public TextView orderNumberText = (TextView) itemView.findViewById(R.id.flag_ddbh);
                            public TextView statusText = (TextView) itemView.findViewById(R.id.tv_status);
                            public TextView carNameText = (TextView) itemView.findViewById(R.id.tv_carname);
                            public TextView pickTimeText = (TextView) itemView.findViewById(R.id.flag_sj1);
                            public TextView returnTimeText = (TextView) itemView.findViewById(R.id.flag_time2);
                            public TextView amountText = (TextView) itemView.findViewById(R.id.orderAmount);
                            public TextView licenseText = (TextView) itemView.findViewById(R.id.tv_port);
                            public TextView amountLabelText = (TextView) itemView.findViewById(R.id.flag_yfje);


                            @Override
                            public void bind(int position, List<OrderBean> items) {
                                OrderBean orderBean = items.get(position);
                                String pickCarDate = orderBean.pickCarDate;
                                String returnCarDate = orderBean.returnCarDate;
                                String orderNumber = orderBean.orderNumber;
                                // The licence is passed through MyApplication.formatLicense, and
                                // both dates are parsed from yyyy-MM-dd HH:mm before the branch,
                                // since both branches show them.
                                String license = MyApplication.formatLicense(orderBean.license);
                                Date StrDate1 = DateUtils.parse(pickCarDate, "yyyy-MM-dd HH:mm");
                                Date StrDate2 = DateUtils.parse(returnCarDate, "yyyy-MM-dd HH:mm");

                                String orderAmount = orderBean.orderAmount;

                                // The static currentOrderType is read at bind time, so every row
                                // is rendered by the currently selected mode rather than by the
                                // mode it was loaded under.
                                if (OrdersManageActivity.currentOrderType == 1) {

                                    // orderChargeType "1" labels the amount as a total charge; any
                                    // other value, including null, labels it as accumulated
                                    // spending.
                                    if ("1".equals(orderBean.orderChargeType)) {
                                        amountLabelText.setText("费用合计：");
                                    } else {
                                        amountLabelText.setText("累计支出：");
                                    }

                                    //订单状态码
                                    int status = StringUtils.toInteger(orderBean.status);
                                    String carName = orderBean.carName;

                                    // The PAYABLE_STATUSES check guards the STATUS_TYPE index. An
                                    // unlisted code leaves statusText untouched.
                                    if (Arrays.asList(OrderDetailActivity.PAYABLE_STATUSES).contains(status)) {
                                        // Starts with the generic STATUS_TYPE text for the code.
                                        // Only status 3 can then be refined by
                                        // returnViolationStatus.
                                        setTextOrEmpty(statusText, OrderBean.STATUS_TYPE[status]);
                                        if (status == 3) {

                                            Integer returnSetState = StringUtils.toInteger(orderBean.returnViolationStatus);
                                            // A missing or unparsable returnViolationStatus keeps
                                            // the STATUS_TYPE text. 0 means settlement in progress
                                            // and 1 or 4 mean arrears. Any other value falls
                                            // through to the violation status.
                                            if (returnSetState != null) {
                                                if (returnSetState == 0) { //结算中
                                                    setTextOrEmpty(statusText, "结算中");
                                                } else if (returnSetState == 1 || returnSetState == 4) { //欠费
                                                    setTextOrEmpty(statusText, "欠费");
                                                } else {
                                                    Integer peccancyStatus = StringUtils.toInteger(orderBean.peccancyStatus);
                                                    // A missing violation status is treated as 1. Only 0
                                                    // to 2 index STATUS_ILLEGAL, so a value such as 5
                                                    // leaves the text chosen above.
                                                    if (peccancyStatus == null) {
                                                        peccancyStatus = 1;
                                                    }
                                                    if (peccancyStatus >= 0 && peccancyStatus <= 2) {
                                                        setTextOrEmpty(statusText, OrderDetailBean.STATUS_ILLEGAL[peccancyStatus]);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // 剩余金额为负时提示欠费
                                    Double totalDamageFee = StringUtils.toDouble(orderBean.totalRest);
                                    // Runs after the status logic and overrides it: a negative
                                    // balance shows arrears whatever the status code. Example:
                                    // totalRest "-35.5" parses to -35.5, so the label becomes
                                    // arrears.
                                    if (totalDamageFee != null && totalDamageFee < 0) {
                                        setTextOrEmpty(statusText, "欠费");
                                    }


                                    orderNumberText.setText(orderNumber);
                                    carNameText.setText(carName);
                                    licenseText.setText(license);

                                    pickTimeText.setText(DateUtils.format(StrDate1, "yy-MM-dd HH:mm"));
                                    returnTimeText.setText(DateUtils.format(StrDate2, "yy-MM-dd HH:mm"));


                                    // Only a non-empty totalRest that parses as negative adds the
                                    // arrears note. Its absolute value is formatted, so -35.5 is
                                    // passed as 35.5 and shown after ¥ and orderAmount, with a
                                    // request to pay. An empty or unparsable total shows the bare
                                    // amount.
                                    if (!StringUtils.isEmpty(orderBean.totalRest)) {
                                        if (totalDamageFee != null && totalDamageFee < 0) {
                                            amountText.setText("¥" + orderAmount + "(欠费" + StringUtils.formatNumber(Math.abs(totalDamageFee)) + "，请您及时补缴)");

                                        } else {
                                            amountText.setText("¥" + orderAmount);

                                        }
                                    } else {
                                        amountText.setText("¥" + orderAmount);

                                    }


                                } else {
                                    // Other order types use the order-amount label and carTypeName
                                    // instead of carName, with no arrears handling.
                                    amountLabelText.setText("订单金额：");
                                    String carTypeName = orderBean.carTypeName;
                                    carNameText.setText(carTypeName);

                                    // An empty peccancyStatus gives blank text. "0" maps to
                                    // STATUS_ILLEGAL[0], and every other non-empty value maps to
                                    // STATUS_ILLEGAL[3].
                                    statusText.setText(StringUtils.isEmpty(orderBean.peccancyStatus) ? "" : (orderBean.peccancyStatus.equals("0") ? OrderDetailBean.STATUS_ILLEGAL[0] : OrderDetailBean.STATUS_ILLEGAL[3]));


                                    orderNumberText.setText(orderNumber);
                                    carNameText.setText(carTypeName);
                                    licenseText.setText(license);

                                    // Both branches print the dates with a two-digit year.
                                    pickTimeText.setText(DateUtils.format(StrDate1, "yy-MM-dd HH:mm"));
                                    returnTimeText.setText(DateUtils.format(StrDate2, "yy-MM-dd HH:mm"));
                                    amountText.setText("¥" + orderAmount);
                                }

                            }
                        };
                    }
                    return new ListViewHolder(itemView) {
                        @Override
                        public void bind(int position, List items) {
                            // Footer views are looked up on every bind and stored in fields not
                            // declared in this holder. setLoadingState then gets 1 while hasMore
                            // holds and 0 otherwise.
                            loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                            infoText = (TextView) itemView.findViewById(R.id.tv_info);
                            hintText = (TextView) itemView.findViewById(R.id.tv_err);
                            hintText.setVisibility(View.GONE);
                            setLoadingState(hasMore ? 1 : 0);
                        }
                    };
                }
            };
        }
        return adapter;
    }
}
