/*
 * Serves a fragment list supplied by the caller, by position, for a FragmentPagerAdapter.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 一组 Fragment 的翻页适配器：违章中心各分页（短租/长租），地图上的车辆与门店卡片也用它
 */
public class ViolationFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference, so getCount and getItem read the list as it is at each call. It must not
     * be null.
     */
    private List<? extends Fragment> fragments;

    public ViolationFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
