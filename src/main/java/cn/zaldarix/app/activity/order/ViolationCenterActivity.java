/*
 * Violation center that syncs a ViewPager of VioCenterFragment pages with a RadioGroup of tabs.
 * Each page's "type" argument is 0, 1 or 2, matching the gc, dz and cz tabs. When userRoleType is
 * 3 there are three pages and the gc tab is visible; otherwise there are two pages of types 1 and
 * 2 and gc is hidden, so the page index is type minus one. Tab checks move the pager and page
 * swipes check the matching tab. Page selection and onResume refresh the current page's fragment.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zaldarix.app.adapter.ViolationFragmentAdapter;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.VioCenterFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

public class ViolationCenterActivity extends BaseActivity {

    private TextView backButton;
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton gcRadioButton;
    private RadioButton dzRadioButton;
    private RadioButton czRadioButton;
    PagerAdapter pagerAdapter;
    /**
     * Decides the page layout: 3 means three pages including type 0, and any other value means two
     * pages.
     */
    private Integer userRoleType = 0;
    private ArrayList<Fragment> fragments;
    /**
     * Static, so it is shared by all instances and outlives the activity; it holds the tab type 0,
     * 1 or 2, not a page index.
     */
    private static int currentTabType = 1;
    /**
     * Last selected page index, used by onResume to refresh the same page.
     */
    private int currentPage = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_center;
    }

    @Override
    public void initView() {
        findViews();
        initFragments();
        setupViewPager();
    }

    private void setupViewPager() {

        backButton.setOnClickListener(this);
        // With at most three pages, a limit of 2 keeps every page's fragment alive while any page
        // is shown.
        viewPager.setOffscreenPageLimit(2);

        // The adapter is built once per instance from the list made by initFragments, which must
        // run first.
        if (pagerAdapter == null)
            pagerAdapter = new ViolationFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);


        if (userRoleType == 3) {
            gcRadioButton.setVisibility(View.VISIBLE);
            dzRadioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu_rect));
        } else {
            gcRadioButton.setVisibility(View.GONE);
            dzRadioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu));
        }

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps tab to page. For a role other than 3, tapping cz gives type 2 and page 1;
                // for role 3 it gives page 2.
                switch (checkedId) {
                    case R.id.radio_gc:
                        currentTabType = 0;
                        viewPager.setCurrentItem(0);
                        break;

                    case R.id.radio_dz:
                        currentTabType = 1;

                        if (userRoleType == 3)
                            viewPager.setCurrentItem(1);
                        else
                            viewPager.setCurrentItem(0);

                        break;
                    case R.id.radio_cz:
                        currentTabType = 2;
                        if (userRoleType == 3)
                            viewPager.setCurrentItem(2);
                        else
                            viewPager.setCurrentItem(1);
                        break;
                }
            }

        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // The inverse mapping. For a role other than 3, position 0 gives type 1, so dz is
                // checked.
                if (userRoleType == 3) {
                    currentTabType = (position);
                } else {
                    currentTabType = (position + 1);
                }

                switch (currentTabType) {
                    case 0:
                        // Checking a tab re-enters the tab listener above, which calls
                        // setCurrentItem with the page already showing.
                        tabGroup.check(R.id.radio_gc);
                        break;
                    case 1:

                        tabGroup.check(R.id.radio_dz);
                        break;
                    case 2:

                        tabGroup.check(R.id.radio_cz);
                        break;
                }
                currentPage = position;
                // Refresh only finds the fragment if the fragment manager lists pages in page
                // order.
                refreshFragment(position);
            }
        });

        // The listener is already attached, so this check runs it. Role 3 moves to page 1 and
        // fires onPageSelected; other roles stay on page 0.
        tabGroup.check(R.id.radio_dz);
    }

    private void findViews() {
        backButton = (TextView) findView(R.id.back);
        viewPager = (ViewPager) findView(R.id.pager);
        tabGroup = (RadioGroup) findView(R.id.group);

        gcRadioButton = (RadioButton) findView(R.id.radio_gc);
        dzRadioButton = (RadioButton) findView(R.id.radio_dz);
        czRadioButton = (RadioButton) findView(R.id.radio_cz);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the pages may not be attached yet, in which case refreshFragment
        // skips the refresh.
        refreshFragment(currentPage);
    }

    /**
     * This assumes the fragment manager lists the pager fragments in page order and that each is a
     * BaseListFragment. Before the page's fragment is attached the list may be null or shorter,
     * and the refresh is skipped.
     */
    private void refreshFragment(int currentPage) {
        List<Fragment> listFragment = getSupportFragmentManager().getFragments();
        if (listFragment != null && listFragment.size() > currentPage) {
            BaseListFragment fragment = (BaseListFragment) listFragment.get(currentPage);
            fragment.refresh();
        }
    }

    private void initFragments() {

        //根据角色类型来加载
        fragments = null;
        // The page list is rebuilt from scratch, so page order here is the adapter's page order.
        fragments = new ArrayList<>();
        fragments.clear();

        VioCenterFragment vioCenterFragment;
        Bundle bundle;
        // Only role 3 gets the type-0 page, inserted at index 0 ahead of types 1 and 2.
        if (userRoleType == 3) {
            vioCenterFragment = new VioCenterFragment();
            bundle = new Bundle();
            bundle.putInt("type", 0);
            vioCenterFragment.setArguments(bundle);
            fragments.add(0, vioCenterFragment);
        }
        // Types 1 and 2 are added for every role, as the last two pages.
        vioCenterFragment = new VioCenterFragment();
        bundle = new Bundle();
        bundle.putInt("type", 1);
        vioCenterFragment.setArguments(bundle);
        fragments.add(vioCenterFragment);


        vioCenterFragment = new VioCenterFragment();
        bundle = new Bundle();
        bundle.putInt("type", 2);
        vioCenterFragment.setArguments(bundle);
        fragments.add(vioCenterFragment);
    }
}
