/*
 * Stand-in for FlycoTabLayout's SlidingTabLayout (the library is not served).
 * Written from this project's callers: setViewPager only, handed on to the support library's TabLayout
 * (one tab per page title of the pager's adapter; a tab tap moves the pager and the current page's tab is selected).
 */
package com.flyco.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SlidingTabLayout extends TabLayout {

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }
}
