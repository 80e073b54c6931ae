/*
 * Fills a profile detail layout with data from the shared StaticVariablesValues.PROFILE_USER. The
 * layout resource id is passed to newInstance and stored in the arguments, so the same class can
 * inflate different layouts. onCreateView looks up every known view id. setUpLayoutContent then
 * fills only the views that exist in the inflated layout and skips those that came back null.
 * PROFILE_USER must be set before the view is created, since every view that exists reads from it.
 */
package com.zaldevel.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;

public class ProfileDetailInfoFragment extends Fragment {

    /**
     * Bundle key for the layout resource id that onCreateView inflates.
     */
    private static final String LAYOUT = "LAYOUT";

    /**
     * Any of these view fields may be null when the chosen layout lacks its id; setUpLayoutContent
     * checks each before use.
     */
    TextView aboutTextView;

    TextView infoNameValue;
    TextView infoCityValue;

    TextView statsGenderValue;
    TextView statsAgeValue;
    TextView statsWeightValue;
    TextView statsHeightValue;
    TextView statsWaistValue;
    TextView statsChestValue;
    TextView statsHipsValue;

    TextView ratesHourly;
    TextView ratesHalfDay;
    TextView ratesFullDay;

    TextView ratesDistance;
    TextView ratesWillTravel;

    LinearLayout modelInfo;
    CardView weightArea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments must be non-null here, so the fragment is expected to be built through
        // newInstance.
        int layout = getArguments().getInt(LAYOUT);
        View rootView = inflater.inflate(layout, container, false);

        aboutTextView = (TextView) rootView.findViewById(R.id.about_value);

        infoNameValue = (TextView) rootView.findViewById(R.id.info_name_value);
        infoCityValue = (TextView) rootView.findViewById(R.id.info_city_value);

        statsGenderValue = (TextView) rootView.findViewById(R.id.stats_gender_value);
        statsAgeValue = (TextView) rootView.findViewById(R.id.stats_age_value);
        statsWeightValue = (TextView) rootView.findViewById(R.id.stats_weight_value);
        statsHeightValue = (TextView) rootView.findViewById(R.id.stats_height_value);
        statsWaistValue = (TextView) rootView.findViewById(R.id.stats_waist_value);
        statsChestValue = (TextView) rootView.findViewById(R.id.stats_chest_value);
        statsHipsValue = (TextView) rootView.findViewById(R.id.stats_hips_value);

        ratesHourly = (TextView) rootView.findViewById(R.id.rates_hour_value);
        ratesHalfDay = (TextView) rootView.findViewById(R.id.rates_half_day_value);
        ratesFullDay = (TextView) rootView.findViewById(R.id.rates_full_day_value);

        ratesDistance = (TextView) rootView.findViewById(R.id.rates_distance);
        ratesWillTravel = (TextView) rootView.findViewById(R.id.rates_will_travel);

        modelInfo = (LinearLayout) rootView.findViewById(R.id.model_user_info);
        weightArea = (CardView) rootView.findViewById(R.id.weight_area);

        // Runs after every lookup so that each view field is already either found or null.
        setUpLayoutContent();

        return rootView;
    }

    public ProfileDetailInfoFragment() {

    }

    /**
     * The layout id goes through arguments rather than a field, so it is still there when the
     * framework recreates the fragment through the empty constructor.
     */
    public static ProfileDetailInfoFragment newInstance(int layout) {
        ProfileDetailInfoFragment fragment = new ProfileDetailInfoFragment();
        Bundle args = new Bundle();
        args.putInt(LAYOUT, layout);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each block writes one view from the profile user's basic info, sizes, rates and travel data,
     * and runs only when that view is in the layout.
     */
    private void setUpLayoutContent() {

        if(aboutTextView != null) {

            // An about text of exactly "None" or an empty string is shown as "---" instead.
            if(!StaticVariablesValues.PROFILE_USER.getBasicInfo().getAbout().equals("None") && !StaticVariablesValues.PROFILE_USER.getBasicInfo().getAbout().equals("")) {
                aboutTextView.setText(StaticVariablesValues.PROFILE_USER.getBasicInfo().getAbout());
            } else {
                String about = "---";
                aboutTextView.setText(about);
            }

        }

        if(infoNameValue != null) {
            // Name and surname joined by a single space.
            String fullName = StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserName() + " " + StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserSurname();
            infoNameValue.setText(fullName);
        }

        if(infoCityValue != null) {
            infoCityValue.setText(StaticVariablesValues.PROFILE_USER.getBasicInfo().getCity());
        }

        if(statsGenderValue != null) {
            statsGenderValue.setText(StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserGender().toString());
        }

        if(statsAgeValue != null) {
            statsAgeValue.setText(StaticVariablesValues.PROFILE_USER.getAge());
        }

        if(statsWeightValue != null) {
            // Weight is shown as a bare number, while height, waist, chest and hips get "cm"
            // appended; for example HEIGHT 180 shows "180cm".
            String size = "" + Integer.toString(StaticVariablesValues.PROFILE_USER.getSizes().WEIGHT);
            statsWeightValue.setText(size);
        }

        if(statsHeightValue != null) {
            String size = Integer.toString(StaticVariablesValues.PROFILE_USER.getSizes().HEIGHT)  + "cm";
            statsHeightValue.setText(size);
        }

        if(statsWaistValue != null) {
            String size = Integer.toString(StaticVariablesValues.PROFILE_USER.getSizes().WAIST)  + "cm";
            statsWaistValue.setText(size);
        }

        if(statsChestValue != null) {
            String size = Integer.toString(StaticVariablesValues.PROFILE_USER.getSizes().CHEST)  + "cm";
            statsChestValue.setText(size);
        }

        if(statsHipsValue != null) {
            String size = Integer.toString(StaticVariablesValues.PROFILE_USER.getSizes().HIPS)  + "cm";
            statsHipsValue.setText(size);
        }

        // For any user type other than the first entry of userTypes, the model info block becomes
        // INVISIBLE and keeps its space, and the weight card becomes GONE. Both changes depend
        // only on modelInfo being present.
        if(!StaticVariablesValues.PROFILE_USER.getUserType().equals(StaticVariablesValues.userTypes.get(0))) {
            if(modelInfo != null) {
                modelInfo.setVisibility(View.INVISIBLE);
                weightArea.setVisibility(View.GONE);
            }
        }

        if(ratesHourly != null) {
            // For example a minimum of 20 and a maximum of 50 show "$20 - $50"; the half-day and
            // full-day rows use the same pattern.
            String timeValue = "$" + Integer.toString(StaticVariablesValues.PROFILE_USER.getRates().getMinHour()) + " - $" + Integer.toString(StaticVariablesValues.PROFILE_USER.getRates().getMaxHour());
            ratesHourly.setText(timeValue);
        }

        if(ratesHalfDay != null) {
            String timeValue = "$" + Integer.toString(StaticVariablesValues.PROFILE_USER.getRates().getMinHalfDay()) + " - $" + Integer.toString(StaticVariablesValues.PROFILE_USER.getRates().getMaxHalfDay());
            ratesHalfDay.setText(timeValue);
        }

        if(ratesFullDay != null) {
            String timeValue = "$" + Integer.toString(StaticVariablesValues.PROFILE_USER.getRates().getMinFullDay()) + " - $" + Integer.toString(StaticVariablesValues.PROFILE_USER.getRates().getMaxFullDay());
            ratesFullDay.setText(timeValue);
        }

        if(ratesDistance != null) {
            String distance;
            // Any distance below 1, including 0 and negative values, shows "---"; otherwise the
            // plain number is shown.
            if(StaticVariablesValues.PROFILE_USER.getDistanceOfTraveling() < 1) {
                distance = "---";
            } else {
                distance = Integer.toString(StaticVariablesValues.PROFILE_USER.getDistanceOfTraveling());
            }

            ratesDistance.setText(distance);
        }

        if(ratesWillTravel != null) {
            // Shows "YES" unless isSigned() returns false.
            String signed = "YES";
            if(!StaticVariablesValues.PROFILE_USER.isSigned()) {
                signed = "NO";
            }
            ratesWillTravel.setText(signed);
        }
    }
}
