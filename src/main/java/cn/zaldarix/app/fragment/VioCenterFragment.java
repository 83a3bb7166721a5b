/*
 * Shows a paged list of traffic-violation records and opens a detail screen for a tapped one.
 * setArguments picks the endpoint from the "type" argument. loadData posts pageNum and initialRows
 * to that endpoint and merges the parsed PeccancyBean list into the inherited items. createAdapter
 * lazily builds a single adapter over those items, whose last position is a loading footer.
 * pageNum advances only after a successful response that leaves the list non-empty, and loading is
 * cleared on every outcome.
 */
package cn.zaldarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resid.util.DateUtils;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.order.ViolationDetailActivity;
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
 * 违章中心
 */
public class VioCenterFragment extends BaseListFragment {


    /**
     * View-type codes returned by getItemViewType: the footer code marks the last adapter position
     * and the item code every other one. They are boxed Integers, so comparisons with the int
     * viewType unbox them.
     */
    private final Integer footerType = 1;
    private final Integer itemType = 0;
    /**
     * Endpoint used by loadData. It keeps this default unless setArguments maps a type to another
     * URL.
     */
    private String url = ApiUrls.PECCANCY_LIST_URL;


    /**
     * Reads "type", defaulting to 1 when absent. 0 and 2 select PECCANCY_LIST_OTHER_URL, 1 selects
     * PECCANCY_LIST_URL, and any other value leaves url as it was. The type value is also
     * forwarded to the detail screen when a row is tapped.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        type = bundle.getInt("type", 1);
        switch (type) {
            case 0:
                url = ApiUrls.PECCANCY_LIST_OTHER_URL;
                break;
            case 1:
                url = ApiUrls.PECCANCY_LIST_URL;
                break;
            case 2:
                url = ApiUrls.PECCANCY_LIST_OTHER_URL;
                break;
        }

    }

    /**
     * Set only by setArguments; read again in the item click handler.
     */
    int type;

    /**
     * Requests page pageNum with initialRows rows. loading is set first and cleared on failure, on
     * error, or when a result arrives.
     */
    @Override
    public void loadData() {
        loading = true;
        Map<String, String> map = new HashMap<>();

        // pageNum is sent as it stands; a value of 0 makes onSuccess replace the list rather than
        // append to it.
        map.put("pageNum", String.valueOf(pageNum));
        map.put("rows", String.valueOf(initialRows));

        showLoading();
        refreshLayout.setRefreshing(true);
        // The callback shares pageNum, items and loading with later calls, so its outcome decides
        // which page the next loadData requests.
        NetHelper.request(activity, url, map, new ResponseCallback() {

            @Override
            public void onSuccess(String json) {
                // The body is expected to be a JSON array of PeccancyBean objects, which Gson maps
                // straight into a list.
                List<PeccancyBean> response = new Gson().fromJson(json,
                        new TypeToken<ArrayList<PeccancyBean>>() {
                        }.getType());
                // Page 0 means a fresh load, so old rows are dropped before the new ones are
                // added; later pages append. Example: after two pages of 10, items holds 20 rows
                // until a load with pageNum 0 clears it.
                if (pageNum == 0) {
                    items.clear();
                }
                items.addAll(response);

                // The spinner stop and adapter refresh are queued on refreshLayout, so they run
                // after this callback has finished updating items, pageNum and the visibility
                // flags.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });
                // An empty list after merging shows the placeholder with the no-record message and
                // leaves pageNum unchanged, so the next call asks for the same page.
                if (items.size() == 0) {
                    loading = false;
                    tipText.setText(getResources().getString(R.string.no_Illegal_record));
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // Example: with initialRows 10, a reply of 7 rows ends paging. A reply of
                    // exactly 10 keeps hasMore, and the next request goes out with pageNum one
                    // higher.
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
                // Both failure paths pass null to showError and clear loading without touching
                // pageNum, so a retry requests the same page.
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
        // Built once and reused, so every later loadData result is shown through this same adapter
        // via notifyDataSetChanged.
        if (adapter == null) {
            adapter = new ItemListAdapter<PeccancyBean>(activity, items, new ItemClickListener<PeccancyBean>() {
                @Override
                public void onItemClick(View view, PeccancyBean peccancyBean) {


                    Bundle bundle = new Bundle();

                    // The bundle was just created and is empty, so getInt falls back to the
                    // fragment's type. The detail screen receives that value under "type" along
                    // with the tapped record.
                    int anInt = bundle.getInt("type", type);
                    bundle.putInt("type", anInt);

                    bundle.putSerializable("peccancyBean", peccancyBean);

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), ViolationDetailActivity.class);
                    startActivityForResult(intent, 1);

                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // The last adapter position is always drawn as the footer; every earlier
                    // position is a violation row.
                    return position == getItemCount() - 1 ? footerType : itemType;
                }

                @Override
                public int getLayoutId(int viewType) {
                    return viewType == footerType ? R.layout.item_list_footer : R.layout.item_violation;
                }

                @Override
                protected ListViewHolder newViewHolder(View itemView, int viewType) {

                    // Row holders look up their TextViews once, when the holder is created. Any
                    // view type other than the item code gets the footer holder below.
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
                                // Points get the R.string.fen suffix and the fine gets a ¥ prefix,
                                // both appended to the raw strings from the server.
                                pointsText.setText(peccancyCore + getString(R.string.fen));
                                amountText.setText("¥" + peccancyCost);


                                // Codes 0 and 2 both show the untreated text in orange, 1 shows
                                // in-review in blue1, and 3 shows treated in more_green. Any other
                                // code sets neither text nor colour here.
                                switch (status) {
                                    case "0":
                                        statusText.setText(getString(R.string.untreated));
                                        statusText.setTextColor(getResources().getColor(R.color.orange));

                                        break;
                                    case "1":
                                        statusText.setText(getString(R.string.in_review));
                                        statusText.setTextColor(getResources().getColor(R.color.blue1));

                                        break;
                                    case "2":
                                        statusText.setText(getString(R.string.untreated));
                                        statusText.setTextColor(getResources().getColor(R.color.orange));

                                        break;
                                    case "3":

                                        statusText.setText(getString(R.string.already_treated));
                                        statusText.setTextColor(getResources().getColor(R.color.more_green));

                                        break;


                                }

                                // The server time, in yyyy-MM-dd HH:mm, is re-rendered with year,
                                // month and day markers and the full weekday name, using DateUtils
                                // for both the parse and the format.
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
