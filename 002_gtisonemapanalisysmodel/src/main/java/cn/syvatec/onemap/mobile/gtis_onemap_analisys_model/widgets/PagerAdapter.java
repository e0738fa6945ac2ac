/*
 * Feeds a ViewPager from a fixed array of fragments and a parallel array of titles; position i
 * uses fragments[i] and titles[i], so titles needs at least as many entries as fragments.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 可滑动的fragment adapter
 */

public class PagerAdapter extends FragmentPagerAdapter {
    private Fragment[] mFragments;

    private String[] mTitles;

    public interface OnDrawerPageChangeListener {

        void onPageSelected(boolean isHorizontalMove);
    }

    public PagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    /**
     * Swapping the array changes only getItem and getCount; FragmentPagerAdapter reuses fragments
     * it has already added for a position.
     */
    public void setmFragments(Fragment[] mFragments) {
        this.mFragments = mFragments;
    }
}
