package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.fragment.gifts.GiftsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动弹框的翻页适配器，每个活动一页 GiftsFragment
 */
public class GiftsFragmentNewAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<GiftsBean> gifts = new ArrayList<GiftsBean>();

    public GiftsFragmentNewAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setGifts(List<GiftsBean> gifts) {
        this.gifts = gifts;
    }

    @Override
    public Fragment getItem(int position) {
        // GiftsFragment reads its bean and context in onActivityCreated, so both are set here.
        GiftsFragment fragment = new GiftsFragment();
        fragment.setContext(context);
        fragment.setGifts(gifts.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }
}
