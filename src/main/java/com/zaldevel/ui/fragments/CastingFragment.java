/*
 * Casting screen that switches between a panel of casting buttons and a list of PostCasting
 * entries, under a heading of "CASTING" and the current year in a font loaded from assets. Views
 * are bound with ButterKnife in onCreateView. The list and its adapter are created in onCreate,
 * and updateCastingList can replace both later. showCastingList and showCastingListControl swap
 * visibility between the button panel and the list with its back button, and both check each view,
 * so they can be called before the views are bound.
 */
package com.zaldevel.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldevel.R;
import com.zaldevel.adapters.CastingsListViewAdapter;
import com.zaldevel.models.PostCasting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CastingFragment extends Fragment {

    /**
     * Assigned by CastingFragment_ViewBinding when ButterKnife.bind runs; these fields stay null
     * until onCreateView.
     */
    @BindView(R.id.postCastingButton) Button postCasting;
    @BindView(R.id.viewCastingsButton) Button viewCastings;
    @BindView(R.id.myCastingsButton) Button showMyCastings;
    @BindView(R.id.casting_description_text_view) TextView castingTextView;
    @BindView(R.id.casting_buttons_view) LinearLayout castingButtonsView;
    @BindView(R.id.castings_list_view) ListView castingsListView;
    @BindView(R.id.back_button_casting) Button backButton;

    private Animation slideLeft;
    private Animation slideRight;
    private CastingsListViewAdapter castingsListViewAdapter;

    /**
     * Backing data for the adapter; starts empty and is replaced as a whole by updateCastingList,
     * never edited in place here.
     */
    private List<PostCasting> postCastingList;
    public CastingFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideLeft = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.animations__right_to_left);
        slideRight = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.animations__left_to_right);

        // A list handed in by updateCastingList before onCreate is kept here and wrapped by the
        // new adapter.
        if(postCastingList == null) {
            postCastingList = new ArrayList<>();
        }

        castingsListViewAdapter = new CastingsListViewAdapter(getActivity(), postCastingList);
    }

    /**
     * Stores the new list and builds a fresh adapter around it. Before onCreate the adapter is
     * still null, so only the list is kept and onCreate wraps it. Before onCreateView the list
     * view is null, and onCreateView attaches the adapter.
     */
    public void updateCastingList(List<PostCasting> newPostCastingList) {
        postCastingList = newPostCastingList;
        if(castingsListViewAdapter != null) {
            castingsListViewAdapter = new CastingsListViewAdapter(getActivity(), postCastingList );
            castingsListViewAdapter.notifyDataSetChanged();
            if(castingsListView != null) {
                castingsListView.setAdapter(castingsListViewAdapter);
            }
        }



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_casting, container, false);
        ButterKnife.bind(this, rootView);

        Typeface didotTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/theano_didot_regular.ttf");
        // For example "CASTING", a line break, then the four-digit year from getCurrentYear, shown
        // on two lines.
        String castingText = "CASTING" + "\n" +  Integer.toString(getCurrentYear());
        castingTextView.setText(castingText);
        castingTextView.setTypeface(didotTypeFace);


        if(castingsListView != null) {
            castingsListView.setAdapter(castingsListViewAdapter);

        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The non-short-circuit & evaluates all three tests and gives the same result as &&: true
        // only when every button is bound.
        boolean check = (postCasting != null) & (viewCastings != null) & (showMyCastings != null);

        if(check) {
            postCasting.startAnimation(slideLeft);
            viewCastings.startAnimation(slideRight);
            showMyCastings.startAnimation(slideLeft);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Unlike onStart, this uses the buttons without a null check; onResume runs after
        // onCreateView has bound them.
        postCasting.startAnimation(slideLeft);
        viewCastings.startAnimation(slideRight);
        showMyCastings.startAnimation(slideLeft);

    }

    /**
     * Year of the current moment in the default time zone and locale calendar.
     */
    private int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Hides the button panel and shows the list with its back button.
     */
    public void showCastingList() {
        if(castingButtonsView != null) {
            castingButtonsView.setVisibility(View.GONE);
        }

        if(castingsListView != null) {
            castingsListView.setVisibility(View.VISIBLE);
        }

        if(backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reverses showCastingList: the button panel returns, and the list and back button are removed
     * from the layout.
     */
    public void showCastingListControl() {
        if(castingButtonsView != null) {
            castingButtonsView.setVisibility(View.VISIBLE);
        }

        if(castingsListView != null) {
            castingsListView.setVisibility(View.GONE);
        }

        if(backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }

}
