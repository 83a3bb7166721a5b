/*
 * Pages a list of SingleStorFragment cards by position, with all paging behavior inherited from
 * ViolationFragmentAdapter.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.FragmentManager;

import cn.zaldarix.app.fragment.SingleStorFragment;

import java.util.List;

/**
 * 地图上门店内各车型卡片的翻页适配器
 */
public class StorSwitchAdapter extends ViolationFragmentAdapter {

    public StorSwitchAdapter(FragmentManager fm, List<SingleStorFragment> fragments) {
        super(fm, fragments);
    }
}
