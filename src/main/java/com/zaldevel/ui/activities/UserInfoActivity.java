/*
 * Collects a new user's profile across two swappable fragments (details and up to six pictures),
 * then saves the user record to Firebase and moves on to the home page. Fragment callbacks copy
 * each submitted section onto the user object and onto StaticVariablesValues.USER_VARIABLE.
 * Picture buttons launch an image picker, and onActivityResult stores the chosen URI in the slot
 * recorded by choosePicture. submitImages uploads every filled slot and swaps each local URI for
 * its server path, both locally and in the database. Both picture actions run only when the
 * inherited readAccess flag is true after the storage permission check.
 */
package com.zaldevel.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.BasicInfo;
import com.zaldevel.models.Features;
import com.zaldevel.models.Gender;
import com.zaldevel.models.PhotosInfo;
import com.zaldevel.models.Rates;
import com.zaldevel.models.Sizes;
import com.zaldevel.models.User;
import com.zaldevel.network.FirebaseStorageProvider;
import com.zaldevel.network.FirebaseUserDatabase;
import com.zaldevel.supportlibrary.activities.FullscreenActivity;
import com.zaldevel.supportlibrary.views.UserRawInput;
import com.zaldevel.ui.dialogs.FeaturesDialog;
import com.zaldevel.ui.fragments.ProfilePicturesFragment;
import com.zaldevel.ui.fragments.UserAuthInfoFragment;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends FullscreenActivity implements UserAuthInfoFragment
        .OnAuthInfoFragmentInteractionListener, FeaturesDialog.OnFeatureDialogListener {

    /**
     * Holds the most recently shown features dialog, so whichever select callback fires can
     * dismiss it.
     */
    FeaturesDialog dialog;
    UserAuthInfoFragment userAuthInfoFragment;
    ProfilePicturesFragment profilePicturesFragment;
    private final String TAG = UserInfoActivity.class.getSimpleName();
    private static final int PICK_PHOTO_FOR_AVATAR = 1;
    public static final int UPLOAD_TO_STORAGE = 2;
    /**
     * Button tags in slot order, so a tag's position in this list is the photo slot it fills.
     */
    private static final List<String> buttonsId = new ArrayList<String>() {
        {
            add("image_button_1");
            add("image_button_2");
            add("image_button_3");
            add("image_button_4");
            add("image_button_5");
            add("image_button_6");
        }
    };
    /**
     * Set by choosePicture before the picker starts; onActivityResult reads both fields to know
     * which slot and button receive the picked image.
     */
    private ImageButton selectedPicture;
    private int buttonIndex;
    /**
     * The row views that opened each dialog, remembered so the matching select callback can write
     * the chosen value into them.
     */
    UserRawInput hairRaw;
    UserRawInput eyeRaw;
    UserRawInput nationalityRaw;

    public User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Setting Content View */
        super.onCreate(savedInstanceState);
        // USER_VARIABLE must be filled before this activity starts; a null value throws at the
        // getBasicInfo call below.
        setContentView(R.layout.activity_user_info);
        /* No READ access at Boot Time */
        readAccess = false;
        /* Initializing Global User Variable */
        user = StaticVariablesValues.USER_VARIABLE;
        Log.d(TAG, user.getBasicInfo().getUserId());
        /* Configuring authentication Fragment */
        launchAuthInfoFragment();
    }

    /**
     * Going back from the pictures fragment returns to the authentication fragment
     */
    @Override
    public void onBackPressed() {
        if (checkPicturesInfoFragment()) {
            launchAuthInfoFragment();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * FRAGMENT CONTROLS
     */
    private boolean checkPicturesInfoFragment() {
        Log.d(TAG, "Checking Third Fragment Visibility");
        // Looks the fragment up by the tag given in launchPicturesSelectionFragment and refreshes
        // the field with it; false when that fragment was never added or is hidden.
        profilePicturesFragment = (ProfilePicturesFragment)
                getSupportFragmentManager().
                        findFragmentByTag("PROFILE_PICTURE_FRAGMENT");
        return profilePicturesFragment != null && profilePicturesFragment.isVisible();

    }

    private void launchAuthInfoFragment() {
        Log.d(TAG, "Executing AuthenticationFilling Fragment");
        // A new fragment is built on each call from the user's type, and replace drops whatever
        // fragment is in the container.
        userAuthInfoFragment = UserAuthInfoFragment.newInstance(user.getUserType());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, userAuthInfoFragment, "AUTH_INFO_FRAGMENT")
                .commit();
    }

    private void launchPicturesSelectionFragment() {
        Log.d(TAG, "Executing Picture Selection Fragment");
        profilePicturesFragment = new ProfilePicturesFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, profilePicturesFragment, "PROFILE_PICTURE_FRAGMENT")
                .commit();
    }

    private void goToHomePageActivity() {
        // Publishes the edited user before the home page starts, so the next activity reads the
        // same object from the static holder.
        StaticVariablesValues.USER_VARIABLE = user;
        startActivity(new Intent(this, HomePageActivity.class));
        finish();
    }

    /**
     * AUTHENTICATION PART
     */

    public void goToPicturesPage(View view) {
        launchPicturesSelectionFragment();
    }

    public void onMaleGenderSelected(View view) {
        user.getBasicInfo().setUserGender(Gender.MALE);
    }

    public void onFemaleGenderSelected(View view) {
        user.getBasicInfo().setUserGender(Gender.FEMALE);
    }

    public void onOtherGenderSelected(View view) {
        user.getBasicInfo().setUserGender(Gender.OTHER);
    }



    public void onHairColorClick(View view) {
        // The dialog only gets a type string; the chosen value comes back through selectHairColor,
        // which fills this row.
        hairRaw = (UserRawInput)view;
        dialog = FeaturesDialog.newInstance("hair");
        dialog.show(getSupportFragmentManager(), "");
    }

    public void onEyeColorClick(View view) {
        eyeRaw = (UserRawInput)view;
        dialog = FeaturesDialog.newInstance("eye");
        dialog.show(getSupportFragmentManager(), "");
    }

    public void onEthnicityClick(View view) {
        nationalityRaw = (UserRawInput)view;
        dialog = FeaturesDialog.newInstance("nationality");
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void selectEyeColor(int position) {
        // position indexes the features array directly, so it must be within that array's bounds.
        // The value only goes into the row view; the user's Features object changes only through
        // submitFeatures.
        String value = Features.availableEyeColors[position];
        Log.d(TAG, value);
        if(eyeRaw != null) {
            eyeRaw.setTextViewValue(value);
        }
        dialog.dismiss();
    }

    @Override
    public void selectHairColor(int position) {
        String value = Features.availableHairColor[position];
        Log.d(TAG, value);
        if(hairRaw != null) {
            hairRaw.setTextViewValue(value);
        }
        dialog.dismiss();
    }

    @Override
    public void selectNationality(int position) {
        String value = Features.availableNationality[position];
        Log.d(TAG, value);
        if(nationalityRaw != null) {
            nationalityRaw.setTextViewValue(value);
        }
        dialog.dismiss();
    }

    /* API FOR FragmentInteraction */
    @Override
    public void onAuthentication() {
        Log.d(TAG, "Authentication " + user.isUserInfoAvailable("None").toString());
        Log.d(TAG, "DefaultValue None");
        Log.d(TAG, "UserVariable " + StaticVariablesValues.USER_VARIABLE);
        Log.d(TAG, "UserVariable " + user.getUserType());
        // Saves and leaves only when the user reports complete info for the "None" argument;
        // otherwise a toast lists what is needed and the form stays open.
        if (user.isUserInfoAvailable("None")) {
            submitUser();
            goToHomePageActivity();
            finish();
        } else {
            reportPartialInfoIssue();
        }
    }

    public void setUserOnServer() {
        FirebaseUserDatabase.setUser(user);
    }



    /* Uploads every picked image and stores its server path in the user's photos */
    private void submitImages() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.uploading);
        // Uploads not yet reported; the dialog stays until the last one succeeds.
        final int[] pending = {0};
        for (int i = 0; i < PhotosInfo.numberOfPhotos; i++) {
            // A null task means no upload was started for this slot, so it adds nothing to the
            // count and shows no dialog.
            UploadTask uploadTask = FirebaseStorageProvider.uploadImage(i);
            if(uploadTask != null) {
                progressDialog.show();
                pending[0]++;
                // Copied into a final local so each listener reports and updates its own slot
                // rather than the loop variable.
                final int imageNumber = i;
                uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Toast.makeText(getApplicationContext(),"Uploaded Image " + String.valueOf(imageNumber), Toast.LENGTH_SHORT).show();
                        // On success the slot's local URI is replaced by its server path, here and
                        // in the stored record, which may have been saved while it uploaded.
                        user.getPhotosInfo().
                                getPhotoInfo(imageNumber).
                                setPhotoUri(FirebaseStorageProvider.getImageServerPath(imageNumber));
                        // Writes the server path to
                        // users/<userType>/<userId>/photosInfo/photoInfoList/<slot>/photoUri,
                        // overwriting the local URI a full user save may already have stored
                        // there.
                        FirebaseUserDatabase.root.child("users").child(user.getUserType()).child(user.getBasicInfo().getUserId())
                                .child("photosInfo").child("photoInfoList").child(String.valueOf(imageNumber))
                                .child("photoUri").setValue(FirebaseStorageProvider.getImageServerPath(imageNumber));
                        if (--pending[0] == 0) {
                            progressDialog.dismiss();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Any one failure closes the shared dialog at once, even while other
                        // uploads are still counted as pending.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            }

        }
        // When no slot started an upload, the dialog was never shown; this dismisses it so it
        // cannot stay open.
        if (pending[0] == 0) {
            progressDialog.dismiss();
        }
    }

    private void submitUser() {
        setUserOnServer();
    }

    private void reportPartialInfoIssue() {
        Toast.makeText(this, "Please fill all inputs and add Two pictures to get registered", Toast.LENGTH_LONG).show();
    }

    /* API FOR FragmentInteraction */
    @Override
    public void submitBasicInfo(BasicInfo basicInfo) {
        // Each field is copied one by one onto the existing BasicInfo, which leaves its user id
        // and gender untouched.
        user.getBasicInfo().setCity(basicInfo.getCity());
        user.getBasicInfo().setWebSite(basicInfo.getWebSite());
        user.getBasicInfo().setBirthday(basicInfo.getBirthday());
        user.getBasicInfo().setUserDisplayName(basicInfo.getUserDisplayName());
        user.getBasicInfo().setUserName(basicInfo.getUserName());
        user.getBasicInfo().setUserSurname(basicInfo.getUserSurname());
        // Writes the same values to the static holder. Both references point to one object unless
        // USER_VARIABLE is reassigned elsewhere.
        StaticVariablesValues.USER_VARIABLE.getBasicInfo().setCity(basicInfo.getCity());
        StaticVariablesValues.USER_VARIABLE.getBasicInfo().setWebSite(basicInfo.getWebSite());
        StaticVariablesValues.USER_VARIABLE.getBasicInfo().setBirthday(basicInfo.getBirthday());
        StaticVariablesValues.USER_VARIABLE.getBasicInfo().setUserDisplayName(basicInfo.getUserDisplayName());
        StaticVariablesValues.USER_VARIABLE.getBasicInfo().setUserName(basicInfo.getUserName());
        StaticVariablesValues.USER_VARIABLE.getBasicInfo().setUserSurname(basicInfo.getUserSurname());
    }

    @Override
    public void submitFeatures(Features features) {
        user.setFeatures(features);
        StaticVariablesValues.USER_VARIABLE.setFeatures(features);
    }

    @Override
    public void submitRatesInfo(Rates rates) {
        user.setRates(rates);
        StaticVariablesValues.USER_VARIABLE.setRates(rates);
    }

    @Override
    public void submitSizesInfo(Sizes sizes) {
        user.setSizes(sizes);
        StaticVariablesValues.USER_VARIABLE.setSizes(sizes);
    }


    public void submitPictures(View view) {
        /**
         * READ ACCESS GRANT
         */
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The check differs by API level; whatever it does, the block below runs only if
            // readAccess is true afterwards.
            checkStoragePermission();
        } else {
            checkStoragePermissionOldApi();
        }
        /* Checking Permission */
        if(readAccess) {
            // Uploads continue in the background after the fragment swap, and their listeners
            // update the user and database when each one finishes.
            submitImages();
            launchAuthInfoFragment();
        }

    }

    private void addPicture() {
        Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getIntent.setType("image/*");

        // Offered as an extra choice inside the GET_CONTENT chooser, so the user can pick from the
        // gallery or from any content provider.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");


        Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });

        // The result reaches onActivityResult under PICK_PHOTO_FOR_AVATAR.
        startActivityForResult(chooserIntent, PICK_PHOTO_FOR_AVATAR);
    }



    public void choosePicture(View view) {
        /**
         * READ ACCESS GRANT
         */
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkStoragePermission();
        } else {
            checkStoragePermissionOldApi();
        }

        /* Checking Permission */
        if(readAccess) {
            selectedPicture = (ImageButton)view;
            // The button must carry a tag, because getTag().toString() throws on an untagged view.
            // An unknown tag maps to 100, which fails the bound check, so no picker opens.
            buttonIndex = getButtonIndex(selectedPicture.getTag().toString());
            // Also skips buttons whose slot is at or above PhotosInfo.numberOfPhotos, so only the
            // first numberOfPhotos buttons can open the picker.
            if (buttonIndex < PhotosInfo.numberOfPhotos) {
                addPicture();
            }
        }
    }

    public static int getButtonIndex(String id) {
        // Compares against the list in order; "image_button_3" returns 2, and any other string,
        // including a near match, returns 100.
        return id.equals(buttonsId.get(0)) ? 0 :
                id.equals(buttonsId.get(1)) ? 1 :
                        id.equals(buttonsId.get(2)) ? 2 :
                                id.equals(buttonsId.get(3)) ? 3 :
                                        id.equals(buttonsId.get(4)) ? 4 :
                                                id.equals(buttonsId.get(5)) ? 5 : 100;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code only logs here; the slot and button keep
        // their previous image.
        if (requestCode == PICK_PHOTO_FOR_AVATAR && resultCode == RESULT_OK) {
            // If the selection didn't specify a URI, we will get nothing
            if (data == null || data.getData() == null) {
                Toast.makeText(this, "Cannot Open Gallery", Toast.LENGTH_LONG).show();
            } else {
                Log.d(TAG, "Data Is Correct");
                Uri selectedImageUri = data.getData();
                // Stores the picked URI in the slot chosen by choosePicture, then reads it back
                // from the model so the preview shows exactly what was stored.
                user.getPhotosInfo().setPhotoInfo(buttonIndex, selectedImageUri.toString(), 0);
                final String picturePath = user.getPhotosInfo().getPhotoInfo(buttonIndex).getPhotoUri();
                if(picturePath != null && !picturePath.equals("")) {
                    // Resizes to the button's measured size so centerCrop fills that button; the
                    // image stays local until submitImages uploads it.
                    Picasso.with(this).load(picturePath).centerCrop()
                            .resize(selectedPicture.getMeasuredWidth(), selectedPicture.getMeasuredHeight()).into(selectedPicture);
                }
            }
        } else {
            Log.d(TAG, "Request Code Issue");
        }
    }

}
