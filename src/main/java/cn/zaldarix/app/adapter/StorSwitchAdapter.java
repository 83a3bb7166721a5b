package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zaldarix.app.fragment.SingleStorFragment;

import java.util.List;

/**
 * 地图上门店内各车型卡片的翻页适配器
 */
public class StorSwitchAdapter extends FragmentPagerAdapter {
    private List<SingleStorFragment> fragments;

    public StorSwitchAdapter(FragmentManager fm, List<SingleStorFragment> fragments) {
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
