/*
 * Shows a profile header: a round profile photo, a cover photo and text fields for name, type,
 * height, gender and age, all read from the shared StaticVariablesValues.PROFILE_USER object.
 * onCreateView finds the two image views by id, binds the text views through ButterKnife, then
 * calls updateLayout. updateLayout turns the first and second stored photo URIs into Firebase
 * Storage download URLs and loads each one asynchronously with Glide, then fills the text fields
 * through updateInfo. PROFILE_USER must be set before the view is created, since it is read
 * without a null check.
 */
package com.zaldevel.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileImagesAreaFragment extends Fragment {

    private static final String TAG = ProfileFragment.class.getSimpleName();

    @BindView(R.id.user_display_name)
    TextView userDisplayName;
    @BindView(R.id.user_type_text_view)
    TextView userTypeTextView;
    @BindView(R.id.user_height_text_view)
    TextView userHeightTextView;
    @BindView(R.id.user_gender_text_view)
    TextView userGenderTextView;
    @BindView(R.id.user_age_text_view)
    TextView userAgeTextView;

    CircleImageView userProfileImageView;
    ImageView profileCoverImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_profile_images_area, container, false);

        userProfileImageView = (CircleImageView) rootView.findViewById(R.id.profile_image);
        profileCoverImage = (ImageView)rootView.findViewById(R.id.profile_cover_image);
        // Binding needs the inflated root, so it must come after inflate. The returned Unbinder is
        // not kept, so the bound text views stay set.
        ButterKnife.bind(this, rootView);

        // Runs only after both the manual lookups and the binding, because updateLayout reads
        // every view field.
        updateLayout();

        return rootView;

    }

    /**
     * Public so it can be called again to refresh the header after PROFILE_USER changes, reusing
     * the views found in onCreateView.
     */
    public void updateLayout() {
        Log.d(TAG, "Updating info according user " + StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserDisplayName());

        if (userProfileImageView != null) {
            // Photo index 0 holds the profile photo and index 1 the cover photo. Removing the
            // bucket prefix leaves a path inside the default bucket: a URI made of that prefix
            // followed by users/a.jpg becomes the child /users/a.jpg. A URI without the prefix is
            // used whole after the leading slash.
            String photoUri = StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(0).getPhotoUri();
            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            StorageReference imageRef = storageRef.child("/" + photoUri.replace("gs://zaldevel-PROJECT_ID.appspot.com/", ""));

            // The download URL arrives asynchronously, so Glide starts only in the callback, after
            // onCreateView has already returned.
            imageRef.getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            // Nothing to show it in once the fragment has been left.
                            if (getActivity() == null) return;
                            Glide.with(getActivity())
                                    .load(downloadUrl)
                                    .centerCrop()
                                    .into(userProfileImageView);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // A failure is only logged, and the image view keeps whatever the layout
                    // shows.
                    Log.d(TAG, exception.getMessage());
                }
            });
        } else
            Log.d(TAG, "VIEW IS NULL");

        if (profileCoverImage != null){
            String photoUri = StaticVariablesValues.PROFILE_USER.getPhotosInfo().getPhotoInfo(1).getPhotoUri();

            StorageReference storageRef = FirebaseStorage.getInstance().getReference();
            StorageReference imageRef = storageRef.child("/"+photoUri.replace("gs://zaldevel-PROJECT_ID.appspot.com/",""));

                    imageRef.getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            // Nothing to show it in once the fragment has been left.
                            if (getActivity() == null) return;
                            Glide.with(getActivity())
                                    .load(downloadUrl)
                                    .centerCrop()
                                    .into(profileCoverImage);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Log.d(TAG, exception.getMessage());
                }
            });

        } else
            Log.d(TAG, "VIEW IS NULL");

        // The text fields are filled at once, without waiting for either image download.
        updateInfo();
    }

    private void updateInfo() {
        // Each text view is null-checked separately, so a missing view skips only its own field.
        if (userDisplayName != null)
            userDisplayName.setText(StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserDisplayName());

        if (userTypeTextView != null)
            userTypeTextView.setText(StaticVariablesValues.PROFILE_USER.getUserType());

        if (userHeightTextView != null) {
            // HEIGHT is read as a field and shown with a cm suffix, so 175 becomes 175cm.
            String height = Integer.toString(StaticVariablesValues.PROFILE_USER.getSizes().HEIGHT) + "cm";
            userHeightTextView.setText(height);
        }

        // Gender is shown through its toString() result.
        if (userGenderTextView != null)
            userGenderTextView.setText(StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserGender().toString());

        if (userAgeTextView != null) {
            String age = StaticVariablesValues.PROFILE_USER.getAge();
            userAgeTextView.setText(age);
        }
    }

}
