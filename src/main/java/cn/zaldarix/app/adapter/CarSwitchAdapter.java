package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zaldarix.app.fragment.SingleCarFragment;

import java.util.List;

/**
 * 地图上同一聚合点的车辆卡片翻页适配器
 */
public class CarSwitchAdapter extends FragmentPagerAdapter {
    private List<SingleCarFragment> fragments;

    public CarSwitchAdapter(FragmentManager fm, List<SingleCarFragment> fragments) {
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
