/*
 * Pages through a caller-supplied list of fragments with matching tab titles.
 * FragmentStatePagerAdapter saves the state of fragments that leave the pager's range and destroys
 * them.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sellerix.wallet.util.LogUtils;

import java.util.List;

public class TabPagerAdapter  extends FragmentStatePagerAdapter {

    private Context context;
    private List<String> titles;
    private List<Fragment> fragments;
    private LogUtils logger = LogUtils.getInstance();

    public TabPagerAdapter(Context context, FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * The count is fixed at 2 whatever the list sizes. Both lists therefore need at least two
     * entries, and entries past the second are never shown.
     */
    @Override
    public int getCount() {
        return 2;
    }
}
