/*
 * Loads pages of the user's ongoing orders and shows them in the list inherited from
 * BaseListFragment. loadData picks one of two endpoints from the static
 * OrdersManageActivity.currentOrderType, parses the JSON array into OrderBean objects, and merges
 * them into the shared items list using pageNum and initialRows to page. createAdapter builds one
 * adapter, once, and reuses it: the position getItemCount() - 1 gets the footer view type 3, and
 * every other position is an order row. Each order row's text, labels and visibility are switched
 * on currentOrderType, status and orderChargeType. A click on a row opens one of two detail
 * screens.
 */
package cn.zaldarix.app.fragment;

import app.resid.util.DateUtils;
import app.resid.util.StringUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.payAfter.orderdetails.PostPayOrderDetailsActivity;
import cn.zaldarix.app.bean.OrderBean;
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
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderIngFragment extends BaseListFragment<OrderBean> {

    /**
     * Sent as the "orderType" request parameter on every page request.
     */
    private final String orderType = "5";
    private final int typeFirst = 0;
    /**
     * The only view type getItemViewType returns for order rows, so order rows always use
     * item_ordering_pager_short.
     */
    private final int typeSecond = 1;

    @Override
    public void loadData() {
        // Each callback path (success, failure, error) resets this flag to false.
        loading = true;

        Map<String, String> params = new HashMap<>();
        params.put("orderType", orderType);
        params.put("pageNum", String.valueOf(pageNum));
        // Asks for initialRows rows. onSuccess compares the page size with this same value to
        // decide whether more pages exist.
        params.put("rows", String.valueOf(initialRows));

        // Called with false before the request and with true in each of the three callbacks, so
        // each call with false is matched by one with true.
        updateOrdersManage(false);
        showLoading();

        // A currentOrderType of 1 selects the timeshare endpoint; any other value selects the
        // store endpoint.
        String url = OrdersManageActivity.currentOrderType == 1 ?
                ApiUrls.ONGOING_ORDERS_TIMESHARE : ApiUrls.ONGOING_ORDERS_STORE;

        NetHelper.request(activity, url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {

                // Gson needs the full generic type through a TypeToken, because a plain
                // ArrayList.class would lose the OrderBean element type.
                Type type = new TypeToken<ArrayList<OrderBean>>() {
                }.getType();
                List<OrderBean> list = new Gson().fromJson(response, type);

                // Page 0 is a fresh load or a refresh, so it replaces the list; later pages append
                // to it.
                if (pageNum == 0)
                    items.clear();

                items.addAll(list);

                updateOrdersManage(true);

                // Posting to refreshLayout stops the refresh spinner and notifies the cached
                // adapter on the view's queue after the items list has been updated.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                }, 1);

                // When the merged list is empty, the empty-state layout is shown and pageNum is
                // not advanced, so the next load asks for the same page again.
                if (items.size() == 0) {
                    loading = false;
                    repeatButton.setVisibility(View.GONE);
                    tipText.setText("您没有进行中的订单...");
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // A short page means the server has no more rows. For example, with
                    // initialRows 10 and 7 rows returned, hasMore becomes false and the footer
                    // shows state 0.
                    if (list.size() < initialRows)
                        setHasMore(false);

                    // pageNum only advances after a non-empty merge.
                    pageNum++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String code, String reason) {
                // Failure and error leave pageNum and items unchanged, so a retry asks for the
                // same page.
                showError(reason);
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
        // Built only on the first call and returned on later calls. This lets the notify in
        // onSuccess reach the same adapter the list uses.
        if (adapter == null)
            adapter = new ItemListAdapter<OrderBean>(activity, items, new ItemClickListener<OrderBean>() {
                @Override
                public void onItemClick(View itemView, OrderBean item) {

                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", item.orderId);
                    // The detail screen receives the list mode that is active when the row is
                    // clicked, not the mode in use when the row was loaded.
                    bundle.putInt("rentType", OrdersManageActivity.currentOrderType);

                    // An orderChargeType of "1" opens the post-pay details screen; any other
                    // value, including null, opens the regular order details.
                    if ("1".equals(item.orderChargeType)) {
                        openActivity(PostPayOrderDetailsActivity.class, bundle);
                    } else openActivity(OrderDetailActivity.class, bundle);
                }
            }) {
                // Maps typeSecond to the short layout. Any other non-footer type falls back to the
                // long layout.
                @Override
                public int getLayoutId(int viewType) {
                    // 3 为底部加载项
                    return viewType == 3 ? R.layout.item_list_footer
                            : (viewType == typeSecond ? R.layout.item_ordering_pager_short : R.layout.item_ordering_pager_long);
                }

                @Override
                protected ListViewHolder newViewHolder(View view, int viewType) {

                    // The footer holder looks up its views again on every bind, hides the error
                    // text and shows loading state 1 while hasMore is true and 0 otherwise.
                    if (viewType == 3)
                        return new ListViewHolder(view) {
                            @Override
                            public void bind(int layoutPosition, List list) {

                                loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                                infoText = (TextView) itemView.findViewById(R.id.tv_info);
                                hintText = (TextView) itemView.findViewById(R.id.tv_err);
                                hintText.setVisibility(View.GONE);

                                setLoadingState(hasMore ? 1 : 0);
                            }
                        };
                    else    // viewType = typeFirst  typeSecond
                        return new ListViewHolder<OrderBean>(view){
                            public RelativeLayout priceLayout;
                            public TextView   orderNumberText;
                            public TextView   statusText;
                            public TextView   carNameText;
                            public TextView   pickTimeText,returnTimeText;
                            public TextView   pickPlaceText,returnPlaceText,amountText,licenseText,placeLabelText,violationText,amountLabelText,toLabelText;
                            public PercentRelativeLayout licenseLayout;
                            {
                                priceLayout = (RelativeLayout) itemView.findViewById(R.id.oring_price_relativeLayout);
                                orderNumberText = (TextView) itemView.findViewById(R.id.flag_ddbh);
                                statusText = (TextView) itemView.findViewById(R.id.tv_status);
                                carNameText = (TextView) itemView.findViewById(R.id.tv_carname);
                                pickTimeText = (TextView) itemView.findViewById(R.id.flag_sj1);
                                returnTimeText = (TextView) itemView.findViewById(R.id.flag_time2);
                                pickPlaceText = (TextView) itemView.findViewById(R.id.tv_qcwd1);
                                returnPlaceText = (TextView) itemView.findViewById(R.id.tv_qcwd2);
                                amountText = (TextView) itemView.findViewById(R.id.orderAmount);
                                licenseText = (TextView) itemView.findViewById(R.id.tv_port);
                                licenseLayout = (PercentRelativeLayout) itemView.findViewById(R.id.port);
                                placeLabelText = (TextView) itemView.findViewById(R.id.flag_qhwd1);
                                violationText = (TextView) itemView.findViewById(R.id.tv_viostatu);
                                amountLabelText = (TextView) itemView.findViewById(R.id.flag_yfje);
                                toLabelText = (TextView) itemView.findViewById(R.id.flag_zhi);
                            }

                            @Override
                            public void bind(int position, List<OrderBean> list) {
                                // Takes the order from the list handed to bind, at the adapter
                                // position.
                                OrderBean item = list.get(position);

                                String orderNum = item.orderNumber;
                                String orderId = item.orderId;
                                String orderPrice = item.orderAmount;
                                String dateStar1 = item.pickCarDate;
                                String dateEnd1 = item.returnCarDate;
                                // Both dates are parsed as "yyyy-MM-dd HH:mm" and later shown as
                                // "yy-MM-dd HH:mm", which drops the century digits.
                                Date date = DateUtils.parse(dateStar1, "yyyy-MM-dd HH:mm");
                                Date date3 = DateUtils.parse(dateEnd1, "yyyy-MM-dd HH:mm");
                                String carStatus = item.status;
                                String backAddreess = item.returnCarAddress;
                                String getAddreess = item.pickCarAddress;
                                String carName = item.carName;
                                String carLicence = MyApplication.formatLicense(item.license);
                                String payStatus = item.orderPayStatus;

                                //订单号
                                orderNumberText.setText(orderNum);

                                //先用车后付费且状态为2时显示进行中
                                if ("1".equals(item.orderChargeType) && "2".equals(carStatus))
                                    statusText.setText("进行中");
                                else {
                                    // For every case other than a post-pay order with status "2",
                                    // the label comes from getStatusText.
                                    String orderStatus = getStatusText(carStatus);
                                    statusText.setText(orderStatus);
                                }

                                //取车时间
                                pickTimeText.setText(DateUtils.format(date, "yy-MM-dd HH:mm"));
                                //车还时间
                                returnTimeText.setText(DateUtils.format(date3, "yy-MM-dd HH:mm"));

                                //费用
                                String isZhiFu = OrdersManageActivity.currentOrderType == 1 ? "尚未支付" : "到店支付";

                                //订单费用
                                amountText.setText("0".equals(item.status) ? isZhiFu : "¥" + orderPrice);

                                //自由用车
                                if (OrdersManageActivity.currentOrderType == 1) {
                                    // Status "0" keeps the layout's default amount label; any
                                    // other status labels the amount as already paid.
                                    if (!"0".equals(item.status))
                                        amountLabelText.setText("已付金额:");

                                    //判断是先用车后付费订单(先用车后付费的话不显示还车时间和价格)
                                    if ("1".equals(item.orderChargeType)) {
                                        // Post-pay orders hide the return time, the "to" label and
                                        // the price block.
                                        toLabelText.setVisibility(View.GONE);
                                        returnTimeText.setVisibility(View.GONE);
                                        priceLayout.setVisibility(View.GONE);
                                    } else {
                                        // Holders are recycled, so views hidden for a post-pay row
                                        // must be shown again when the holder is rebound to a
                                        // regular order.
                                        toLabelText.setVisibility(View.VISIBLE);
                                        returnTimeText.setVisibility(View.VISIBLE);
                                        priceLayout.setVisibility(View.VISIBLE);
                                    }
                                } else if (OrdersManageActivity.currentOrderType == 2) {
                                    // In mode 2, status "0" shows a prepaid label, and the amount
                                    // text is "到店支付" instead of a price.
                                    if ("0".equals(item.status))
                                        amountLabelText.setText("预付金额:");
                                    else amountLabelText.setText("已付金额:");
                                }


                                //车牌号
                                if (OrdersManageActivity.currentOrderType == 1) {
                                    // Mode 1 fills the licence, the pick-up and return addresses
                                    // and the car name.
                                    licenseText.setText(carLicence);
                                    //取车地点
                                    pickPlaceText.setText(getAddreess);
                                    //还车地点
                                    returnPlaceText.setText(backAddreess);
                                    //车型
                                    carNameText.setText(carName);

                                } else {

                                    // Resets the visibility in case this holder was last bound
                                    // while mode 1 hid these views for a post-pay order.
                                    toLabelText.setVisibility(View.VISIBLE);
                                    returnTimeText.setVisibility(View.VISIBLE);
                                    priceLayout.setVisibility(View.VISIBLE);


                                    String cqmd = item.pickCarStoreName; //取车门店
                                    String htmd = item.returnCarStoreName; // 还车门店
                                    String carTime = item.orderTime;
                                    String carTyp = item.carTypeName;
                                    String pay = item.peccancyStatus;


                                    //车型
                                    carNameText.setText(carTyp);

                                    //取车门店 还车门店
                                    pickPlaceText.setText(cqmd);
                                    returnPlaceText.setText(htmd);
                                    // Store orders have no licence row, so it is hidden and the
                                    // place label is switched to the store label.
                                    licenseLayout.setVisibility(View.GONE);
                                    placeLabelText.setText("取还门店：");
                                    // An empty or "0" peccancyStatus shows nothing; any other
                                    // value shows the pending-violation text.
                                    violationText.setText(StringUtils.isEmpty(item.peccancyStatus) ? ""
                                            : (item.peccancyStatus.equals("0") ? "" : "违章待处理"));

                                }
                            }
                        };
                }


                @Override
                public int getItemViewType(int position) {
                    // The last adapter position is always the footer, so order rows cover
                    // positions 0 to getItemCount() - 2.
                    if (position == getItemCount() - 1)
                        return 3;

                    OrderBean item = items.get(position);

                    String pickCarAddress = item.pickCarAddress;
                    String returnCarAddress = item.returnCarAddress;
                    String pickCarStoreName = item.pickCarStoreName;
                    String returnCarStoreName = item.returnCarStoreName;


                    // Each non-footer position gets typeSecond, whatever the order's address or
                    // store fields hold.
                    return typeSecond;
                }
            };

        return adapter;
    }

}
