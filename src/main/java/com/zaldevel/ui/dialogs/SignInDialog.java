/*
 * Shows an email and password sign-in dialog and reports the outcome to the host through
 * onSignInListener. The host context becomes the listener in onAttach. Pressing the sign-in button
 * reads both fields and calls onFailedAuth if either view is missing. Otherwise validateForm marks
 * empty fields, and the handler calls onSuccessEmailSignInAuth with the text as typed, or
 * onWrongInputs. The Cancel button and a cancel of the dialog both end in onAuthCancel.
 */
package com.zaldevel.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zaldevel.R;

public class SignInDialog extends DialogFragment {
    private static final String TAG = SignInDialog.class.getSimpleName();
    private onSignInListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that is not an onSignInListener throws immediately, so the button
        // and cancel callbacks below have a host to reach.
        if (context instanceof onSignInListener) {
            mListener = (onSignInListener) context;
            Log.d(TAG, "LISTENER IS " + mListener.toString());
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onSignInListener");
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), R.style.DialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View fragmentView = inflater
                .inflate(R.layout.dialog_sign_in, null);
        builder.setView(fragmentView)
                .setPositiveButton(R.string.sign_in_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Both views are looked up in the dialog at click time. Email is checked
                        // first, so when both are missing only the email message is logged before
                        // onFailedAuth.
                        EditText mEmailEditTextObject = (EditText) ((AlertDialog) dialog)
                                .findViewById(R.id.email_address_sign_in);
                        EditText mPasswordEditTextObject = (EditText) ((AlertDialog) dialog)
                                .findViewById(R.id.password_sign_in);
                        if (mEmailEditTextObject != null) {
                            String mEmailAddress = mEmailEditTextObject.getText().toString();
                            if (mPasswordEditTextObject != null) {
                                String mPassword = mPasswordEditTextObject.getText().toString();
                                // The strings are read before validation, and validateForm only
                                // picks the branch and sets error markers without changing the
                                // text. For example, an email of two spaces counts as non-empty
                                // and is sent unchanged.
                                if (validateForm(mEmailEditTextObject, mPasswordEditTextObject)) {
                                    mListener.onSuccessEmailSignInAuth(mEmailAddress, mPassword);
                                } else {
                                    mListener.onWrongInputs();
                                }
                            } else {
                                Log.d(TAG, "Password Edit Text Is Null");
                                mListener.onFailedAuth();
                            }
                        } else {
                            Log.d(TAG, "Email Edit Text Is Null");
                            mListener.onFailedAuth();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onAuthCancel();
                    }
                });
        return builder.create();
    }

    /**
     * Checks both fields instead of stopping at the first empty one, so each empty field shows
     * "Required." and each filled field has its error cleared in the same pass. Returns true only
     * when both are non-empty.
     */
    private boolean validateForm(EditText mEmailField, EditText mPasswordField) {
        boolean valid = true;
        String email = mEmailField.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mEmailField.setError("Required.");
            valid = false;
        } else {
            mEmailField.setError(null);
        }

        String password = mPasswordField.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mPasswordField.setError("Required.");
            valid = false;
        } else {
            mPasswordField.setError(null);
        }
        return valid;
    }

    /**
     * Reports onAuthCancel when the dialog is cancelled (back or a touch outside); the Cancel
     * button reports it itself.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mListener.onAuthCancel();
    }

    /**
     * The three social methods take a View, the same shape as a click handler; this dialog itself
     * calls only the four methods above them.
     */
    public interface onSignInListener {
        void onSuccessEmailSignInAuth(String email, String password);

        void onFailedAuth();

        void onAuthCancel();

        void onWrongInputs();

        void onFacebookSignIn(View v);

        void onGooglePlusSignIn(View v);

        void onTwitterSignIn(View v);
    }
}
