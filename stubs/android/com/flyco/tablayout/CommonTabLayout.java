// Stand-in for FlycoTabLayout's CommonTabLayout: a row of equal-width title tabs (no icons) whose
// selection the caller sets; a tap selects the tab.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends TabStrip {

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        List<String> titles = new ArrayList<>();
        for (CustomTabEntity e : tabEntitys) {
            titles.add(e.getTabTitle());
        }
        setTitles(titles, 0);
    }

    public void setCurrentTab(int currentTab) {
        select(currentTab);
    }

    @Override
    void onTabTap(int position) {
        select(position);
    }
}
