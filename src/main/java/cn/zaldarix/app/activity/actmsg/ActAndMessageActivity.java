/*
 * Hosts a two-tab pager, with activities at index 0 and messages at index 1, and custom tab views
 * whose checkbox and text colour mark the selected tab. A toolbar clear action is visible only
 * while the message tab is selected and the last message-list event reported messages; confirming
 * it clears the message fragment and hides that tab's unread dot. EventBus events drive the
 * message side: a refresh event reloads the message fragment, a list event updates hasMessages and
 * the dot, and a changed event hides the dot. Registration happens in initView and is undone in
 * onDestroy.
 */
package cn.zaldarix.app.activity.actmsg;

import app.resid.util.Logger;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.activity.actmsg.frag.ActFragment;
import cn.zaldarix.app.activity.actmsg.frag.MsgFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.handsomedog.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ActAndMessageActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_menu_clear)
    TextView mTvMenuClear;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.tablayout)
    TabLayout mTablayout;

    private final static Object TAG4 = "ActAndMessageActivity";

    private ActAndMsgFragmentPagerAdapter pagerAdapter;

    private CommonDialog clearDialog;

    /**
     * This is set only by message-list events and read only when a tab is selected, so a change
     * does not move the clear button until the next selection.
     */
    private boolean hasMessages = false;

    /**
     * Index 0 is ActFragment and index 1 is MsgFragment; the adapter, the clear action and the
     * event handlers all depend on these positions.
     */
    private Fragment[] fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_and_message;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        fragments = new Fragment[]{
                new ActFragment(),
                new MsgFragment(),
        };

        setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(R.string.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Hidden at start; its tag, which the clear listener reads, is set only in onTabSelected.
        mTvMenuClear.setVisibility(View.INVISIBLE);
        mTvMenuClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog and its listeners are built on the first click only; the listener
                // reads the clicked view's tag at confirm time, so it follows the currently
                // selected tab.
                if (clearDialog == null) {
                    clearDialog = new CommonDialog(ActAndMessageActivity.this, true);

                    // Here the left button, labelled confirm, does the clearing, and the right one
                    // only dismisses the dialog.
                    clearDialog.setTextsWithListeners("温馨提示", "消息清空后将不能找回，是否清空所有消息？", "确定", "取消", new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onLeftClick() {
                            clearDialog.dismiss();
                            Object tag = v.getTag();
                            Logger.log(TAG4, "leftEvent");
                            Logger.log(TAG4, "onClick : tag : " + tag);
                            if (tag != null) {
                                // Only the message tab, tag 1, is cleared; a tag of 0 or null just
                                // closes the dialog.
                                if (1 == (Integer) tag) {
                                    ((MsgFragment) fragments[1]).clearData();
                                    setUnreadDot(mTablayout.getTabAt(1), false);
                                }
                            }
                        }
                    }, new CommonDialog.RightButtonListener() {
                        @Override
                        public void onRightClick() {
                            clearDialog.dismiss();
                        }
                    });
                }
                clearDialog.showTips();
            }
        });

        mTablayout.setTabMode(TabLayout.MODE_FIXED);
        mTablayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mTablayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.black));
        mTablayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));

        pagerAdapter = new ActAndMsgFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        mTablayout.setupWithViewPager(mViewPager);

        // Tab 0 is styled as selected and tab 1 as unselected, to match the pager's starting
        // position of 0.
        for (int i = 0; i < mTablayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTablayout.getTabAt(i);
            if (tab != null) {
                // 这里设置自定义Tab的View，或对Tab进行其他操作
                tab.setCustomView(createTabView(i));
                if (i == 0) {
                    updateTabStyle(tab, true, getResources().getColor(R.color.colorPrimary));
                } else if (i == 1) {
                    updateTabStyle(tab, false, getResources().getColor(R.color.white));
                }
                // The padding of the custom view's parent layout is removed so the custom view
                // fills the tab.
                LinearLayout tabLayout = (LinearLayout) (tab.getCustomView().getParent());
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();
                tabLayout.setPadding(0, 0, 0, 0);
            }
        }

        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true, getResources().getColor(R.color.colorPrimary));

                int position = tab.getPosition();
                Logger.log(TAG4, "onTabSelected position : " + position);

                // The position is stored as the clear button's tag for the confirm listener to
                // read.
                mTvMenuClear.setTag(position);
                if (position == 1) {
                    if (hasMessages) {
                        mTvMenuClear.setVisibility(View.VISIBLE);
                    } else {
                        mTvMenuClear.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mTvMenuClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false, getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mViewPager.setCurrentItem(0);
    }
    public void setHasMessages(boolean tHasMessages){
        hasMessages = tHasMessages;
    }
    /**
     * The checkbox marks selection and the text takes the given colour; callers pair checked with
     * the primary colour and unchecked with white.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isCheck, int textColor) {
        View view = tab.getCustomView();
        CheckBox checkbox = findView(view, R.id.checkbox_tab_bg);
        TextView textView = findView(view, R.id.tv_tab_name);
        checkbox.setChecked(isCheck);
        textView.setTextColor(textColor);
    }

    /**
     * A tab without a custom view is logged and left alone, and one without the dot view is left
     * unchanged.
     */
    private void setUnreadDot(TabLayout.Tab tab, boolean hasUnread) {
        View customView = tab.getCustomView();
        if (customView == null) {
            Logger.log(TAG4, "setHasUnreadTabView fail, getCustomView() fail, customView is null");
            return;
        }

        ImageView mmIvRedDot = findView(customView, R.id.iv_red_dot);
        if (mmIvRedDot != null) {
            Logger.log(TAG4, "mmIvRedDot hasUnread : " + hasUnread);
            mmIvRedDot.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes before unbinding, so no event handler can reach the views after they
        // are set to null.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Only positions 0 and 1 have layouts, and any other position returns null; the view is
     * inflated without a parent.
     */
    public View createTabView(int position) {
        View item = null;
        if (position == 0) {
            item = LayoutInflater.from(getApplication()).inflate(R.layout.layout_actmsg_tab_item1, null);
        } else if (position == 1) {
            item = LayoutInflater.from(getApplication()).inflate(R.layout.layout_actmsg_tab_item2, null);
        }
        return item;
    }

    /**
     * Serves the fixed fragment array, so the pager always shows the same two instances.
     */
    public class ActAndMsgFragmentPagerAdapter extends FragmentPagerAdapter {
        public ActAndMsgFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions other than 0 and 1 get an empty title.
            String tTitle = "";
            switch (position) {
                case 0:
                    tTitle = getResources().getString(R.string.acts_center);
                    break;
                case 1:
                    tTitle = getResources().getString(R.string.msgs_center);
                    break;
            }

            return tTitle;
        }

    }

    public void onEventMainThread(ActMessageEvents.MsgRefreshEvent event) {
        Fragment msgFrag = fragments[1];
        if (msgFrag != null) {
            ((MsgFragment)msgFrag).loadData();
        }
    }

    public void onEventMainThread(ActMessageEvents.MsgChangedEvent event) {
        setUnreadDot(mTablayout.getTabAt(1), false);
    }

    /**
     * A null or empty list turns hasMessages off, and isAllRead treats it as all read, so the dot
     * is hidden too. Example: read states 1, 0, 1 set hasMessages and show the dot.
     */
    public void onEventMainThread(ActMessageEvents.MsgListEvent event) {
        List<ActMessage> tActMessages = event.getMessages();
        if (tActMessages != null && tActMessages.size() != 0) {
            setHasMessages(true);
        } else {
            setHasMessages(false);
        }

        if (!isAllRead(tActMessages)) {
            setUnreadDot(mTablayout.getTabAt(1), true);
        } else {
            setUnreadDot(mTablayout.getTabAt(1), false);
        }
    }

    /**
     * Returns false at the first message whose read state is 0; any other state counts as read,
     * and a null or empty list counts as all read.
     */
    public boolean isAllRead(List<ActMessage> activityList) {
        boolean isAllRead = true;
        if (activityList != null && activityList.size() != 0) {
            for (ActMessage activity : activityList) {
                // 0 表示未读
                if (activity.getReadState() == 0) {
                    isAllRead = false;
                    break;
                }
            }
        }

        return isAllRead;
    }
}
