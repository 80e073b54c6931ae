/*
 * Base activity that turns sign-in changes into two hooks for subclasses. The auth listener is
 * added in onStart and removed in onStop, so a stopped screen hears no changes. A change that has
 * a user starts a one-shot read of that user's type. A change with no user calls userSignedOut
 * directly. Both hooks do nothing here.
 */
package com.zaldevel.supportlibrary.activities;

import android.support.v7.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zaldevel.supportlibrary.models.UserType;

/**
 * Follows the sign-in state while the activity is started. A signed-in user's type is read once
 * from users/all_users/<uid> and handed to updateUser; a signed-out state calls userSignedOut.
 */
public abstract class BaseAuthentication extends AppCompatActivity {

    private final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

    /**
     * Kept in a field so that onStop removes the same object that onStart added. A new listener
     * each time would never be removed.
     */
    private final FirebaseAuth.AuthStateListener authStateListener = new FirebaseAuth.AuthStateListener() {
        @Override
        public void onAuthStateChanged(FirebaseAuth auth) {
            FirebaseUser firebaseUser = auth.getCurrentUser();
            // The listener also fires when it is first added, so a screen started while signed in
            // routes at once.
            if (firebaseUser != null) {
                readUserType(firebaseUser);
            } else {
                userSignedOut();
            }
        }
    };

    private void readUserType(final FirebaseUser firebaseUser) {
        final DatabaseReference userTypeRoot = FirebaseDatabase.getInstance().getReference()
                .child("users").child("all_users").child(firebaseUser.getUid());
        userTypeRoot.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Removing the listener on its first callback turns it into a single read. Without
                // this, every later change to the entry would route the user again.
                userTypeRoot.removeEventListener(this);
                UserType userType = dataSnapshot.getValue(UserType.class);
                // A missing entry (record not written yet) or a screen already left routes nothing.
                if (userType != null && userType.USER_TYPE != null && !isFinishing()) {
                    updateUser(userType.USER_TYPE, firebaseUser);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Removed on cancel too, so a refused read leaves no listener behind and routes
                // nothing.
                userTypeRoot.removeEventListener(this);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        firebaseAuth.addAuthStateListener(authStateListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        firebaseAuth.removeAuthStateListener(authStateListener);
    }

    /**
     * Signing out makes the listener fire with no user, which calls userSignedOut while the screen
     * is started.
     */
    public void signOut() {
        firebaseAuth.signOut();
    }

    /**
     * Receives the stored type string on the main thread, once per read that finds an entry.
     */
    public void updateUser(String userType, FirebaseUser firebaseUser) {
    }

    public void userSignedOut() {
    }
}
