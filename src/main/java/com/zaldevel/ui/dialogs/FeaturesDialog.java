/*
 * Shows one of three fixed option lists (eye colours, hair colours or nationalities) in a themed
 * list dialog and reports the tapped row's index to the host. newInstance stores a title in the
 * arguments, and getDialogType maps it to 0, 1 or 2. onCreateDialog uses that number twice: to
 * pick the array handed to the adapter, and on each click to choose which listener method gets the
 * position. The host context becomes the listener in onAttach and is dropped in onDetach.
 */
package com.zaldevel.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldevel.R;
import com.zaldevel.adapters.FeaturesDialogListViewAdapter;
import com.zaldevel.models.Features;

public class FeaturesDialog extends DialogFragment {

    private static final String TAG = FeaturesDialog.class.getSimpleName();
    private OnFeatureDialogListener mListener;

    /**
     * Create the dialog through this factory so the "title" argument exists; getDialogType matches
     * it against "eye", "hair" and "nationality" on every call.
     */
    public static FeaturesDialog newInstance(String title) {
        FeaturesDialog frag = new FeaturesDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback interface, so attaching to any other context fails
        // at once rather than on the first click.
        if (context instanceof OnFeatureDialogListener) {
            mListener = (OnFeatureDialogListener) context;
            Log.d(TAG, "LISTENER IS " + mListener.toString());
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFeatureDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Eye colours are the starting choice, so type 0, and any title that matches none of the
        // three, shows that list.
        String[] values = Features.availableEyeColors;
        if (getDialogType() == 0) {
            values = Features.availableEyeColors;
        }
        if (getDialogType() == 1) {
            values = Features.availableHairColor;
        }
        if (getDialogType() == 2) {
            values = Features.availableNationality;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), R.style.DialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View fragmentView = inflater
                .inflate(R.layout.dialog_features, null);
        builder.setView(fragmentView);
        ListView listView = (ListView) fragmentView
                .findViewById(R.id.features_dialog_list_view);
        FeaturesDialogListViewAdapter adapter = new FeaturesDialogListViewAdapter(getActivity(), values);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same array chosen above, because both steps switch on
                // getDialogType; for example, with title "hair", tapping the third row calls
                // selectHairColor(2).
                switch (getDialogType()) {
                    case 0:
                        mListener.selectEyeColor(position);
                        break;
                    case 1:
                        mListener.selectHairColor(position);
                        break;
                    case 2:
                        mListener.selectNationality(position);
                        break;
                }
            }
        });

        return builder.create();
    }

    /**
     * Any other title, including null, yields 0 because each literal's equals handles null, so the
     * dialog then acts as the eye-colour picker.
     */
    private int getDialogType() {
        int id = 0;
        if ("eye".equals(getArguments().getString("title"))) {
            id = 0;
        } else if ("hair".equals(getArguments().getString("title"))) {
            id = 1;
        } else if ("nationality".equals(getArguments().getString("title"))) {
            id = 2;
        }
        return id;
    }

    /**
     * Each method receives a zero-based row index into the array shown for its type.
     */
    public interface OnFeatureDialogListener {
        void selectEyeColor(int position);

        void selectHairColor(int position);

        void selectNationality(int position);
    }
}
