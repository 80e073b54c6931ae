/*
 * Shows one UserInfoViewPagerFragment per layout id in the array passed in by the caller. The
 * class also holds two layout sets: a four-page one for models and a three-page one without the
 * sizes page. getItem and getCount use only the constructor's array.
 */
package com.zaldevel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaldevel.R;
import com.zaldevel.ui.fragments.UserInfoViewPagerFragment;

public class UserInfoViewPagerAdapter extends FragmentStatePagerAdapter {
    final int layoutsModels[] = {
            R.layout.fragment_model_info_page_1,
            R.layout.fragment_feature_info,
            R.layout.fragment_rates_info,
            R.layout.fragment_sizes_info};

    final int layoutsNonModels[] = {
            R.layout.fragment_auth_info_non_model_page1,
            R.layout.fragment_feature_info,
            R.layout.fragment_rates_info};

    private int[] layouts;

    /**
     * The array must be non-null; it is kept by reference, and its length sets the page count.
     */
    public UserInfoViewPagerAdapter(FragmentManager fm, int layouts[]) {
        super(fm);
        this.layouts = layouts;
    }

    @Override
    public Fragment getItem(int position) {
        return UserInfoViewPagerFragment.newInstance(layouts[position]);
    }

    @Override
    public int getCount() {
        return layouts.length;
    }
}
