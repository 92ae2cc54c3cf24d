// Stand-in for FlycoTabLayout's SlidingTabLayout: a scrolling tab row over a ViewPager, one tab
// per page titled by the adapter's page title; a tap moves the pager, a page change moves the tab.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends TabStrip {
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        PagerAdapter adapter = vp.getAdapter();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles.add(title == null ? "" : title);
        }
        setTitles(titles, vp.getCurrentItem());
        vp.removeOnPageChangeListener(pageListener);
        vp.addOnPageChangeListener(pageListener);
    }

    public TextView getTitleView(int tab) {
        return (TextView) strip.getChildAt(tab);
    }

    @Override
    void onTabTap(int position) {
        viewPager.setCurrentItem(position);
    }
}
