/*
 * Pages a fixed list of fragments with FragmentStatePagerAdapter, returning the list's own
 * instances by position; the page count is the list size and every page title is empty.
 */
package com.quaralia.app.adapter;

import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class MainContactPagerAdapter extends FragmentStatePagerAdapter {

    public final List<Fragment> fragments;

    public MainContactPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

}
