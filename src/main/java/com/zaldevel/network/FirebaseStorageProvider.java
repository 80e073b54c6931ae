/*
 * Uploads image files to Firebase Storage under paths built from the current user's id held in
 * StaticVariablesValues, and builds the matching storage location string for a profile image.
 * Profile images go to users_images/<userId>/Image<n> and casting images to
 * ALL_CASTINGS/<userType>/<userId>/<castingTitle>. Both upload methods return the UploadTask so
 * callers can attach listeners, or null when no upload was started.
 */
package com.zaldevel.network;

import android.net.Uri;
import android.util.Log;

import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.PostCasting;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

public class FirebaseStorageProvider {
    /**
     * Root reference of the default bucket; every path below is built from it with child calls.
     */
    private static final FirebaseStorage storage = FirebaseStorage.getInstance();
    private static final StorageReference storageReference = storage.getReference();

    private static final String usersKey = "users_images";
    private static final String castingKey = "ALL_CASTINGS";

    private static final String TAG = FirebaseStorageProvider.class.getSimpleName();

    public static UploadTask uploadImage(int imageNumber) {

        UploadTask uploadTask = null;

        // A photo URI of "None" means no image was picked for this slot, so the method returns
        // null.
        if (!StaticVariablesValues.USER_VARIABLE.getPhotosInfo().getPhotoInfo(imageNumber).getPhotoUri().equals("None")) {

            StorageReference filePath = storageReference.child(usersKey)
                    .child(StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserId())
                    .child("Image" + String.valueOf(imageNumber));

            String photoPath = StaticVariablesValues.USER_VARIABLE.getPhotosInfo().
                    getPhotoInfo(imageNumber).getPhotoUri();
            Log.d(TAG, "File Path = " + photoPath);

            if (!photoPath.contains("gs://")) {
                Log.d(TAG, "Uploading");
                uploadTask = filePath.putFile(Uri.parse(StaticVariablesValues.USER_VARIABLE.getPhotosInfo().
                        getPhotoInfo(imageNumber).getPhotoUri()));
            }
        }
        return uploadTask;
    }

    public static UploadTask uploadPostImage(PostCasting postCasting) {

        UploadTask uploadTask = null;

        if (StaticVariablesValues.CASTING_POST_IMAGE != null) {

            // Uploading a second casting with the same type and title for this user writes to the
            // same path, replacing the stored image.
            StorageReference filePath = storageReference.child(castingKey)
                    .child(postCasting.userType)
                    .child(StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserId())
                    .child(postCasting.castingTitle);

            uploadTask = filePath.putFile(StaticVariablesValues.CASTING_POST_IMAGE);
        }
        return uploadTask;
    }

    public static String getImageServerPath(int imageNumber) {
        return storageReference.child(usersKey)
                .child(StaticVariablesValues.USER_VARIABLE.getBasicInfo().getUserId())
                .child("Image" + String.valueOf(imageNumber)).toString();
    }

}
