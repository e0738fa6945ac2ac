/*
 * A PagerAdapter over a fixed list of ready-made views. Each page's key object is the view itself,
 * which is added to the container when the page is built and removed when it is dropped.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 查询结果分页的Adapter，每页是给定的一个视图
 */
public class SimpleVerticalViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public SimpleVerticalViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view may have only one parent, so it must not already be attached elsewhere.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
