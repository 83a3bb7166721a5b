/*
 * Supplies a fixed three-page guide and creates a new page fragment for positions 0, 1 and 2.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zaldarix.app.fragment.guidefragments.Page1Fragment;
import cn.zaldarix.app.fragment.guidefragments.Page2Fragment;
import cn.zaldarix.app.fragment.guidefragments.Page3Fragment;

/**
 * 引导页适配器，固定三页
 */
public class GuideFragmentAdapter extends FragmentPagerAdapter {

    public GuideFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Page1Fragment();
            case 1:
                return new Page2Fragment();
            // Position 2 lands here, and any other position beyond 1 would also get the third
            // page.
            default:
                return new Page3Fragment();
        }
    }

    @Override
    public int getCount() {
        // Must stay in step with the switch cases above.
        return 3;
    }
}
