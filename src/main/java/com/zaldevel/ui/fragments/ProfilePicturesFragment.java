/*
 * Shows up to six of the current user's photos on image buttons. onCreate keeps the host activity,
 * and onCreateView inflates the layout and calls setUpPhotos. setUpPhotos walks the photo indices,
 * resolves each stored storage URI to a download URL and loads it into the matching button with
 * Picasso. The photos come from StaticVariablesValues.USER_VARIABLE, not from the profile user.
 */
package com.zaldevel.ui.fragments;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.PhotosInfo;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProfilePicturesFragment extends Fragment {

    private static final String TAG = ProfilePicturesFragment.class.getSimpleName();

    /**
     * Maps each photo index to a button id: index i uses the i-th entry. setUpPhotos reads this
     * list at every index below PhotosInfo.numberOfPhotos, so that count must not exceed its six
     * entries.
     */
    private static final List<Integer> buttonsId = new ArrayList<Integer>() {
        {
            add(R.id.image_button_1);
            add(R.id.image_button_2);
            add(R.id.image_button_3);
            add(R.id.image_button_4);
            add(R.id.image_button_5);
            add(R.id.image_button_6);
        }
    };

    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_profile_pictures_fragment, container, false);

        setUpPhotos(rootView);

        return rootView;
    }

    private void setUpPhotos(View rootView) {
        Log.d(TAG, "Starting load images");
        for (int i = 0; i < PhotosInfo.numberOfPhotos; i++) {
            final String photoUri = StaticVariablesValues.USER_VARIABLE.getPhotosInfo().getPhotoInfo(i).getPhotoUri();
            Log.d(TAG, "PHOTO URL " + photoUri);
            // Declared final so the anonymous success callback can capture it.
            final ImageButton imageButton = (ImageButton) rootView.findViewById(buttonsId.get(i));
            if (!photoUri.equals("None") && !photoUri.toLowerCase().contains("content://") && imageButton != null) {
                StorageReference storageRef = FirebaseStorage.getInstance().getReference();
                // Removing the bucket prefix leaves a path relative to the default storage
                // reference, with a slash added in front.
                StorageReference imageRef = storageRef.child("/"+photoUri.replace("gs://zaldevel-PROJECT_ID.appspot.com/",""));

                imageRef.getDownloadUrl()
                        .addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri downloadUrl) {
                                // Nothing to show it in once the fragment has been left.
                                if (getActivity() == null) return;
                                // fit() scales the image to the button's measured size, and
                                // centerCrop() trims whatever overflows.
                                Picasso.with(getActivity()).load(downloadUrl).centerCrop().fit().into(imageButton);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // A failed lookup is only logged and leaves that button unchanged; the
                        // other indices still load.
                        Log.d(TAG, "Cannot Load" + exception.getMessage());
                    }
                });

            }
        }
    }

    /**
     * onStart and onResume add nothing beyond the base class behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
