/*
 * Shows the violation records of one order, fetched in a single request, and opens a record's
 * detail screen on tap. setArguments keeps the Bundle. loadData reads orderId and rentType from
 * it, picks ORDER_PECCANCY_URL when rentType is "1" and ORDER_PECCANCY_OTHER_URL otherwise, and
 * marks the list as coming from an order. Unlike the paged lists, it sends no pageNum or rows and
 * clears hasMore after any non-empty reply. The click handler forwards rentType and fromOrder as
 * loadData last set them.
 */
package cn.zaldarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resid.util.DateUtils;
import app.resid.util.StringUtils;

import cn.zaldarix.app.activity.order.ViolationDetailActivity;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.PeccancyBean;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 违章列表
 */
public class VioListFragment extends BaseListFragment {

    /**
     * Kept from setArguments and read on every loadData; null until arguments are set.
     */
    private Bundle arguments;
    /**
     * Becomes true once loadData has seen an orderId, and nothing here sets it back. It is passed
     * to the detail screen as "fromOrder".
     */
    private boolean fromOrder = false;
    /**
     * Raw rentType string from the arguments. "1" selects the primary endpoint, and the value is
     * parsed to an int for the detail screen.
     */
    String rentType;

    @Override
    public void setArguments(Bundle arg) {
        super.setArguments(arg);
        arguments = arg;
    }

    private final Integer footerType = 1;
    private final Integer itemType = 0;

    /**
     * Assigned only inside the orderId branch of loadData.
     */
    private String requestUrl;
    private String peccancyUrl = ApiUrls.ORDER_PECCANCY_URL;
    private String peccancyUrlAlt = ApiUrls.ORDER_PECCANCY_OTHER_URL;

    @Override
    public void loadData() {
        loading = true;
        Map<String, String> map = new HashMap<>();
        // Without a non-empty orderId, nothing is added to the request, and requestUrl, rentType
        // and fromOrder keep their previous values.
        if (arguments != null && !StringUtils.isEmpty(arguments.getString("orderId"))) {
            map.put("orderId", arguments.getString("orderId"));
            rentType = arguments.getString("rentType");

            if ("1".equals(rentType)) {
                requestUrl = peccancyUrl;
            } else {
                requestUrl = peccancyUrlAlt;
            }

            fromOrder = true;

        }

        refreshLayout.setRefreshing(true);
        showLoading();


        // The map holds at most orderId; the whole record list comes back in this one response.
        NetHelper.request(activity, requestUrl, map, new ResponseCallback() {

            @Override
            public void onSuccess(String json) {

                List<PeccancyBean> response = new Gson().fromJson(json,
                        new TypeToken<ArrayList<PeccancyBean>>() {
                        }.getType());
                if (pageNum == 0) {
                    items.clear();
                }
                items.addAll(response);

                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });
                // An empty reply shows a placeholder saying there are no pending violation
                // records.
                if (items.size() == 0) {
                    loading = false;
                    tipText.setText("没有违章待查记录...");
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // 一次返回全部记录，不再加载更多
                    setHasMore(false);
                    pageNum++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onFailure(String json, String errMsg) {
                // Both failure paths show the generic message by passing null and clear loading;
                // nothing else is reset.
                showError(null);
                loading = false;
            }

            @Override
            public void onError(VolleyError error) {
                showError(null);
                loading = false;
            }
        });
    }


    @Override
    protected ItemListAdapter createAdapter() {
        if (adapter == null) {
            adapter = new ItemListAdapter<PeccancyBean>(activity, items, new ItemClickListener<PeccancyBean>() {
                @Override
                public void onItemClick(View view, PeccancyBean peccancyBean) {

                    // The tapped record travels as a Serializable extra, alongside type and
                    // fromOrder.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("peccancyBean", peccancyBean);
                    // A non-empty rentType must hold an integer string, or Integer.parseInt throws.
                    // It is assigned only in loadData when an orderId is present.
                    if (!StringUtils.isEmpty(rentType)) {
                        bundle.putInt("type", Integer.parseInt(rentType));
                    }
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.putExtra("fromOrder", fromOrder);
                    intent.setClass(getActivity(), ViolationDetailActivity.class);
                    startActivityForResult(intent, 1);

                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // The last adapter position is drawn as the footer; all earlier positions are
                    // violation rows.
                    return position == getItemCount() - 1 ? footerType : itemType;
                }

                @Override
                public int getLayoutId(int viewType) {
                    return viewType == footerType ? R.layout.item_list_footer : R.layout.item_violation;
                }

                @Override
                protected ListViewHolder newViewHolder(View itemView, int viewType) {

                    // Row holders look up their TextViews once per holder; other view types get
                    // the footer holder below.
                    if (viewType == itemType) {
                        return new ListViewHolder<PeccancyBean>(itemView) {

                            public TextView idText = (TextView) itemView.findViewById(R.id.tv_id);
                            public TextView statusText = (TextView) itemView.findViewById(R.id.tv_status);
                            public TextView timeText = (TextView) itemView.findViewById(R.id.tv_time);
                            public TextView addressText = (TextView) itemView.findViewById(R.id.tv_address);
                            public TextView amountText = (TextView) itemView.findViewById(R.id.tv_orderAmount);
                            public TextView pointsText = (TextView) itemView.findViewById(R.id.tv_fen);


                            @Override
                            public void bind(int position, List<PeccancyBean> items) {
                                PeccancyBean peccancyBean = items.get(position);
                                String peccancyCode = peccancyBean.peccancyCode;//违章编号
                                String peccancyCore = peccancyBean.peccancyCore;//扣分
                                String peccancyCost = peccancyBean.peccancyCost;//罚款总额
                                String peccancyTime = peccancyBean.peccancyTime;//违章时间
                                String peccancyPlace = peccancyBean.peccancyPlace;//违章地点

                                String status = peccancyBean.status;
                                idText.setText(peccancyCode);
                                // Points get a literal 分 suffix and the fine a ¥ prefix, both
                                // appended to the raw strings from the server.
                                pointsText.setText(peccancyCore + "分");
                                amountText.setText("¥" + peccancyCost);


                                // Codes 0 and 2 both show untreated in orange, 1 shows in-review
                                // in blue1, and 3 shows processed in more_green; other codes set
                                // nothing here.
                                switch (status) {
                                    case "0":
                                        statusText.setText("未处理");
                                        statusText.setTextColor(getResources().getColor(R.color.orange));

                                        break;
                                    case "1":
                                        statusText.setText("复查中");
                                        statusText.setTextColor(getResources().getColor(R.color.blue1));

                                        break;
                                    case "2":
                                        statusText.setText("未处理");
                                        statusText.setTextColor(getResources().getColor(R.color.orange));

                                        break;
                                    case "3":

                                        statusText.setText("已处理");
                                        statusText.setTextColor(getResources().getColor(R.color.more_green));

                                        break;


                                }
                                // The server time, in yyyy-MM-dd HH:mm, is re-rendered with year,
                                // month and day markers and the full weekday name.
                                Date StrDate2 = DateUtils.parse(peccancyTime, "yyyy-MM-dd HH:mm");
                                String strTime2 = DateUtils.format(StrDate2, "yyyy年MM月dd日 EEEE HH:mm");
                                timeText.setText(strTime2);
                                addressText.setText(peccancyPlace);

                            }
                        };
                    }
                    return new ListViewHolder(itemView) {
                        @Override
                        public void bind(int position, List items) {
                            // Footer views are looked up on every bind and stored in fields not
                            // declared here. Because hasMore is cleared after any non-empty load,
                            // setLoadingState normally gets 0 once rows exist.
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
