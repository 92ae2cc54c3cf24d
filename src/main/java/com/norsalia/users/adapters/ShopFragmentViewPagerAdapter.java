/*
 * Serves a ViewPager its pages from a list of fragments given to setFragments, which also redraws
 * the pager. Each position maps straight to the same list index, and an empty list gives no pages.
 * The list is kept as given, not copied.
 */
package com.norsalia.users.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的 Fragment 页面适配器，页面由 setFragments 给出。
 */
public class ShopFragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments = new ArrayList<>();

    public ShopFragmentViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<? extends Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
