/*
 * Shows four profile pages, info, stats, rates and about, each as a ProfileDetailInfoFragment
 * built from its layout id. The page count is the array length. As a FragmentStatePagerAdapter it
 * may destroy off-screen pages, and getItem then builds them again.
 */
package com.zaldevel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaldevel.R;
import com.zaldevel.ui.fragments.ProfileDetailInfoFragment;

public class ProfileDetailedInfoViewPagerAdapter extends FragmentStatePagerAdapter {

    private final int[] layouts = new int[]{
            R.layout.fragment_profile_detailed_info_page,
            R.layout.fragment_profile_detailed_stats_page,
            R.layout.fragment_profile_detailed_rates_page,
            R.layout.fragment_profile_detailed_about_page
    };

    public ProfileDetailedInfoViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions below getCount, here 0 to 3.
        return ProfileDetailInfoFragment.newInstance(layouts[position]);
    }

    @Override
    public int getCount() {
        return layouts.length;
    }
}
