/*
 * Shows one page of a multi-page user profile form and pre-fills it from the shared user object in
 * StaticVariablesValues.USER_VARIABLE. The layout to inflate comes in as an integer in the
 * fragment arguments. onCreateView looks up every field id any page might use, so ids missing from
 * the inflated layout leave their fields null, and each fill method skips null fields. Filling
 * runs once for basic info in onCreateView, then again each time setUserVisibleHint reports the
 * page visible, when fillUserInfo picks a fill method by matching the stored layout id against
 * availableLayouts. Place selection callbacks log the result and show a toast on error.
 */
package com.zaldevel.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.Gender;
import com.zaldevel.supportlibrary.views.UserRawInput;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;

import info.hoang8f.android.segmented.SegmentedGroup;

public class UserInfoViewPagerFragment extends Fragment implements PlaceSelectionListener {

    private static final String TAG = UserInfoViewPagerFragment.class.getSimpleName();
    /**
     * Bundle key for the layout resource id; newInstance writes it and onCreateView reads it back.
     */
    private static final String LAYOUT = "LAYOUT";
    /**
     * Stays 0 until onCreateView runs. Android resource ids are nonzero, so fillUserInfo matches
     * no branch before the view exists.
     */
    int layout;
    EditText userFirstName;
    EditText userLastName;
    EditText userDisplayName;
    EditText birthdayDay;
    EditText birthdayMonth;
    EditText birthdayYear;
    EditText webPage;
    EditText city;
    SegmentedGroup gender;

    UserRawInput hairColor;
    UserRawInput eyeColor;
    UserRawInput nationality;

    UserRawInput minHourRate;
    UserRawInput maxHourRate;
    UserRawInput minHalfDayRate;
    UserRawInput maxHalfDayRate;
    UserRawInput minFullDayRate;
    UserRawInput maxFullDayRate;

    UserRawInput heightSize;
    UserRawInput weightSize;
    UserRawInput chestSize;
    UserRawInput waistSize;
    UserRawInput hipsSize;


    /**
     * Position matters: indices 0 and 1 both get the basic-info fill, 2 features, 3 rates and 4
     * sizes, so reordering changes which fill runs. A layout missing from this array is still
     * inflated, but only the basic fill in onCreateView ever touches it.
     */
    final int[] availableLayouts = new int[]{
            R.layout.fragment_model_info_page_1,
            R.layout.fragment_auth_info_non_model_page1,
            R.layout.fragment_feature_info,
            R.layout.fragment_rates_info,
            R.layout.fragment_sizes_info
    };

    /**
     * The framework recreates fragments through this no-argument constructor and restores their
     * arguments, which is why the layout travels in the Bundle and not a constructor parameter.
     */
    public UserInfoViewPagerFragment() {

    }

    public static UserInfoViewPagerFragment newInstance(int layout) {
        UserInfoViewPagerFragment fg = new UserInfoViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt(LAYOUT, layout);
        fg.setArguments(args);
        return fg;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // getArguments() is null unless setArguments was called, as newInstance does; in that case
        // getInt throws NullPointerException.
        layout = getArguments().getInt(LAYOUT);

        final View rootView = inflater.inflate(layout, container, false);
        // findViewById returns null for ids not present in this layout, and every fill method
        // depends on that null to decide what to skip.
        userFirstName = (EditText) rootView
                .findViewById(R.id.user_first_name);
        userLastName = (EditText) rootView
                .findViewById(R.id.user_last_name);
        userDisplayName = (EditText) rootView
                .findViewById(R.id.user_display_name);
        birthdayDay = (EditText) rootView
                .findViewById(R.id.date_of_birth_day);
        birthdayMonth = (EditText) rootView
                .findViewById(R.id.date_of_birth_month);
        birthdayYear = (EditText) rootView
                .findViewById(R.id.date_of_birth_year);
        webPage = (EditText) rootView
                .findViewById(R.id.web_page_edit_text_view);
        city = (EditText) rootView
                .findViewById(R.id.city_edit_text);

        gender = (SegmentedGroup) rootView.findViewById(R.id.gender_segmented_group);

        // Features
        hairColor = (UserRawInput) rootView.findViewById(R.id.hair_color_edit_text_view);
        eyeColor = (UserRawInput) rootView.findViewById(R.id.eye_color_edit_text_view);
        nationality = (UserRawInput) rootView.findViewById(R.id.nationality_edit_text_view);

        //Rates
        minHourRate = (UserRawInput) rootView.findViewById(R.id.minimum_hour_rate);
        maxHourRate = (UserRawInput) rootView.findViewById(R.id.maximum_hour_rate);
        minHalfDayRate = (UserRawInput) rootView.findViewById(R.id.minimum_half_day);
        maxHalfDayRate = (UserRawInput) rootView.findViewById(R.id.maximum_half_day);
        minFullDayRate = (UserRawInput) rootView.findViewById(R.id.minimum_full_day);
        maxFullDayRate = (UserRawInput) rootView.findViewById(R.id.maximum_full_day);

        // Sizes
        heightSize = (UserRawInput) rootView.findViewById(R.id.height_value);
        weightSize = (UserRawInput) rootView.findViewById(R.id.weight_value);
        chestSize = (UserRawInput) rootView.findViewById(R.id.chest_value);
        waistSize = (UserRawInput) rootView.findViewById(R.id.waist_value);
        hipsSize = (UserRawInput) rootView.findViewById(R.id.hips_value);

        // Runs whatever the layout. On pages without the basic-info ids all those fields are null,
        // so nothing happens, and those pages wait for the visibility hint.
        fillBasicInfoFragment();

        return rootView;
    }

    /**
     * Only the view is null-checked here; USER_VARIABLE and its rates must be non-null. A rate of
     * 0 counts as unset and leaves the field as inflated, while a rate of 25 writes "25".
     */
    private void fillRatesInfoFragment() {
        if (checkRawText(minHourRate))
            if (StaticVariablesValues.USER_VARIABLE.getRates().getMinHour() != 0)
                minHourRate.setEditTextViewValue(String.valueOf(StaticVariablesValues.USER_VARIABLE.getRates().getMinHour()));
        if (checkRawText(maxHourRate))
            if (StaticVariablesValues.USER_VARIABLE.getRates().getMaxHour() != 0)
                maxHourRate.setEditTextViewValue(String.valueOf(StaticVariablesValues.USER_VARIABLE.getRates().getMaxHour()));
        if (checkRawText(minHalfDayRate))
            if (StaticVariablesValues.USER_VARIABLE.getRates().getMinHalfDay() != 0)
                minHalfDayRate.setEditTextViewValue(String.valueOf(StaticVariablesValues.USER_VARIABLE.getRates().getMinHalfDay()));
        if (checkRawText(maxHalfDayRate))
            if (StaticVariablesValues.USER_VARIABLE.getRates().getMaxHalfDay() != 0)
                maxHalfDayRate.setEditTextViewValue(String.valueOf(StaticVariablesValues.USER_VARIABLE.getRates().getMaxHalfDay()));
        if (checkRawText(minFullDayRate))
            if (StaticVariablesValues.USER_VARIABLE.getRates().getMinFullDay() != 0)
                minFullDayRate.setEditTextViewValue(String.valueOf(StaticVariablesValues.USER_VARIABLE.getRates().getMinFullDay()));
        if (checkRawText(maxFullDayRate))
            if (StaticVariablesValues.USER_VARIABLE.getRates().getMaxFullDay() != 0)
                maxFullDayRate.setEditTextViewValue(String.valueOf(StaticVariablesValues.USER_VARIABLE.getRates().getMaxFullDay()));
    }

    /**
     * Same pattern as the rates: null views are skipped and a value of 0 is treated as unset. The
     * values are read from public fields of the sizes object and converted with String.valueOf.
     */
    private void fillSizesInfoFragment() {
        if (heightSize != null)
            if (StaticVariablesValues.USER_VARIABLE.getSizes().HEIGHT != 0)
                heightSize.setEditTextViewValue(String.valueOf(StaticVariablesValues.USER_VARIABLE.getSizes().HEIGHT));
        if (weightSize != null)
            if (StaticVariablesValues.USER_VARIABLE.getSizes().WEIGHT != 0)
                weightSize.setEditTextViewValue(String.valueOf(StaticVariablesValues.USER_VARIABLE.getSizes().WEIGHT));
        if (chestSize != null)
            if (StaticVariablesValues.USER_VARIABLE.getSizes().CHEST != 0)
                chestSize.setEditTextViewValue(String.valueOf(StaticVariablesValues.USER_VARIABLE.getSizes().CHEST));
        if (waistSize != null)
            if (StaticVariablesValues.USER_VARIABLE.getSizes().WAIST != 0)
                waistSize.setEditTextViewValue(String.valueOf(StaticVariablesValues.USER_VARIABLE.getSizes().WAIST));
        if (hipsSize != null)
            if (StaticVariablesValues.USER_VARIABLE.getSizes().HIPS != 0)
                hipsSize.setEditTextViewValue(String.valueOf(StaticVariablesValues.USER_VARIABLE.getSizes().HIPS));
    }

    /**
     * Only a null test. The boxed Boolean is unboxed by the callers' if statements.
     */
    private Boolean checkRawText(UserRawInput input) {
        return input != null;
    }

    /**
     * This can arrive before onCreateView. Then layout is 0 and fillUserInfo does nothing, so the
     * first fill for a non-basic page must come from a later visible hint.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Refills every time the page becomes visible, so changes made to USER_VARIABLE elsewhere
        // show up. It also replaces text typed here whenever the stored value differs and is set.
        if (isVisibleToUser)
            fillUserInfo();


    }

    private void fillUserInfo() {
        // Dispatches on the layout id read in onCreateView. The first two layouts share the basic
        // fill because both are handled by null-checking each field.
        if (layout == availableLayouts[0] || layout == availableLayouts[1]) {
            fillBasicInfoFragment();
        } else if (layout == availableLayouts[2]) {
            fillFeaturesInfoFragment();
        } else if (layout == availableLayouts[3]) {
            fillRatesInfoFragment();
        } else if (layout == availableLayouts[4]) {
            fillSizesInfoFragment();
        }


    }

    /**
     * The literal "None" marks an unset text value and 0 marks an unset birthday part. For
     * example, a stored first name of "None" leaves the field as inflated, while any other value
     * overwrites it.
     */
    private void fillBasicInfoFragment() {
        if (userFirstName != null && StaticVariablesValues.USER_VARIABLE != null)
            if (!StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserName().equals("None")) {
                Log.d(TAG, "Filling Basic Info Name");
                userFirstName.setText(StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserName());
            }

        if (userLastName != null && StaticVariablesValues.USER_VARIABLE != null)
            if (!StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserSurname().equals("None"))
                userLastName.setText(StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserSurname());

        if (userDisplayName != null && StaticVariablesValues.USER_VARIABLE != null)
            if (!StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserDisplayName().equals("None"))
                userDisplayName.setText(StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserDisplayName());

        // NONE leaves the segmented group as it is. MALE, FEMALE and OTHER each check their
        // matching button, and any other value also changes nothing.
        if (gender != null && StaticVariablesValues.USER_VARIABLE != null)
            if (StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserGender() != Gender.NONE)
                if (StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserGender() == Gender.MALE) {
                    gender.check(R.id.buttonMale);
                } else if (StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserGender() == Gender.FEMALE) {
                    gender.check(R.id.buttonFemales);
                } else if (StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserGender() == Gender.OTHER) {
                    gender.check(R.id.buttonOthers);
                }

        // Each birthday part is tested on its own. A day of 0 with month 5 leaves the day blank
        // and sets the month to "5".
        if (birthdayDay != null && StaticVariablesValues.USER_VARIABLE != null)
            if (StaticVariablesValues.USER_VARIABLE.getBasicInfo().getBirthday().getDAY() != 0)
                birthdayDay.setText(String.valueOf(StaticVariablesValues.USER_VARIABLE.getBasicInfo().getBirthday().getDAY()));

        if (birthdayMonth != null && StaticVariablesValues.USER_VARIABLE != null)
            if (StaticVariablesValues.USER_VARIABLE.getBasicInfo().getBirthday().getMONTH() != 0)
                birthdayMonth.setText(String.valueOf(StaticVariablesValues.USER_VARIABLE.getBasicInfo().getBirthday().getMONTH()));

        if (birthdayYear != null && StaticVariablesValues.USER_VARIABLE != null)
            if (StaticVariablesValues.USER_VARIABLE.getBasicInfo().getBirthday().getYEAR() != 0)
                birthdayYear.setText(String.valueOf(StaticVariablesValues.USER_VARIABLE.getBasicInfo().getBirthday().getYEAR()));
        if (webPage != null && StaticVariablesValues.USER_VARIABLE != null)
            if (!StaticVariablesValues.USER_VARIABLE.getBasicInfo().getWebSite().equals("None"))
                webPage.setText(StaticVariablesValues.USER_VARIABLE.getBasicInfo().getWebSite());
        if (city != null && StaticVariablesValues.USER_VARIABLE != null)
            if (!StaticVariablesValues.USER_VARIABLE.getBasicInfo().getCity().equals("None"))
                city.setText(StaticVariablesValues.USER_VARIABLE.getBasicInfo().getCity());
    }

    /**
     * Features use setTextViewValue, while rates and sizes use setEditTextViewValue on the same
     * UserRawInput type. The ETHNICITY value is shown in the nationality field.
     */
    private void fillFeaturesInfoFragment() {
        if (hairColor != null && StaticVariablesValues.USER_VARIABLE != null)
            if (!StaticVariablesValues.USER_VARIABLE.getFeatures().HAIR_COLOR.equals("None"))
                hairColor.setTextViewValue(StaticVariablesValues.USER_VARIABLE.getFeatures().HAIR_COLOR);

        if (eyeColor != null && StaticVariablesValues.USER_VARIABLE != null)
            if (!StaticVariablesValues.USER_VARIABLE.getFeatures().EYE_COLOR.equals("None"))
                eyeColor.setTextViewValue(StaticVariablesValues.USER_VARIABLE.getFeatures().EYE_COLOR);

        if (nationality != null && StaticVariablesValues.USER_VARIABLE != null)
            if (!StaticVariablesValues.USER_VARIABLE.getFeatures().ETHNICITY.equals("None"))
                nationality.setTextViewValue(StaticVariablesValues.USER_VARIABLE.getFeatures().ETHNICITY);
    }


    @Override
    public void onPlaceSelected(final Place place) {
        // Only the place name is logged; nothing is written to the city field or the user object.
        Log.i(TAG, "Place Selected: " + place.getName());
    }

    /**
     * Logs the full status, then shows its message to the user in a short toast attached to the
     * hosting activity.
     */
    @Override
    public void onError(final Status status) {
        Log.e(TAG, "onError: Status = " + status.toString());

        Toast.makeText(getActivity(), "Place selection failed: " + status.getStatusMessage(),
                Toast.LENGTH_SHORT).show();
    }
}
