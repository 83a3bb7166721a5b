/*
 * Shows the cards of a department in a list so the user can pick one. On creation it binds views,
 * reads the chosen card id and department name from the intent, sets up the list and requests
 * cards. A search submission requests again with the typed card number. Results land in showCards,
 * which highlights the earlier choice only on the initial load, while empty results and network
 * failures swap the list for a placeholder panel. Tapping a card posts that CardInfo on the
 * default EventBus and closes the screen.
 */
package cn.zaldarix.app.activity.enterprise;

import app.resid.util.JsonUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.CardListItemAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CardInfo;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.views.SearchView;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡列表
 */
public class CardListActivity extends BaseActivity implements OnItemClickListener {


    @Bind(R.id.card_department_name)
    TextView department_name;
    @Bind(R.id.card_search)
    TextView mSearch;
    @Bind(R.id.card_recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.card_search_view)
    SearchView card_search_view;
    @Bind(R.id.card_list_ground)
    PercentRelativeLayout mGround;
    @Bind(R.id.card_list_tip)
    TextView mTip;
    @Bind(R.id.card_list_icon)
    ImageView mIcon;
    @Bind(R.id.card_list_repeat)
    Button mRepeat;

    private CardListItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    private String deptName;
    private String choosedCardId;

    private List<CardInfo> cards;
    /**
     * Card number typed in the search view; once set it is never cleared, so it is sent with every
     * later request, including retries.
     */
    private String searchKey;

    /**
     * -1 means no row is highlighted; showCards resets it to -1 before each new result set.
     */
    private int selectedIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        readIntentExtras();
        initViews();
        loadCards();
    }

    private void readIntentExtras() {
        // Defaults to "1" when the intent has no extras; with extras but no such key it becomes
        // "". Without extras deptName stays null.
        choosedCardId = "1";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            choosedCardId = extras.getString("choosedCardId", "");//选择的卡
            deptName = extras.getString("deptName", "未知");//部门
        }
    }

    @Override
    public void initView() {

    }

    private void initViews() {
        department_name.setText(deptName);
        adapter = new CardListItemAdapter(this, CardListActivity.this, selectedIndex);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        card_search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQuerySubmit(String query) {
                ToastUtils.show(CardListActivity.this, "点击了搜索按钮！");
                mSearch.setText(query);
                searchKey = query;
                requestCards(1);
                return false;
            }
        });
    }

    private void loadCards() {
        cards = new ArrayList<>();

        // Both the list and the placeholder stay hidden until the request answers; onError only
        // shows a toast, so after an error neither is shown.
        setGroundVisibility(View.GONE);
        setRecyclerVisibility(View.GONE);
        requestCards(0);
    }

    /**
     * type 0 is the initial department load and 1 a search; it picks the empty-result message and
     * decides whether the earlier choice is highlighted. The deptId parameter is always "110".
     */
    private void requestCards(final int type) {
        Map<String, String> params = new HashMap<>();
        params.put("deptId", "110");
        if (!StringUtils.isEmpty(searchKey)) {
            params.put("cardNum", searchKey);
        }
        NetHelper.request(this, ApiUrls.CARD_LIST, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                if (StringUtils.isEmpty(response)) {
                    showEmptyTip(type == 0 ? "该部门尚未分配卡片" : "抱歉，没找到相关的卡号");
                } else {
                    setGroundVisibility(View.GONE);
                    setRecyclerVisibility(View.VISIBLE);

                    showCards(response, type);
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                // These five codes show the no-network panel with its retry button; any other
                // failure code shows the list area instead.
                if ("-3".equals(errorCode) || "-1".equals(errorCode) || "-2".equals(errorCode) || "-5".equals(errorCode)
                        || "-4".equals(errorCode)) {
                    showNetworkError();
                    return;
                }
                setGroundVisibility(View.GONE);
                setRecyclerVisibility(View.VISIBLE);
                // showCards clears the adapter, so no earlier items stay.
                showCards("", type);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.show(CardListActivity.this, "网络连接不可用，请稍后重试！");
            }
        });
    }

    private void showCards(String response, int type) {
        cards = JsonUtils.parseArray(response, CardInfo[].class);
        selectedIndex = -1;
        // Clearing before refilling keeps rows from an earlier result out of the list.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        if (null != cards && cards.size() > 0) {
            for (CardInfo bean : cards) {
                // Only on the initial load (type 0) is the earlier choice looked up. With
                // choosedCardId "7" and cards whose ids are "3" and "7", selectedIndex becomes 1;
                // a search leaves it at -1.
                if (bean.cardId.equals(choosedCardId) && type == 0) {
                    selectedIndex = cards.indexOf(bean);
                    break;
                }
            }
            adapter.addItems(cards);
            adapter.setSelectedPosition(selectedIndex);
        }
    }

    private void setRecyclerVisibility(int visibility) {
        mRecyclerView.setVisibility(visibility);
    }

    private void showNetworkError() {
        setGroundVisibility(View.VISIBLE);
        // Only this panel makes the retry button visible; showEmptyTip hides it again.
        mRepeat.setVisibility(View.VISIBLE);
        mTip.setText("艾玛，信号不好，上不了网了...");
        mIcon.setImageResource(R.drawable.no_net_info);
    }

    private void showEmptyTip(String tip) {
        mRepeat.setVisibility(View.GONE);
        setGroundVisibility(View.VISIBLE);
        mTip.setText(tip);
        mIcon.setImageResource(R.drawable.noorder);
    }

    private void setGroundVisibility(int visibility) {
        mGround.setVisibility(visibility);
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.setSelectedPosition(position);
        // EnterpriseApplyActivity receives this CardInfo in onEventMainThread and shows its card
        // number.
        EventBus.getDefault().post(cards.get(position));
        onBack();
    }

    @OnClick(R.id.card_search)
    void onSearch() {
        card_search_view.close();
    }

    @OnClick(R.id.card_list_repeat)
    public void onRepeat() {
        // Retry starts over: the card list is reset and the initial (type 0) request is sent
        // again.
        loadCards();
    }

    @OnClick(R.id.card_back)
    void onBack() {
        finish();
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super clears the view fields set by the generated binder.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
