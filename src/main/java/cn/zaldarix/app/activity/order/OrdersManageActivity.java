/*
 * Shows three order lists (in progress, violation query, history) as swipeable pages under a tab
 * indicator, with a radio group above them that picks which order type the lists show. initView
 * registers for EventBus events, reads the bail/isClear extras, binds views, builds the fragment
 * list and wires the pager, and only then asks the server for the default order type, so that
 * callback finds the views already bound. A radio selection, a tab change or an event from another
 * screen leads to refreshPage, which reloads one fragment and refetches the counts behind the red
 * dots on radioDz/radioCz and the tab badges. The chosen type is kept in the public static
 * currentOrderType, which other classes can read.
 */
package cn.zaldarix.app.activity.order;

import app.resid.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.FromVioFragmentEvent;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.HistoryOrderFragment;
import cn.zaldarix.app.fragment.OrderIngFragment;
import cn.zaldarix.app.fragment.VioFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ZoomOutPageTransformer;
import cn.zaldarix.app.views.RedTipButton;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单管理页面：0 进行中 1 违章查询 2 历史订单
 */
public class OrdersManageActivity extends BaseActivity implements View.OnClickListener {
    private TextView backView;//返回按钮
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;

    /**
     * bail and isClear come from the launching intent: bail makes every applyOrderStatus call end
     * on tab 1, and isClear makes back navigation open HomeActivity with clear-top instead of
     * finishing.
     */
    private boolean bail, isClear;

    private static final Object logTag = OrdersManageActivity.class.getSimpleName();

    private final Integer zeroValue = 0;
    private final Integer oneValue = 1;
    private final Integer twoValue = 2;
    /**
     * Read only by setupPager, where the value 3 shows radioGc and gives radioDz its rectangular
     * background.
     */
    private Integer pendingOrderType = 0;

    /**
     * 当前选中的标签页
     */
    private Integer currentPage = 0;

    /**
     * 加载状态：-1 请求订单类型失败，0 加载中
     */
    private Integer loadState = 0;
    /**
     * 是否第一次获取数量，只在第一次时决定默认选中的页面
     */
    private boolean firstLoad = true;
    /**
     * 订单列表
     */
    private List<BaseListFragment> fragments;
    private RadioGroup orderManagerGroup;
    private RadioButton radioGc;
    private RedTipButton radioDz;
    private RedTipButton radioCz;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_tabs;
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy; the onEventMainThread handlers run on the main
        // thread, so they may touch views directly.
        EventBus.getDefault().register(this);
        readIntentExtras();//读取是否清除标志
        bindViews();
        initFragments();
        setupPager();//设置ViewPager属性
        // Must come after bindViews and setupPager, because its callback checks radio buttons and
        // relies on the group listener being installed.
        requestOrderStatus();
    }

    /**
     * When an order details screen reports back, page 0 is refreshed and the default order type is
     * fetched again; page 1 is only refreshed, and page 2 is left alone.
     */
    public void onEventMainThread(FromOrderDetailsEvent event) {
        if (currentPage == 0) {
            refreshPage(0);
            requestOrderStatus();

        } else if (currentPage == 1) {
            refreshPage(1);
        }

    }

    /**
     * The violation page only needs the tip counts and badges updated.
     */
    public void onEventMainThread(FromVioFragmentEvent event) {
        requestRedTips();
    }

    /**
     * 请求默认选中的订单类型
     */
    private void requestOrderStatus() {
        // Every outcome ends in applyOrderStatus; both failure paths pass "-1" so the screen falls
        // back to radioDz and records the failed load.
        NetHelper.request(this, ApiUrls.ORDER_RENT_TYPE, null, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                applyOrderStatus(json);
            }

            @Override
            public void onFailure(String error, String desc) {
                applyOrderStatus("-1");
            }

            @Override
            public void onError(VolleyError error) {
                applyOrderStatus("-1");
            }
        });
    }

    public static int currentOrderType;//选中的订单类型：1 radio_dz，2 radio_cz，3 radio_gc


    /**
     * Checking a radio button that was not already checked fires the group listener from
     * setupPager, which sets currentOrderType again, moves to tab 0 and refreshes unless loadState
     * is -1. For "-1", loadState is set before radioDz is checked, so that listener skips the
     * refresh. A string outside these cases changes nothing.
     */
    private void applyOrderStatus(String json) {
        switch (json) {
            case "0":
            case "1":
                currentOrderType = 1;
                radioDz.setChecked(true);
                break;
            case "2":
                currentOrderType = 2;
                radioCz.setChecked(true);
                break;
            case "3":
                currentOrderType = 3;
                radioGc.setChecked(true);
                break;
            case "-1":
                loadState = -1;
                radioDz.setChecked(true);
                break;
        }
        // Runs after the listener has moved to tab 0, so with bail set the screen ends on tab 1.
        if (bail) {
            tabIndicator.setCurrentItem(1);
        }

    }

    /**
     * Lets callers enable or disable switching between all three order types at once.
     */
    public void setTabsClickable(boolean clickable) {
        radioGc.setClickable(clickable);
        radioDz.setClickable(clickable);
        radioCz.setClickable(clickable);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                bail = extras.getBoolean("bail", false);
                isClear = extras.getBoolean("isClear", false);
            }
        }
    }

    private void setupPager() {
        if (pendingOrderType == 3) {
            radioGc.setVisibility(View.VISIBLE);
            radioDz.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu_rect));
        } else {
            radioGc.setVisibility(View.GONE);
            radioDz.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu));
        }
        viewPager.setAdapter(pagerAdapter);
        // The adapter must be set first, because the indicator builds its tabs from the adapter's
        // titles and count.
        tabIndicator.setViewPager(viewPager, 0);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        backView.setOnClickListener(this);

        orderManagerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_dz:
                        currentOrderType = 1;
                        break;
                    case R.id.radio_cz:
                        currentOrderType = 2;
                        break;
                    case R.id.radio_gc:
                        currentOrderType = 3;
                        break;
                }
                // Any type change sends the user back to tab 0 before that page is refreshed.
                tabIndicator.setCurrentItem(0);
                if (loadState != -1) {
                    refreshPage(0);
                }
            }
        });
        // The listener goes on the indicator, not the pager, because TabPageIndicator becomes the
        // pager's page-change listener and forwards page events to its own listener.
        tabIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                refreshPage(position);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button in widgetClick.
        if (isClear) {
            openActivityClearTop(this, HomeActivity.class, null);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        backView = (TextView) findView(R.id.back);
        tabIndicator = (TabPageIndicator) findView(R.id.indicator);
        viewPager = (ViewPager) findView(R.id.pager);
        // A limit of 2 keeps all three pages alive, so the FragmentManager's list can still cover
        // positions 0 to 2 when refreshPage indexes it.
        viewPager.setOffscreenPageLimit(2);//设置预加载两个自Fragment
        orderManagerGroup = (RadioGroup) findView(R.id.order_manager_group);
        radioGc = (RadioButton) findView(R.id.radio_gc);
        radioDz = (RedTipButton) findView(R.id.radio_dz);
        radioCz = (RedTipButton) findView(R.id.radio_cz);

    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (isClear) {
                    openActivityClearTop(this, HomeActivity.class, null);
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Marks loading, refetches tip counts, then calls refresh on the fragment at the same index in
     * the FragmentManager's list, which assumes that list follows pager order. If the list is null
     * or empty, or that slot is null, the local fragment list is rebuilt instead and nothing is
     * refreshed.
     */
    private void refreshPage(int position) {
        loadState = 0;//加载中...
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        requestRedTips();
        if (fragments == null || fragments.size() <= 0 || fragments.get(position) == null) {
            initFragments();
            return;
        }
        ((BaseListFragment) fragments.get(position)).refresh();
    }

    /**
     * The order of adds defines pages 0, 1 and 2 and must match tabTitles.
     */
    protected void initFragments() {
        fragments = null;
        fragments = new ArrayList<>();
        fragments.clear();

        fragments.add(new OrderIngFragment());
        fragments.add(new VioFragment());
        fragments.add(new HistoryOrderFragment());
    }

    /**
     * ViewPager的数据适配器
     */
    private PagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        // FragmentPagerAdapter asks for a fragment only when none is attached yet for that
        // position, so rebuilding the list does not replace pages already shown.
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    };
    /**
     * 标题
     */
    private String[] tabTitles = {"进行中", "违章查询", "历史订单"};

    public void requestRedTips() {
        // Failures are ignored, so the red dots and badges keep their previous state.
        NetHelper.request(this, ApiUrls.ORDER_TIP_COUNT, null, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                parseRedTips(json);
            }

            @Override
            public void onFailure(String error, String desc) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    private void parseRedTips(String json) {

        if (StringUtils.isEmpty(json)) {
            return;
        }

        try {
            JSONObject objObject = new JSONObject(json);

            // A missing key counts as "0"; a count that is not a number throws and is caught below
            // before firstLoad is cleared, so the default tab is then decided on a later
            // successful fetch.
            String dzYesCount = objObject.optString("5", "0");
            String dzNoCount = objObject.optString("6", "0");
            String czYesCount = objObject.optString("7", "0");
            String czNoCount = objObject.optString("8", "0");
            int dzYes = Integer.parseInt(dzYesCount);
            int dzNo = Integer.parseInt(dzNoCount);
            int czYes = Integer.parseInt(czYesCount);
            int czNo = Integer.parseInt(czNoCount);

            // Only the first successfully parsed response chooses the default order type and tab;
            // later responses just update the dots and badges.
            if (firstLoad) {
                firstLoad = false;
                decideDefaultTab(dzYes, dzNo, czYes, czNo);
            }

            // Each radio's red dot is on when either of its two counts is positive. Example:
            // {"5":"0","6":"3","7":"1"} gives dzNo 3 and czYes 1, so both dots are on.
            if (Integer.parseInt(dzYesCount) <= 0 && Integer.parseInt(dzNoCount) <= 0) {
                radioDz.setmRedTipOn(false);
            } else {
                radioDz.setmRedTipOn(true);
            }
            if (Integer.parseInt(czYesCount) <= 0 && Integer.parseInt(czNoCount) <= 0) {
                radioCz.setmRedTipOn(false);
            } else {
                radioCz.setmRedTipOn(true);
            }
            // Tab 0 shows the badge "1" only when that type's first count is positive, and tab 1
            // shows the second count as it came in. Types 2 and 3, and 0 before any selection, all
            // use the cz counts.
            if (currentOrderType == 1) {
                HashMap<Integer, String> hashMap = new HashMap<>();
                if (Integer.parseInt(dzYesCount) > 0) {
                    hashMap.put(0, "1");
                }
                hashMap.put(1, dzNoCount);
                tabIndicator.setPopInfo(hashMap);
            } else {
                HashMap<Integer, String> hashMap = new HashMap<>();
                if (Integer.parseInt(czYesCount) > 0) {
                    hashMap.put(0, "1");
                }
                hashMap.put(1, czNoCount);
                tabIndicator.setPopInfo(hashMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首次获取数量后决定默认选中的订单类型和标签页
     */
    private void decideDefaultTab(int dzYes, int dzNo, int czYes, int czNo) {
        // All zero, or dzYes above zero, selects type 1; otherwise czYes above zero selects type
        // 2. If neither holds, the larger second count wins and the screen moves to tab 1.
        // Example: dzNo 2 and czNo 5 select type 2 on tab 1; a tie selects type 1. setCurrentItem
        // comes after applyOrderStatus, so it overrides the listener's move to tab 0.
        if (dzYes == 0 && dzNo == 0 && czYes == 0 && czNo == 0) {
            applyOrderStatus("1");
        } else if (dzYes > 0) {
            applyOrderStatus("1");
        } else if (czYes > 0) {
            applyOrderStatus("2");
        } else {
            if (dzNo >= czNo) {
                applyOrderStatus("1");
                tabIndicator.setCurrentItem(1);
            } else if (dzNo < czNo) {
                applyOrderStatus("2");
                tabIndicator.setCurrentItem(1);
            }
        }
    }
}
