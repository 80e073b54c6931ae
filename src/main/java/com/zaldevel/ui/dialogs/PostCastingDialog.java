/*
 * Collects a new casting post from a form dialog and hands it to the host. Pressing the positive
 * button makes the click handler look up each view in the dialog. It reads the text of the title,
 * description, cost, location and date fields and the label of the checked button in the user-type
 * group. It then builds a PostCasting with the image URI kept in StaticVariablesValues, or its
 * defaultValue when that URI is null. The post goes to postNewCasting if checkCorrectness passes
 * and to wrongCasting otherwise. The host becomes the listener in onAttach and is cleared in
 * onDetach, and the negative button only closes the dialog.
 */
package com.zaldevel.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.PostCasting;

import de.hdodenhof.circleimageview.CircleImageView;

import info.hoang8f.android.segmented.SegmentedGroup;

public class PostCastingDialog extends DialogFragment {
    private static final String TAG = PostCastingDialog.class.getSimpleName();
    /**
     * Icon view for the post's image, looked up once in onCreateDialog; it may be null, which
     * setCastingIcon tolerates.
     */
    CircleImageView castingPostImage;

    private OnPostCastingDialogListener mListener;

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), R.style.DialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_post_casting, null);
        builder.setView(dialogView)
                .setPositiveButton(R.string.post, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Every value starts as an empty string, so a view that cannot be found
                        // contributes "" to the PostCasting rather than null.
                        String castingTitle = "";
                        String castingInfo = "";
                        String userType = "";
                        String cost = "";
                        String location = "";
                        String castingStartDate = "";
                        String castingEndDate = "";

                        EditText castingTitleObject = (EditText) ((AlertDialog) dialog)
                                .findViewById(R.id.casting_event_title);
                        if (castingTitleObject != null) {
                            setTextChangeListener(castingTitleObject);
                            castingTitle = castingTitleObject.getText().toString();
                            castingTitleObject.setError("This field cannot be blank");
                        }

                        EditText castingInfoObject = (EditText) ((AlertDialog) dialog)
                                .findViewById(R.id.casting_event_description);
                        if (castingInfoObject != null) {
                            setTextChangeListener(castingInfoObject);
                            castingInfo = castingInfoObject.getText().toString();
                        }

                        EditText castingCostObject = (EditText) ((AlertDialog) dialog)
                                .findViewById(R.id.casting_cost);
                        if (castingCostObject != null) {
                            setTextChangeListener(castingCostObject);
                            cost = castingCostObject.getText().toString();
                        }

                        EditText castingLocationObject = (EditText) ((AlertDialog) dialog)
                                .findViewById(R.id.casting_location);
                        if (castingLocationObject != null) {
                            setTextChangeListener(castingLocationObject);
                            location = castingLocationObject.getText().toString();
                        }

                        SegmentedGroup userTypeObject = (SegmentedGroup) ((AlertDialog) dialog)
                                .findViewById(R.id.user_type_segmented_group1);
                        // getCheckedRadioButtonId returns -1 when no button is checked, and
                        // looking up that id finds no view, so userType then stays empty.
                        if (userTypeObject != null) {
                            int userTypeId = userTypeObject.getCheckedRadioButtonId();
                            // The checked button is found in the whole dialog by its id, and its
                            // visible label becomes the user type.
                            RadioButton radioButton = (RadioButton) ((AlertDialog) dialog).findViewById(userTypeId);
                            if (radioButton != null) {
                                userType = radioButton.getText().toString();
                            }
                        }

                        EditText castingStartDateObject = (EditText) ((AlertDialog) dialog)
                                .findViewById(R.id.casting_start_date);
                        if (castingStartDateObject != null) {
                            setTextChangeListener(castingStartDateObject);
                            castingStartDate = castingStartDateObject.getText().toString();
                        }

                        EditText castingEndDateObject = (EditText) ((AlertDialog) dialog)
                                .findViewById(R.id.casting_end_date);
                        if (castingEndDateObject != null) {
                            setTextChangeListener(castingEndDateObject);
                            castingEndDate = castingEndDateObject.getText().toString();
                        }

                        // The image comes from shared static state set outside this class; when no
                        // URI has been stored, defaultValue is passed so this argument is never
                        // null.
                        PostCasting newCastingEvent = new PostCasting(StaticVariablesValues.CASTING_POST_IMAGE != null ? StaticVariablesValues.CASTING_POST_IMAGE.toString() : StaticVariablesValues.defaultValue,
                                castingTitle,
                                castingInfo,
                                userType,
                                cost,
                                location,
                                castingStartDate,
                                castingEndDate);

                        // checkCorrectness picks the callback. On failure the count from
                        // getWrongInputs is logged, and the rejected object is still passed to
                        // wrongCasting.
                        if (newCastingEvent.checkCorrectness()) {
                            mListener.postNewCasting(newCastingEvent);
                        } else {
                            Log.d(TAG, "Wrong Input Is " + Integer.toString(newCastingEvent.getWrongInputs()));
                            mListener.wrongCasting(newCastingEvent);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Empty on purpose in effect: the button just dismisses the dialog and no
                    // listener method runs.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // The icon is applied to the created dialog before it is returned; if casting_icon is not
        // found at this point, castingPostImage is null and setCastingIcon does nothing.
        AlertDialog postingDialog = builder.create();
        postingDialog.setIcon(R.drawable.images__app_icon);
        this.castingPostImage = (CircleImageView) postingDialog
                .findViewById(R.id.casting_icon);
        setCastingIcon(StaticVariablesValues.CASTING_POST_IMAGE);

        return postingDialog;
    }

    /**
     * Shows the given URI in the icon view when that view exists; the URI itself is passed to
     * setImageURI unchecked.
     */
    private void setCastingIcon(Uri casting_post_image) {
        if (this.castingPostImage != null) {
            this.castingPostImage.setImageURI(casting_post_image);
        }
    }

    /**
     * Adds a watcher that flags the field while it holds at most one character: a length of 0 or 1
     * sets the "cannot be blank" error, and 2 or more clears it. onTextChanged and
     * afterTextChanged run the same check, so after each edit the error matches the current text.
     */
    private void setTextChangeListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (editText.getText().toString().length() <= 1) {
                    editText.setError("This field cannot be blank");
                } else {
                    editText.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getText().toString().length() <= 1) {
                    editText.setError("This field cannot be blank");
                } else {
                    editText.setError(null);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnPostCastingDialogListener; any other context fails at attach
        // time instead of at the first button press.
        if (context instanceof OnPostCastingDialogListener) {
            mListener = (OnPostCastingDialogListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPostCastingDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the host after detaching.
        mListener = null;
    }

    /**
     * Each press of the positive button calls exactly one of these, passing the PostCasting built
     * from the form.
     */
    public interface OnPostCastingDialogListener {
        void postNewCasting(PostCasting castingEvent);

        void wrongCasting(PostCasting castingEvent);
    }
}
