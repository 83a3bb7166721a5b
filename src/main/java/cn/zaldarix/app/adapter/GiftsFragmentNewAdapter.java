/*
 * Builds a new GiftsFragment for each page from the list passed to setGifts and hands it the
 * context passed to setContext. Both setters are expected to run before the pager asks for pages.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.fragment.gifts.GiftsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页活动弹框的翻页适配器，每个活动一页 GiftsFragment。每次弹框都是新的翻页控件(同一个 id)，
 * 所以页面不按 id 找回上一个弹框的 fragment，而是由本适配器新建。
 */
public class GiftsFragmentNewAdapter extends FragmentStatePagerAdapter {
    private Context context;
    /**
     * Starts empty, but setGifts may replace it with null, which getCount reports as zero pages.
     */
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
        // Position is assumed to be within the list, since getCount bounds it by the list size.
        fragment.setGifts(gifts.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return gifts == null ? 0 : gifts.size();
    }
}
