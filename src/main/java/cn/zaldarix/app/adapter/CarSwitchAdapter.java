/*
 * Pages a list of SingleCarFragment cards by position, with all paging behavior inherited from
 * ViolationFragmentAdapter.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.FragmentManager;

import cn.zaldarix.app.fragment.SingleCarFragment;

import java.util.List;

/**
 * 地图上同一聚合点的车辆卡片翻页适配器
 */
public class CarSwitchAdapter extends ViolationFragmentAdapter {

    public CarSwitchAdapter(FragmentManager fm, List<SingleCarFragment> fragments) {
        super(fm, fragments);
    }
}
