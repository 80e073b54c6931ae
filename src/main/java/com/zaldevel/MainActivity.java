/*
 * Sends a signed-in user to the right screen. updateUser is an override of BaseAuthentication. It
 * reads the record at users/<userType>/<uid> once and stores it in the shared
 * StaticVariablesValues.USER_VARIABLE. It then opens the home page or the user-info screen,
 * depending on the record. A missing record, a cancelled read or userSignedOut opens the login
 * screen instead. Each route calls finish, so Back does not return to this activity.
 */
package com.zaldevel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.User;
import com.zaldevel.supportlibrary.activities.BaseAuthentication;
import com.zaldevel.ui.activities.HomePageActivity;
import com.zaldevel.ui.activities.LoginActivity;
import com.zaldevel.ui.activities.UserInfoActivity;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class MainActivity extends BaseAuthentication{

    /**
     * Record from the last snapshot; null until onDataChange runs, and the two sign-in routes read
     * it for the toast.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Needs a non-null user, because the toast reads its email address.
     */
    private void goToHomePageActivity(){
        StaticVariablesValues.USER_VARIABLE = user;
        Toast.makeText(this, "Successfully Sign In as " + user.getBasicInfo().getEmailAddress(), Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
        // Removes this activity so the user cannot navigate back to the routing screen.
        finish();
    }

    private void goToAuthInfoActivity(){
        StaticVariablesValues.USER_VARIABLE = user;
        Toast.makeText(this, "Successfully Sign In as " + user.getBasicInfo().getEmailAddress(), Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, UserInfoActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToLoginActivity(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void updateUser(String userType, FirebaseUser firebaseUser) {
        // Path example: type "model" and uid "abc" read users/model/abc.
        final DatabaseReference userRoot = StaticVariablesValues.root.child("users").child(userType).child(firebaseUser.getUid());
        // The listener removes itself on the first snapshot, so later changes to this record
        // route nothing again.
        userRoot.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                userRoot.removeEventListener(this);
                user = dataSnapshot.getValue(User.class);
                // No record under this type: the login screen opens, which reports it.
                if (user == null) {
                    goToLoginActivity();
                    return;
                }
                StaticVariablesValues.USER_VARIABLE = user;

                // isUserInfoAvailable is asked with the marker "None"; true opens the home page,
                // false sends the user to fill in info first.
                if (user.isUserInfoAvailable("None")) {
                    goToHomePageActivity();
                } else {
                    goToAuthInfoActivity();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A denied read opens the login screen, which reports it.
                goToLoginActivity();
            }
        });
    }

    @Override
    public void userSignedOut() {
        goToLoginActivity();
    }


}
