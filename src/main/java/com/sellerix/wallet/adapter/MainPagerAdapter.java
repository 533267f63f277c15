/*
 * Supplies the two tabs of a ViewPager. Page 0 is a TokenFragment titled R.string.tokens; any
 * other position is a CollectibleFragment titled R.string.collectibles.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sellerix.wallet.R;
import com.sellerix.wallet.fragment.CollectibleFragment;
import com.sellerix.wallet.fragment.TokenFragment;
import com.sellerix.wallet.util.LogUtils;

public class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private Context context;
    private LogUtils logger=LogUtils.getInstance();

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context=context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager has no fragment for the page yet,
        // so each page's fragment is created once and then reused.
        if (position == 0) {
            return new TokenFragment();
        } else {
            return new CollectibleFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getResources().getString(R.string.tokens);
        } else {
            return context.getResources().getString(R.string.collectibles);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
