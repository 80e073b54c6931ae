/*
 * Runs a multi-page sign-up form in a ViewPager whose pages depend on the user type given to
 * newInstance: four layouts when the type is "Model", three otherwise. While pages scroll, the
 * current page's fields are read from the activity's views into a BasicInfo, Features, Rates or
 * Sizes object and passed to the host activity through OnAuthInfoFragmentInteractionListener. The
 * next button on the last page submits that page once more and then calls onAuthentication. Typing
 * in the city field sends delayed place-autocomplete requests on the shared Volley queue;
 * onResponse fills the suggestion list, and picking a suggestion sets selectedCity, which
 * fillBasicInfo reads.
 */
package com.zaldevel.ui.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zaldevel.R;
import com.zaldevel.adapters.AutoCompleteAdapter;
import com.zaldevel.adapters.UserInfoViewPagerAdapter;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.BasicInfo;
import com.zaldevel.models.Birthday;
import com.zaldevel.models.Features;
import com.zaldevel.models.PlacePredictions;
import com.zaldevel.models.Rates;
import com.zaldevel.models.Sizes;
import com.zaldevel.supportlibrary.views.UserRawInput;
import com.zaldevel.utils.MyApplication;
import com.zaldevel.utils.VolleyJSONRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Objects;


/**
 * Acts as its own Volley success and error listener, so autocomplete replies come back to
 * onResponse and onErrorResponse.
 */
public class UserAuthInfoFragment extends Fragment implements Response.Listener<String>, Response.ErrorListener {


    /**
     * Bundle key: newInstance stores the user type under it and onCreateView reads it back.
     */
    private static final String USER_TYPE = "USER TYPE";

    @BindView(R.id.user_info_view_pager) ViewPager modelViewPager;

    /**
     * These page fields are not bound by ButterKnife; each fill method looks them up again through
     * the activity when it runs.
     */
    EditText userFirstName;
    EditText userLastName;
    EditText userDisplayName;

    EditText webPage;
    EditText city;

    EditText birthdayDay;
    EditText birthdayMonth;
    EditText birthdayYear;


    @BindView(R.id.user_filling_next_button) Button nextButton;
    @BindView(R.id.user_filling_prev_button) Button backButton;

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

    private final String TAG = UserAuthInfoFragment.class.getSimpleName();
    /**
     * userTypeIsModel compares only against index 0, "Model".
     */
    private static ArrayList<String> userTypes = new ArrayList<String>(4) {{
        add("Model");
        add("Photographer");
        add("MUA");
        add("Stylist");
    }};


    /**
     * The array index is the pager position, which onPageScrolled maps to a fill method: 0 basic,
     * 1 features, 2 rates, 3 sizes. The non-model array has no sizes page, so position 3 exists
     * only for models.
     */
    final int[] layoutsModels = new int[] { R.layout.fragment_model_info_page_1, R.layout.fragment_feature_info, R.layout.fragment_rates_info, R.layout.fragment_sizes_info};
    final int[] layoutsNonModels = new int[] { R.layout.fragment_auth_info_non_model_page1, R.layout.fragment_feature_info, R.layout.fragment_rates_info};

    private String userType;

    /**
     * Marks a stored city as unset; onCreateView adopts the stored city only when it differs from
     * this.
     */
    private static final String defaultString = "None";

    private OnAuthInfoFragmentInteractionListener mListener;

    /**
     * Set in fillInfo to the length of the chosen layout array; it is used to detect the last page
     * and to stop the next button moving past it.
     */
    private int numberOfPages;
    /**
     * Last parsed autocomplete reply. A suggestion click uses the list position as an index into
     * its places, so onResponse replaces this before it updates the adapter.
     */
    private PlacePredictions predictions;
    /**
     * Created on the first long-enough keystroke, then reused so each keystroke can drop the
     * lookup still pending.
     */
    private Handler handler;
    /**
     * Kept so a later fillBasicInfo call can remove the watcher it added before.
     */
    private TextWatcher cityWatcher;
    private AutoCompleteAdapter mAutoCompleteAdapter;
    private ListView mAutoCompleteList;

    private VolleyJSONRequest request;
    private String selectedCity;
    /**
     * Tag put on every autocomplete request, so a new lookup can cancel the ones still queued.
     */
    private String GETPLACE = "places_hit";

    public UserAuthInfoFragment() {
        //Required Constructor
    }

    /**
     * The type is passed in arguments, so it survives the fragment being re-created.
     */
    public static UserAuthInfoFragment newInstance(String userType) {
        UserAuthInfoFragment fragment = new UserAuthInfoFragment();
        Bundle args = new Bundle();
        args.putString(USER_TYPE, userType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_auth_info, container, false);
        ButterKnife.bind(this, rootView);

        if(getArguments() != null){
            userType = getArguments().getString(USER_TYPE);
        }
        // A city restored from the stored profile counts as picked until a new pick replaces it.
        if (!StaticVariablesValues.USER_VARIABLE.getBasicInfo().getCity().equals(defaultString)) {
            selectedCity = StaticVariablesValues.USER_VARIABLE.getBasicInfo().getCity();
        }
        // Must run after ButterKnife.bind, which sets the pager and buttons it uses, and after
        // userType is read, because it picks the layouts from it.
        fillInfo();
        return rootView;

    }


    /**
     * Returns true only when userType equals "Model". A null type gives false in both branches.
     * Both branches return the same result; the first uses Objects.equals, which exists from
     * KitKat on.
     */
    private Boolean userTypeIsModel() {
        Log.d(TAG, "USER TYPE = " + userType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Objects.equals(userType, userTypes.get(0))) {
                return true;
            }
            return false;
        } else {
            if (userTypes.get(0).equals(userType)) {
                return true;
            }
            return false;
        }
    }


    /**
     * True for a present field with non-empty text; a lone space counts as filled.
     */
    private Boolean checkEditText(EditText editText) {
        return editText != null && !editText.getText().toString().equals("");
    }


    /**
     * Runs each time page 0 scrolls, so it looks up the views, re-registers the city watcher and
     * the suggestion click listener, then builds a BasicInfo and submits it. Missing required
     * fields only show a toast; the object is submitted anyway.
     */
    private void fillBasicInfo() {
        userFirstName = (EditText) getActivity().findViewById(R.id.user_first_name);
        userLastName = (EditText) getActivity().findViewById(R.id.user_last_name);
        userDisplayName = (EditText) getActivity().findViewById(R.id.user_display_name);

        birthdayDay = (EditText) getActivity().findViewById(R.id.date_of_birth_day);
        birthdayMonth = (EditText) getActivity().findViewById(R.id.date_of_birth_month);
        birthdayYear = (EditText) getActivity().findViewById(R.id.date_of_birth_year);

        webPage = (EditText) getActivity().findViewById(R.id.web_page_edit_text_view);
        city = (EditText) getActivity().findViewById(R.id.city_edit_text);
        mAutoCompleteList = (ListView) getActivity().findViewById(R.id.searchResultLV);



        // One watcher on the field: the one an earlier call added goes first.
        city.removeTextChangedListener(cityWatcher);
        city.addTextChangedListener(cityWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lookups start only above three characters: "Pari" (4) schedules one, "Par" (3)
                // does not, and the list is then left as it was.
                if (city.getText().length() > 3) {

                    mAutoCompleteList.setVisibility(View.VISIBLE);
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            // cancel all the previous requests in the queue to optimize your network calls during autocomplete search
                            MyApplication.volleyQueueInstance.cancelRequestInQueue(GETPLACE);

                            // build url
                            String url = getPlaceAutoCompleteUrl(city.getText().toString());
                            // This fragment is passed as both listeners, so the reply reaches
                            // onResponse or onErrorResponse.
                            request = new VolleyJSONRequest(Request.Method.GET, url, null, null, UserAuthInfoFragment.this, UserAuthInfoFragment.this);
                            request.setTag(GETPLACE);
                            // Add the request to the RequestQueue.
                            MyApplication.volleyQueueInstance.addToRequestQueue(request);
                        }
                    };

                    // Debounce: every keystroke drops whatever is pending on this handler and
                    // posts again with a 1000 ms delay. Only a one-second pause in typing sends a
                    // request.
                    if (handler != null) {
                        //Remove all previous callbacks.
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        handler = new Handler();
                    }
                    handler.postDelayed(run, 1000);
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });


        mAutoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes predictions.getPlaces(), the same list the adapter was last
                // filled from.
                city.setText(predictions.getPlaces().get(position).getPlaceDesc());
                // selectedCity is set only by picking a suggestion or from the stored profile;
                // typed text alone does not change it, and while it is null the toast below shows.
                selectedCity = city.getText().toString();
                Log.e(TAG, selectedCity);
                mAutoCompleteList.setVisibility(View.GONE);
            }
        });

        ButterKnife.bind(getActivity());
        BasicInfo basicInfo = new BasicInfo("None");
        // An empty first or last name only shows a toast; the field keeps whatever value the
        // BasicInfo constructor gave it.
        if (userFirstName != null && !userFirstName.getText().toString().equals("")) {
            basicInfo.setUserName(userFirstName.getText().toString());
        } else {
            Toast.makeText(getActivity(), "First name required", Toast.LENGTH_SHORT).show();
        }
        if (userLastName != null && !userLastName.getText().toString().equals("")) {
            basicInfo.setUserSurname(userLastName.getText().toString());
        } else {
            Toast.makeText(getActivity(), "Last name required", Toast.LENGTH_SHORT).show();
        }
        // A present but empty display name is accepted; the toast shows only when the view is
        // missing.
        if (userDisplayName != null ) {
            basicInfo.setUserDisplayName(userDisplayName.getText().toString());
        } else {
            Toast.makeText(getActivity(), "Display name required", Toast.LENGTH_SHORT).show();
        }
        Birthday birthday = new Birthday();
        // Each birthday part is parsed only when its field has text; empty parts are left unset on
        // the Birthday.
        if(checkEditText(birthdayDay)){
            birthday.setDAY(Integer.parseInt(birthdayDay.getText().toString()));
        }
        if(checkEditText(birthdayMonth)){
            birthday.setMONTH(Integer.parseInt(birthdayMonth.getText().toString()));
        }
        if(checkEditText(birthdayYear)){
            birthday.setYEAR(Integer.parseInt(birthdayYear.getText().toString()));
        }

        basicInfo.setBirthday(birthday);

        if( webPage != null){
            basicInfo.setWebSite(webPage.getText().toString());
        }
        // Typed city text alone is ignored here; only a picked or stored city is submitted.
        if (selectedCity != null) {
            basicInfo.setCity(selectedCity);
        } else {
            Toast.makeText(getActivity(), "Please select your city.", Toast.LENGTH_SHORT).show();
        }
        // Submitted even after the toasts above, so the listener can receive partial data and may
        // receive it many times during a swipe.
        mListener.submitBasicInfo(basicInfo);

    }


    /**
     * Copies raw values from any field that is present, empty strings included. Unlike rates and
     * sizes there is no emptiness check, and the object is always submitted.
     */
    private void fillFeaturesInfo() {
        hairColor = (UserRawInput) getActivity().findViewById(R.id.hair_color_edit_text_view);
        eyeColor = (UserRawInput) getActivity().findViewById(R.id.eye_color_edit_text_view);
        nationality = (UserRawInput) getActivity().findViewById(R.id.nationality_edit_text_view);

        ButterKnife.bind(getActivity());

        Features features = new Features();
        if (hairColor != null) {
            features.HAIR_COLOR = hairColor.getUserRawValue();
        }
        if (eyeColor != null) {
            features.EYE_COLOR = eyeColor.getUserRawValue();
        }
        if (nationality != null) {
            features.ETHNICITY = nationality.getUserRawValue();
        }

        mListener.submitFeatures(features);
    }

    /**
     * Same rule as checkEditText, applied to UserRawInput values.
     */
    private Boolean checkRawText(UserRawInput userRawInput) {
        return userRawInput != null && !userRawInput.getUserRawValue().equals("");
    }

    /**
     * Parses each filled rate field into Rates and submits only when rates.checkCorrectness()
     * passes; otherwise it returns quietly with no toast.
     */
    private void fillRatesInfo() {
        minHourRate = (UserRawInput) getActivity().findViewById(R.id.minimum_hour_rate);
        maxHourRate = (UserRawInput) getActivity().findViewById(R.id.maximum_hour_rate);
        minHalfDayRate = (UserRawInput) getActivity().findViewById(R.id.minimum_half_day);
        maxHalfDayRate = (UserRawInput) getActivity().findViewById(R.id.maximum_half_day);
        minFullDayRate = (UserRawInput) getActivity().findViewById(R.id.minimum_full_day);
        maxFullDayRate = (UserRawInput) getActivity().findViewById(R.id.maximum_full_day);

        Log.d(TAG, "Filling Rates");
        Rates rates = new Rates();

        if (checkRawText(minHourRate)) {
            rates.setMinHour(Integer.parseInt(minHourRate.getUserRawValue()));
        }
        if (checkRawText(maxHourRate)) {
            rates.setMaxHour(Integer.parseInt(maxHourRate.getUserRawValue()));
        }
        if (checkRawText(minHalfDayRate)) {
            rates.setMinHalfDay(Integer.parseInt(minHalfDayRate.getUserRawValue()));
        }
        if (checkRawText(maxHalfDayRate)) {
            rates.setMaxHalfDay(Integer.parseInt(maxHalfDayRate.getUserRawValue()));
        }
        if (checkRawText(minFullDayRate)) {
            rates.setMinFullDay(Integer.parseInt(minFullDayRate.getUserRawValue()));
        }
        if (checkRawText(maxFullDayRate)) {
            rates.setMaxFullDay(Integer.parseInt(maxFullDayRate.getUserRawValue()));
        }

        if (rates.checkCorrectness()) {
            mListener.submitRatesInfo(rates);
        }
    }

    /**
     * Parses each filled size field and always submits; fields that are absent or empty keep their
     * Sizes defaults.
     */
    private void fillSizesInfo() {
        Log.d(TAG, "Filling Sizes Info");

        heightSize = (UserRawInput) getActivity().findViewById(R.id.height_value);
        weightSize = (UserRawInput) getActivity().findViewById(R.id.weight_value);
        chestSize = (UserRawInput) getActivity().findViewById(R.id.chest_value);
        waistSize = (UserRawInput) getActivity().findViewById(R.id.waist_value);
        hipsSize = (UserRawInput) getActivity().findViewById(R.id.hips_value);

        Sizes sizes = new Sizes();

        if (checkRawText(heightSize)) {
            Log.d(TAG, "HEIGHT = " + heightSize.getUserRawValue());
            sizes.HEIGHT = Integer.parseInt(heightSize.getUserRawValue());
        }

        if (checkRawText(weightSize)) {
            Log.d(TAG, "WEIGHT = " + weightSize.getUserRawValue());
            sizes.WEIGHT= Integer.parseInt(weightSize.getUserRawValue());
        }

        if (checkRawText(chestSize)) {
            sizes.CHEST = Integer.parseInt(chestSize.getUserRawValue());
        }

        if (checkRawText(waistSize)) {
            sizes.WAIST = Integer.parseInt(waistSize.getUserRawValue());
        }

        if (checkRawText(hipsSize)) {
            sizes.HIPS = Integer.parseInt(hipsSize.getUserRawValue());
        }

        mListener.submitSizesInfo(sizes);
    }

    ViewPager.OnPageChangeListener modelsViewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        //when user changes the page
        @Override
        public void onPageSelected(int position) {
            // The last page shows the sign-up label that the next button's click handler checks
            // for. For models numberOfPages is 4, so this happens at position 3; for other types
            // it happens at position 2.
            if (position == numberOfPages - 1) {
                nextButton.setText(getString(R.string.sign_up_text));
            } else {
                nextButton.setText(getString(R.string.next));
            }

            // Back is hidden on the first page, so it cannot move to a page before 0.
            if (position == 0) {
                backButton.setVisibility(View.INVISIBLE);
            } else {
                backButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called repeatedly while a swipe is in progress, with the index of the page on the
            // left of the scroll. Each call re-reads that page's fields and submits a fresh
            // object, so the listener's last-held value reflects the latest scroll.
            if(position == 0){
                Log.d(TAG, "Filling Basic Info");
                fillBasicInfo();
            }
            if(position ==1){
                fillFeaturesInfo();
            }
            if(position == 2){
                Log.d(TAG, "Filling Features Info");
                fillRatesInfo();
            }
            if(position ==3){
                Log.d(TAG, "Filling Sizes Info");
                fillSizesInfo();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * Chooses the layout set, attaches the adapter and wires the pager and both buttons. It runs
     * on every onCreateView, each time on the newly bound views.
     */
    private void fillInfo() {

        UserInfoViewPagerAdapter mPagerAdapter;

        if(userTypeIsModel()){
            mPagerAdapter = new UserInfoViewPagerAdapter(getChildFragmentManager(), layoutsModels);
            numberOfPages = layoutsModels.length;
        } else {
            mPagerAdapter = new UserInfoViewPagerAdapter(getChildFragmentManager(), layoutsNonModels);
            numberOfPages = layoutsNonModels.length;
        }

        modelViewPager.setAdapter(mPagerAdapter);

        modelViewPager.addOnPageChangeListener(modelsViewPagerPageChangeListener);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target index, one past the page now shown.
                int current = getNextItem(1);
                Log.d(TAG, "Current = " + current);
                // This branch runs only when the lowercased label is exactly "sign up";
                // onPageSelected sets the label from R.string.sign_up_text on the last page.
                if (nextButton.getText().toString().toLowerCase().equals("sign up")) {
                    Log.d(TAG, "Checking after ... ");
                    // On the last page current equals numberOfPages: 3 for other types (last page
                    // rates) and 4 for models (last page sizes). That page is submitted once more
                    // here because no scroll follows.
                    if (current == 3) {
                        fillRatesInfo();
                    }
                    if (current == 4) {
                        fillSizesInfo();
                    }
                    mListener.onAuthentication();
                }
                // On the last page current equals numberOfPages, so the pager does not move.
                if (current < numberOfPages) {
                    modelViewPager.setCurrentItem(current);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = getPrevItem(1);
                modelViewPager.setCurrentItem(current);
            }
        });
    }

    private int getNextItem(int offset) {
        return modelViewPager.getCurrentItem() + offset;
    }

    private int getPrevItem(int offset) {
        return modelViewPager.getCurrentItem() - offset;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fill methods call mListener without a null check, so they depend on this check
        // having passed.
        if (context instanceof OnAuthInfoFragmentInteractionListener) {
            mListener = (OnAuthInfoFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAuthInfoFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment holds no reference to its activity.
        mListener = null;
    }



    /**
     * The host activity must implement this. The submit methods can be called many times, each
     * with a new object; onAuthentication comes after the last page's data has been submitted.
     */
    public interface OnAuthInfoFragmentInteractionListener {
        void submitBasicInfo(BasicInfo basicInfo);

        void submitFeatures(Features features);

        void submitRatesInfo(Rates rates);

        void submitSizesInfo(Sizes sizes);

        void onAuthentication();
    }

    /**
     * Build Google Autocomplete service url.
     *
     * @param input for which autocomplete results require to be displayed in app
     * @return Url for invoking google autocomplete apis.
     */
    public String getPlaceAutoCompleteUrl(String input) {
        StringBuilder urlString = new StringBuilder();
        urlString.append(StaticVariablesValues.placeAutoCompleteUrl);
        urlString.append("?input=");
        try {
            urlString.append(URLEncoder.encode(input, "utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        urlString.append("&location=");
        // logged before the key is appended so the key stays out of the log
        Log.d("FINAL URL:::   ", urlString.toString());
        urlString.append("&key=YOUR_API_KEY"); //API KEY
        return urlString.toString();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    /**
     * On successful completion of http request, the control will return here, where response string will be parsed using GSON library.
     *
     * @param response google places search api response.
     */
    @Override
    public void onResponse(String response) {
        Log.d("PLACES RESULT:::", response);
        // Nothing to list it in once the fragment has been left.
        if (getContext() == null) return;

        Gson gson = new Gson();
        // Replaced before the adapter so click positions index the same list the adapter shows.
        predictions = gson.fromJson(response, PlacePredictions.class);

        // The first reply creates the adapter; later replies swap its contents in place.
        if (mAutoCompleteAdapter == null) {
            mAutoCompleteAdapter = new AutoCompleteAdapter(getContext(), predictions.getPlaces(), getActivity());
            mAutoCompleteList.setAdapter(mAutoCompleteAdapter);
        } else {
            mAutoCompleteAdapter.clear();
            mAutoCompleteAdapter.addAll(predictions.getPlaces());
            mAutoCompleteAdapter.notifyDataSetChanged();
            mAutoCompleteList.invalidate();
        }
    }




}
