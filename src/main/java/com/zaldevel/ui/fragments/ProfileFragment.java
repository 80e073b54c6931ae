/*
 * Builds a profile screen with a settings button area, an add-friend button and a pager of detail
 * pages. newInstance stores an int flag in the arguments bundle, and onCreateView reads it back to
 * choose which controls to show.
 */
package com.zaldevel.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.zaldevel.R;
import com.zaldevel.adapters.ProfileDetailedInfoViewPagerAdapter;

public class ProfileFragment extends Fragment {
	private static final String TAG = ProfileFragment.class.getSimpleName();
	private static final String SELF_PROFILE = "SELF_PROFILE";

	ViewFlipper settingButtonArea;
    ImageButton ibAddFriend;

	/**
	 * Create the fragment through this factory, because onCreateView reads the flag from
	 * getArguments(). A fragment made with the plain constructor has no arguments bundle.
	 */
	static public ProfileFragment newInstance(int selfProfile) {
		ProfileFragment myFragment = new ProfileFragment();
		Bundle args = new Bundle();
		args.putInt(SELF_PROFILE, selfProfile);
		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int selfProfile = getArguments().getInt(SELF_PROFILE);
		View rootView = inflater.inflate(R.layout.fragment_profile, container,
				false);
		settingButtonArea = (ViewFlipper) rootView.findViewById(R.id.settings_button_area);
        ibAddFriend = (ImageButton) rootView.findViewById(R.id.ibAddFriend);
		ViewPager detailViewPager = (ViewPager) rootView.findViewById(R.id.profile_detail_view_pager);
		detailViewPager.setAdapter(new ProfileDetailedInfoViewPagerAdapter(getChildFragmentManager()));
		// Example: newInstance(0) shows the settings area, and newInstance(1) hides it and makes
		// the add-friend button visible. When the flag is 0, the add-friend button keeps whatever
		// visibility the layout gives it.
		if(selfProfile == 0)
            showSettings();
        else{
            hideSettings();
            ibAddFriend.setVisibility(View.VISIBLE);
        }
		return rootView;
	}

	/**
	 * Both helpers do nothing when the settings area was not found in the inflated layout.
	 */
	private void hideSettings(){
		if(settingButtonArea != null)
		settingButtonArea.setVisibility(View.GONE);
	}
    private void showSettings(){
		Log.d(TAG,"Showing Button Area");
		if(settingButtonArea != null)
			settingButtonArea.setVisibility(View.VISIBLE);
	}


}
