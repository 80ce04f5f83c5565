package com.quaralia.app.adapter;

import a.l.a.g_2;
import a.l.a.k_2;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Shows one page per fragment, in list order.
 */
public class ChatGroupPagerAdapter extends k_2 {
    public final List<Fragment> fragments;

    public ChatGroupPagerAdapter(g_2 fm, List<Fragment> fragments) {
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
        // Every page title is empty.
        return "";
    }
}
