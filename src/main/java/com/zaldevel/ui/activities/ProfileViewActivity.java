/*
 * Shows StaticVariablesValues.SELECTED_USER's profile in a ProfileFragment and lets the viewer
 * open that user's photos or send a friend request. launchProfilePage copies SELECTED_USER into
 * PROFILE_USER, the field the photo screens read, so that copy is made before UserImagesActivity
 * or ProfileImageViewActivity can start from here. A friend request is the viewer's uid stored
 * under a new push key in users/<type>/<id>/friendsRequest.
 */
package com.zaldevel.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.FriendRequestUniqueId;
import com.zaldevel.models.User;
import com.zaldevel.supportlibrary.activities.FullscreenActivity;
import com.zaldevel.ui.fragments.ProfileFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class ProfileViewActivity extends FullscreenActivity {
    private static final String TAG = ProfileViewActivity.class.getSimpleName();
    private static final FirebaseDatabase database = FirebaseDatabase.getInstance();
    public static final DatabaseReference root = database.getReference();
    private ArrayAdapter<String> adapter;
    private FirebaseAuth firebaseAuth;
    private FirebaseUser firebaseUser;
    private String userType = "None";
    private DatabaseReference userRoot, userRootCommentGet;
    private User user;
    private ArrayList<String> listComments = new ArrayList<>();
    @BindView(R.id.profile_page_view_container)
    FrameLayout profileViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);
        // Binding must come before launchProfilePage, which reads profileViewContainer's id.
        ButterKnife.bind(this);
        launchProfilePage(StaticVariablesValues.SELECTED_USER);
        Toast.makeText(this, StaticVariablesValues.SELECTED_USER.getBasicInfo().getUserDisplayName() + "'s Profile", Toast.LENGTH_SHORT).show();
    }

    private void launchProfilePage(User selectedUser) {
        StaticVariablesValues.PROFILE_USER = selectedUser;
        ProfileFragment profileFragment = ProfileFragment.newInstance(1);
        // replace leaves only this fragment in the container, even if an earlier one was present.
        getSupportFragmentManager().beginTransaction().replace(profileViewContainer.getId(), profileFragment).commit();
    }

    public void OnProfileImageClick(View view) {
        startActivity(new Intent(this, UserImagesActivity.class));
    }

    public void OnClickAddFriend(View view) {
        FriendRequestUniqueId friendRequestUniqueId = new FriendRequestUniqueId();
        //Setting the user type of the selected user
        userType = StaticVariablesValues.SELECTED_USER.getUserType();
        //Getting the user id of selected user
        String userID = StaticVariablesValues.SELECTED_USER.getBasicInfo().getUserId();
        //Getting the current user
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        // Each click pushes a fresh key, so repeated clicks store one entry per click rather than
        // updating a single request.
        userRoot = root.child("users").child(userType).child(userID).child("friendsRequest").push();
        Log.e(TAG, firebaseUser.getUid());
        friendRequestUniqueId.setuId(userRoot.getKey());
        userRoot.setValue(firebaseUser.getUid());
        Toast.makeText(getApplicationContext(), "Add Request Sent", Toast.LENGTH_SHORT).show();
    }
}
