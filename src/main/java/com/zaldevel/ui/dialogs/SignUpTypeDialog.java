/*
 * Shows a sign-up type chooser from a layout, with a Cancel button as its only button. The host
 * must implement onSignUpTypeListener and becomes the listener in onAttach. It receives
 * onAuthCancel when Cancel is pressed or the dialog is cancelled.
 */
package com.zaldevel.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.zaldevel.R;

public class SignUpTypeDialog extends DialogFragment {
    private static final String TAG = SignUpTypeDialog.class.getSimpleName();
    private onSignUpTypeListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other context makes attaching throw, so the cancel paths have a listener to call.
        if (context instanceof onSignUpTypeListener) {
            mListener = (onSignUpTypeListener) context;
            Log.d(TAG, "LISTENER IS " + mListener.toString());
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement onSignUpTypeListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // With a null parent, the layout root's own layout parameters are not applied, and the
        // dialog sizes the view.
        View fragmentView = inflater.inflate(R.layout.dialog_sign_up_type, null);
        builder.setView(fragmentView)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mListener.onAuthCancel();
                    }
                });
        return builder.create();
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
     * The four role methods take a View, the shape of a click handler; this class itself calls
     * only onAuthCancel.
     */
    public interface onSignUpTypeListener {
        void onAuthCancel();

        void onModelSelected(View v);

        void onPhotographerSelected(View v);

        void onStylistSelected(View v);

        void onMUASelected(View v);
    }
}
