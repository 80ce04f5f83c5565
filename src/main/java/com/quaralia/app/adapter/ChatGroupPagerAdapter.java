/*
 * Pager adapter that serves a caller-supplied list of fragments by position and gives every page
 * an empty title. As a FragmentStatePagerAdapter it can destroy and restore off-screen fragments'
 * state, while the list keeps references to the same instances.
 */
package com.quaralia.app.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.fragment.app.Fragment;

import java.util.List;

public class ChatGroupPagerAdapter extends FragmentStatePagerAdapter {
    public final List<Fragment> fragments;

    public ChatGroupPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
