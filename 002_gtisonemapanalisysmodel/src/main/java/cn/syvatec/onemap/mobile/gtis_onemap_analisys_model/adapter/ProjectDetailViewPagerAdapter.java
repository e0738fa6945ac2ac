/*
 * Adds tab titles to the base pager; the context argument is not kept. The title array has two
 * entries, so the views list must hold at most two for every page to get a title.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 巡查任务详情的页Adapter：第一页巡查表单，第二页现场照片，标题供 TabLayout 显示
 */
public class ProjectDetailViewPagerAdapter extends SimpleVerticalViewPagerAdapter {

    private static final String[] TITLES = {"巡查表单", "现场照片"};

    public ProjectDetailViewPagerAdapter(List<View> views, Context context) {
        super(views);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
