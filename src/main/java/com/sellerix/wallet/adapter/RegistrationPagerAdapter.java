/*
 * Serves a two-page pager. Page 0 is a PhoneFragment titled with the phone string, and page 1 is a
 * NicknameFragment titled with the nickname string.
 */
package com.sellerix.wallet.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellerix.wallet.R;
import com.sellerix.wallet.fragment.NicknameFragment;
import com.sellerix.wallet.fragment.PhoneFragment;
import com.sellerix.wallet.util.Config;
import com.sellerix.wallet.util.LogUtils;

public class RegistrationPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private LogUtils logger = LogUtils.getInstance();

    public RegistrationPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        // Every construction sets this global Config flag to true; nothing here clears it.
        Config.setGameAdapter(true);
    }

    /**
     * Any position other than 0 yields a NicknameFragment. FragmentPagerAdapter calls getItem only
     * when the fragment manager has no fragment for that page yet.
     */
    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return new PhoneFragment();
        return new NicknameFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getResources().getString(R.string.phone);
        }
        return context.getResources().getString(R.string.nickname);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
