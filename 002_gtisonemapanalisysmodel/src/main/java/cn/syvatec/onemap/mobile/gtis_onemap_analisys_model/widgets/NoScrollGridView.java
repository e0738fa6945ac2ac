/*
 * A GridView that takes the height of all its rows, so the page around it does the scrolling.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：按全部内容的高度测量，可放在可滚动的页面中。
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The huge AT_MOST height lets every row be measured.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
