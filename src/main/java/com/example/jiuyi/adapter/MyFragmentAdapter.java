/*
 * Serves a fixed list of fragment instances to a ViewPager, titling each tab with the title at the
 * same index. getCount follows the fragment list only, so titles needs at least as many entries,
 * or getPageTitle throws ArrayIndexOutOfBoundsException.
 */
package com.example.jiuyi.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a ViewPager, one fragment a tab, titled by the titles at the same index.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private List<Fragment> fragments;

    public MyFragmentAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @NonNull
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
        return titles[position];
    }
}
