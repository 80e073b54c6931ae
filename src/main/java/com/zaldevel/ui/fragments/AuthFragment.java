/*
 * Shows sign-in and sign-up buttons and slides them in from opposite sides whenever the fragment
 * starts or resumes. The hosting context must implement OnAuthFragmentInteractionListener;
 * onAttach stores it and onDetach clears it. The animations are loaded in onCreate and the buttons
 * are found in onCreateView, so both exist before onStart and onResume use them.
 */
package com.zaldevel.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.zaldevel.R;

public class AuthFragment extends Fragment {
    private OnAuthFragmentInteractionListener mListener;

    private Animation slideLeft;
    private Animation slideRight;

    private Button signInButton;
    private Button signUpButton;


    /**
     * Click callbacks for the sign-up and sign-in views, implemented by the host.
     */
    public interface OnAuthFragmentInteractionListener {
        void onSignUpClick(View view);

        void onSignInClick(View view);

    }

    public AuthFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sign-in button gets the right-to-left slide and the sign-up button the left-to-right
        // one.
        slideLeft = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.animations__right_to_left);
        slideRight = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.animations__left_to_right);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same pair is started again in onResume, so the slide also plays when the fragment
        // returns to the foreground without restarting.
        signInButton.startAnimation(slideLeft);
        signUpButton.startAnimation(slideRight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.fragment_auth, container, false);

        signInButton = (Button) parentView.findViewById(R.id.signInButton);
        signUpButton = (Button) parentView.findViewById(R.id.signUpButton);

        return parentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        signInButton.startAnimation(slideLeft);
        signUpButton.startAnimation(slideRight);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener throws at once.
        if (context instanceof OnAuthFragmentInteractionListener) {
            mListener = (OnAuthFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding the host after it is detached.
        mListener = null;
    }

}
