/*
 * Shows or hides a LinearLayout through its visibility, and can slide it vertically by its own
 * height.
 */
package cn.syvatec.onemap.mobile.gtis_onemap_analisys_model.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 自底部滑出的面板：setOpen 打开或收起，可带滑动动画。
 */
public class SlidePanel extends LinearLayout {

    public SlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpen(boolean open, boolean animate) {
        if (animate) {
            // Y offsets are fractions of the panel's height. Opening slides from one full height
            // below its place up to 0, and closing goes from 0 to one height below, while X stays
            // put; each slide lasts 300 ms.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, open ? 1 : 0, Animation.RELATIVE_TO_SELF, open ? 0 : 1);
            animation.setDuration(300);
            startAnimation(animation);
        }
        setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
