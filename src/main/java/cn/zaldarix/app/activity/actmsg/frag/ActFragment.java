/*
 * Shows a paged, pull-to-refresh list of campaigns and opens ActDetailActivity for a tapped item.
 * resetAndLoad starts at page 0, and scrolling to the last item while idle loads the next page of
 * 20. isLoading, hasMore and pageNum are shared between the scroll listener, refresh and the
 * request callbacks, and they keep one request in flight at a time. GiftAdapter owns the list and
 * ActHolder forwards taps back to the fragment's listener.
 */
package cn.zaldarix.app.activity.actmsg.frag;

import app.resid.util.JsonUtils;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.ActDetailActivity;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.handsomedog.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActFragment extends BaseFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    public GiftAdapter adapter;
    /**
     * Set just before a request and cleared in onSuccess or onFail; while set, refresh and scroll
     * paging do nothing.
     */
    public boolean isLoading;
    /**
     * Updated on every scroll and compared with the item count when scrolling stops.
     */
    public int lastVisiblePosition;
    public final int firstPage = 0;
    private SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Becomes false once a page returns fewer than 20 items; refreshGifts sets it back to true.
     */
    private boolean hasMore = true;
    private int retryCount = 0;

    //设置请求的数据
    private int pageNum = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment_act, container, false);
        initViews();
        initListeners();

        // Must run after initListeners, because that is where the adapter this call clears is
        // created.
        resetAndLoad();

        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_act);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_act);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    private void initListeners() {
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GiftAdapter(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logger.debug("ActFragment", "position = " + position);
                List<GiftsBean> gifts = adapter.getGifts();
                // Rejects a stale or NO_POSITION (-1) index before reading the list.
                if (gifts != null && position >= 0 && gifts.size() > position) {
                    GiftsBean bean = gifts.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("giftsBean", bean);

                    ((ActAndMessageActivity) getActivity()).openActivity(ActDetailActivity.class, bundle);
                }

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshGifts();
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            //滚动状态改变时，调用此方法
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads only when the last visible index is the final item: with 20 items, index
                // 19 gives 19 + 1 == 20 and page 1 is requested.
                if (hasMore && !isLoading && newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisiblePosition + 1 == adapter.getItemCount()) {
                    loadNextPage();
                } else {
                    Logger.debug("ActFragment", "没有更多了...");
                }
            }

            // Keeps lastVisiblePosition current so the idle check above sees where the scroll
            // stopped.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx 水平移动
                //dy 垂直移动
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

    }


    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Raised before the request; onFail lowers it again so a failed page is asked for once
        // more.
        pageNum++;
        requestGifts();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void refreshGifts() {
        setHasMore(true);
        retryCount = 0;
        // A refresh that arrives while a request is running does not start a second one.
        if (!isLoading) {
            resetAndLoad();
        }

    }


    /**
     * 重置并且加载
     */
    private void resetAndLoad() {

        Logger.debug("ActFragment", "initData");
        // Going back to the first page and emptying the list means the refresh response replaces
        // the old items.
        pageNum = firstPage;
        adapter.clearGifts();
        adapter.notifyDataSetChanged();
        requestGifts();


    }

    /**
     * 加载数据
     */
    private void requestGifts() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", pageNum + "");
        // Page size is 20, the same number onSuccess uses to decide whether more pages exist.
        params.put("rows", 20 + "");
        isLoading = true;
        NetHelper.request(getActivity(), ApiUrls.CAMPAIGN_LIST, params, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                isLoading = false;
                // A null result from parsing leaves the list unchanged, but the refresh spinner is
                // still stopped.
                List<GiftsBean> giftsBeen = JsonUtils.parseList(s, GiftsBean[].class);
                if (giftsBeen != null) {
                    if (giftsBeen.size() > 0) {
                        adapter.addGifts(giftsBeen);
                        adapter.notifyDataSetChanged();
                        // A short page ends paging: 7 items means there is no page after this one.
                        if (20 > giftsBeen.size()) {
                            setHasMore(false);
                        }
                    } else if (pageNum == firstPage) {
                        // An empty first page shows a toast; an empty later page leaves hasMore
                        // unchanged.
                        ToastUtils.show(getActivity().getApplication(), "没有活动.");
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(String s, String msg) {
                super.onFail(s, msg);
                isLoading = false;
                // Example: page 2 fails, pageNum goes back to 1, and the next scroll asks for page
                // 2 again.
                if (pageNum > firstPage) {
                    pageNum--;
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Holds the accumulated items from every page; the fragment calls notifyDataSetChanged after
     * each change.
     */
    public class GiftAdapter extends RecyclerView.Adapter<ActHolder> {
        private List<GiftsBean> gifts = new ArrayList<>();
        private OnItemClickListener clickListener;

        public void addGifts(List<GiftsBean> gifts) {
            this.gifts.addAll(gifts);
        }

        public List<GiftsBean> getGifts() {
            return gifts;
        }

        public void clearGifts() {
            this.gifts.clear();
        }

        public GiftAdapter(OnItemClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public ActHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);

        }

        public ActHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_act_item, parent, false);
            return new ActHolder(view);
        }


        @Override
        public void onBindViewHolder(ActHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(ActHolder holder, int position) {
            // The listener is set again on every bind, so recycled holders always call the
            // fragment's listener.
            holder.setClickListener(clickListener);

            GiftsBean giftsBean = gifts.get(position);
            String inListPic = giftsBean.inListPic;
            String campaignType = giftsBean.campaignType;
            // Status 2 shows the passed-time badge; every other status hides it without giving up
            // its space.
            if (2 == giftsBean.status) {
                //过期
                holder.getPassedTimeView().setVisibility(View.VISIBLE);
            } else {
                holder.getPassedTimeView().setVisibility(View.INVISIBLE);
            }

            // An empty picture URL gets the fallback drawable; otherwise Glide shows a placeholder
            // while it loads and center-crops the image.
            if (StringUtils.isEmpty(inListPic)) {
                //设置图片
                Logger.debug("ActFragment", "inListPic is null, so load default gift pic.");
                holder.getActImage().setImageResource(R.drawable.bg_act_fail);
            } else {
                Logger.debug("ActFragment", "inListPic is not null");
                Glide.with(ActFragment.this).load(inListPic).centerCrop().crossFade().placeholder(R.drawable.bg_act_default).into(holder.getActImage());
            }
        }


        @Override
        public int getItemCount() {
            // Reports 0 for a null list.
            return gifts == null ? 0 : gifts.size();
        }
    }


    public class ActHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener clickListener;

        public ImageView getActImage() {
            return actImageView;
        }

        public ImageView getPassedTimeView() {
            return passedTimeView;
        }

        private ImageView passedTimeView;
        private ImageView actImageView;


        /**
         * The whole item view is clickable; the two images are looked up once and reused by
         * bindHolder.
         */
        public ActHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            actImageView = (ImageView) itemView.findViewById(R.id.iv_act);
            passedTimeView = (ImageView) itemView.findViewById(R.id.iv_passed_time);
        }

        @Override
        public void onClick(View v) {
            Logger.debug("ActFragment", "ActHolder itemView onClick");
            if (clickListener != null) {
                // Passes the current adapter position, which can be -1 during layout changes; the
                // fragment's listener checks for that.
                clickListener.onItemClick(v, getAdapterPosition());
            }

        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }
}
