/*
 * A ViewPager with only the XML-inflation constructor; its listener interface adds nothing to
 * ViewPager's own.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 查询结果的分页容器，每页一个列表视图。
 */
public class SimpleViewPager extends ViewPager {

    /**
     * 翻页监听
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public SimpleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
