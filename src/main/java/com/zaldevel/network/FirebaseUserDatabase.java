/*
 * Writes user records and casting posts to the Firebase Realtime Database and keeps a live copy of
 * the signed-in user's record. Each user is stored twice: the full record under users/<type>/<id>
 * and a UserType marker under users/all_users/<id>, which lets a reader that knows only the id
 * find the type first. An instance resolves the type from the marker, then listens on the full
 * record, so getUserFromServer returns null until both reads have arrived.
 */
package com.zaldevel.network;

import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.PostCasting;
import com.zaldevel.models.User;
import com.zaldevel.models.UserType;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FirebaseUserDatabase {
    private static final FirebaseDatabase database = FirebaseDatabase.getInstance();

    public static final DatabaseReference root = database.getReference();

    private static final String ALL_USERS_KEY = "all_users";

    private FirebaseUser firebaseUser;
    private User user;
    /**
     * Holds the placeholder "None" until the marker is read; syncUserData builds its path from
     * this value.
     */
    private String userType = "None";

    /**
     * Writes the record before the marker; both writes use setValue, so an existing record or
     * marker at the same id is replaced.
     */
    public static void setUser(User user) {
        root.child("users").child(user.getUserType())
                .child(user.getBasicInfo().getUserId()).setValue(user);
        UserType userType = new UserType(user.getUserType());
        root.child("users").child(ALL_USERS_KEY).child(user.getBasicInfo().getUserId()).
                setValue(userType);
    }

    /**
     * syncUserData runs once syncUserType has read the type, so its path is users/<type>/<id>.
     */
    public FirebaseUserDatabase(FirebaseUser firebaseUser) {
        syncUserType(firebaseUser);
    }

    /**
     * Sync the type of user to get his data
     */
    private void syncUserType(FirebaseUser userFirebase) {
        this.firebaseUser = userFirebase;
        // With a null user no listener is attached and the instance never loads a record.
        if (this.firebaseUser != null) {
            DatabaseReference allUsersRoot = root.child("users")
                    .child(ALL_USERS_KEY)
                    .child(this.firebaseUser.getUid());
            // The listener waits until this entry exists, as for a new account, then reads the type
            // once and attaches the data listener.
            allUsersRoot.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    UserType userType = dataSnapshot.getValue(UserType.class);
                    if (userType != null) {
                        // Removing the listener first means a later change to the marker does not
                        // attach a second data listener.
                        allUsersRoot.removeEventListener(this);
                        FirebaseUserDatabase.this.userType = userType.USER_TYPE;
                        syncUserData();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    public User getUserFromServer() {
        return user;
    }

    private void syncUserData() {
        DatabaseReference selectedUserTypeRoot = root.child("users")
                .child(userType)
                .child(firebaseUser.getUid());
        // This listener stays attached, so each change to the record on the server replaces the
        // user field.
        selectedUserTypeRoot.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                user = dataSnapshot.getValue(User.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Stores the post at ALL_CASTINGS/<userType>/<profileUserId>/<castingTitle>; posting again
     * with the same title overwrites it.
     */
    public static void postCastingEvent(PostCasting postCasting) {

        root.child("ALL_CASTINGS")
                .child(postCasting.userType)
                .child(StaticVariablesValues.PROFILE_USER.getBasicInfo().getUserId())
                .child(postCasting.castingTitle)
                .setValue(postCasting);
    }
}
