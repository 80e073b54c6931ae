/*
 * Holds constants and mutable static values shared across the app: the database root, fixed lists
 * of user and sign-in types, fragment tags, map keys, a default value, and slots for the selected,
 * profile and current users.
 */
package com.zaldevel.data;

import android.net.Uri;

import com.zaldevel.models.PhotosInfo;
import com.zaldevel.models.User;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class StaticVariablesValues {
    private static final FirebaseDatabase database = FirebaseDatabase.getInstance();
    public static final DatabaseReference root = database.getReference();
    public static final ArrayList<String> userTypes = new ArrayList<String>() {
        {
            add("Model");
            add("Photographer");
            add("MUA");
            add("Stylist");
        }
    };
    public static final ArrayList<String> authTypes = new ArrayList<String>() {
        {
            add("Facebook");
            add("Google");
            add("Twitter");
            add("Email");
        }
    };
    public static Uri CASTING_POST_IMAGE;
    /**
     * Address of the place-autocomplete service; a run here points it at a local stand-in.
     */
    public static String placeAutoCompleteUrl = "https://maps.googleapis.com/maps/api/place/autocomplete/json";
    public static final String firstFragmentTag = "AUTH_FRAGMENT";
    public static final String secondFragmentTag = "AUTH_INFO_FRAGMENT";
    public static final String thirdFragmentTag = "PROFILE_PICTURE_FRAGMENT";
    public static final String CASTINGS_KEY = "ALL_CASTINGS";
    public static final String ALL_USERS_KEY = "all_users";
    public static final String defaultValue = "None";
    /**
     * These slots are set and read elsewhere and stay null until assigned.
     */
    public static User SELECTED_USER, PROFILE_USER;
    public static User USER_VARIABLE;
    /**
     * There is one entry per photo slot, sized by PhotosInfo.numberOfPhotos, and each entry starts
     * as null.
     */
    public static String[] userPic = new String[PhotosInfo.numberOfPhotos];
}
