/*
 * Shows the user's refund records as a paged list, requesting 20 rows at a time, with a loading
 * footer. loadData sends pageNum and rows to the refund list endpoint, parses the JSON array into
 * UserRefund objects, appends them to the shared items list and advances pageNum, and a short page
 * turns hasMore off. The adapter, built once in createAdapter, renders records plus a footer whose
 * binding hands its views to the base class so setLoadingState can switch between spinner and end
 * text. Tapping a record opens WithDrawActivity with its order and refund ids.
 */
package cn.zaldarix.app.fragment;

import app.resid.util.StringUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.person.WithDrawActivity;
import cn.zaldarix.app.bean.UserRefund;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithDrawFragment extends BaseListFragment {
    private final Integer footerViewType = 1;
    private final Integer itemViewType = 0;

    protected final Integer pageSize = 20;

    @Override
    public void loadData() {
        // Set before the request so the scroll listener and retry button start no second one;
        // every callback path below clears it again.
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(pageNum));
        params.put("rows", String.valueOf(pageSize));
        refreshLayout.setRefreshing(true);
        NetHelper.request(activity, ApiUrls.REFUND_LIST, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // A TypeToken carries the ArrayList<UserRefund> element type that a plain class
                // literal loses through erasure.
                java.lang.reflect.Type type = new TypeToken<ArrayList<UserRefund>>() {
                }.getType();
                List<UserRefund> refundRecords = gson.fromJson(response, type);
                // Page 0 replaces earlier rows, so a refresh does not duplicate them.
                if (pageNum == 0) {
                    items.clear();
                }
                items.addAll(refundRecords);
                // Stopping the spinner and notifying the adapter are queued on the view's message
                // queue rather than run inline.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });
                // Zero rows overall shows the empty-record overlay and leaves pageNum at 0 and the
                // list hidden.
                if (items.size() == 0) {
                    loading = false;
                    groundLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            tipText.setText(getResources().getString(R.string.no_refund_record));
                            groundLayout.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // For example, a page of 13 records is below 20, so hasMore turns off, pageNum
                    // moves from 0 to 1, and the footer then shows its end text instead of the
                    // spinner.
                    if (refundRecords.size() < pageSize) {
                        setHasMore(false);
                    }
                    pageNum++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg, String msgChn) {
                // Failures only stop the spinner and clear the flag; no error overlay is shown and
                // pageNum stays the same, so the next trigger requests that page again.
                refreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.setRefreshing(false);
                loading = false;
            }
        });
    }

    @Override
    protected ItemListAdapter createAdapter() {
        // Built once and cached in the field, since notify calls go through createAdapter and must
        // reach the adapter attached to the RecyclerView.
        if (adapter == null) {
            adapter = new ItemListAdapter<UserRefund>(activity, items, new ItemClickListener<UserRefund>() {
                @Override
                public void onItemClick(View view, UserRefund item) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", item.orderId);
                    bundle.putString("refundId", item.refundId);
                    openActivity(WithDrawActivity.class, bundle);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // The last position is always the footer, matching the extra row getItemCount
                    // adds.
                    if (position == getItemCount() - 1) {
                        return footerViewType;
                    } else {
                        return itemViewType;
                    }
                }

                @Override
                public int getLayoutId(int viewType) {
                    if (viewType == footerViewType) {
                        return R.layout.item_list_footer;
                    } else {
                        return R.layout.item_mybill;
                    }
                }

                @Override
                protected ListViewHolder newViewHolder(View view, int viewType) {
                    if (viewType == itemViewType) {
                        return new ListViewHolder<UserRefund>(view) {
                            public TextView tradeNameView = (TextView) itemView.findViewById(R.id.tradeName);
                            public TextView amountView = (TextView) itemView.findViewById(R.id.amount);
                            public TextView tradeDateView = (TextView) itemView.findViewById(R.id.tradeDate);
                            public TextView tradeNumberView = (TextView) itemView.findViewById(R.id.tradeNumber);
                            public TextView ddbhView = (TextView) itemView.findViewById(R.id.ddbh);
                            public PercentRelativeLayout ddhLayout = (PercentRelativeLayout) itemView.findViewById(R.id.ddh);
                            public View lineView = itemView.findViewById(R.id.line);

                            @Override
                            public void bind(int position, List<UserRefund> items) {
                                UserRefund refundRecord = items.get(position);
                                tradeNameView.setText(refundRecord.title);
                                tradeDateView.setText(refundRecord.refundDate);
                                amountView.setText("-¥" + refundRecord.refundPrice);
                                // Both branches set visibility because holders are recycled;
                                // without that, a row with no order number could keep the order
                                // row shown for an earlier record.
                                if (StringUtils.isEmpty(refundRecord.orderNumber)) {
                                    ddhLayout.setVisibility(View.GONE);
                                    lineView.setVisibility(View.GONE);
                                } else {
                                    tradeNumberView.setText(refundRecord.orderNumber);
                                    ddbhView.setText(getResources().getString(R.string.order_number) + "：");
                                    ddhLayout.setVisibility(View.VISIBLE);
                                    lineView.setVisibility(View.VISIBLE);

                                }
                            }
                        };
                    } else {
                        return new ListViewHolder(view) {
                            @Override
                            public void bind(int position, List items) {
                                // Each footer bind points the fragment's loadingLayout and
                                // infoText at this footer's views, then shows the spinner while
                                // more pages remain or the end text otherwise.
                                loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                                infoText = (TextView) itemView.findViewById(R.id.tv_info);
                                setLoadingState(hasMore ? 1 : 0);
                            }
                        };
                    }
                }
            };
        }
        return adapter;
    }

}
