/*
 * Runs the login screen: it asks for permission to read external storage, shows the auth fragment,
 * and steps the user through dialogs where they choose sign-up or sign-in. Sign-up goes through
 * the type dialog and then the sign-up dialog. The shared `user` field collects the chosen user
 * type and auth type, then the email and uid after a successful sign-up, and is written to the
 * database before UserInfoActivity opens. Google accounts go through an activity result with
 * RC_SIGN_IN and then a Firebase credential, and the `googleSignUp` flag picks the route. On
 * sign-in, updateUser loads the stored record and opens either the home page or UserInfoActivity,
 * while any failure or cancel shows the fragment container again.
 */
package com.zaldevel.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaldevel.R;
import com.zaldevel.data.StaticVariablesValues;
import com.zaldevel.models.User;
import com.zaldevel.network.FirebaseUserDatabase;
import com.zaldevel.ui.dialogs.SignInDialog;
import com.zaldevel.ui.dialogs.SignUpDialog;
import com.zaldevel.ui.dialogs.SignUpTypeDialog;
import com.zaldevel.ui.fragments.AuthFragment;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class LoginActivity extends Authentication implements AuthFragment.OnAuthFragmentInteractionListener,
        SignInDialog.onSignInListener, SignUpDialog.onSignUpListener, SignUpTypeDialog.onSignUpTypeListener,
        GoogleApiClient.OnConnectionFailedListener {
    private final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Request code for the storage permission request; onRequestPermissionsResult matches results
     * on it.
     */
    private final int REQUEST_CODE = 1;
    /**
     * Request code for the Google sign-in intent, which onActivityResult uses to tell that result
     * apart from others.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Profile built up during sign-up, starting with the placeholder type "None"; on sign-in,
     * updateUser replaces it with the copy read from the database.
     */
    private User user;
    AuthFragment authFragment;
    @BindView(R.id.container)
    FrameLayout fragmentContainer;
    /*
     * STYLE DIALOGs
     * HERE WILL BE THE SIGN_UP,_SIGN_IN,_SELECT_USER_TYPE_DIALOGs
     */
    private SignInDialog signInDialog;
    private SignUpDialog signUpDialog;
    private SignUpTypeDialog signUpTypeDialog;

    /**
     * Built in setupGoogleAccount during onCreate, and must exist before authAccountWithGoogle
     * asks it for a sign-in intent.
     */
    public GoogleApiClient mGoogleApiClient;
    /**
     * Set by the Google button of the sign-up dialog, cleared by the one of the sign-in dialog.
     */
    private boolean googleSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands this activity to the base class before super.onCreate runs, so the base class
        // already has it during its own onCreate.
        setActivity(LoginActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The runtime permission check is annotated for API 23 and up, so older devices take the
        // separate method.
        if (Build.VERSION.SDK_INT >= 23) {
            // Android 6.0
           checkStoragePermission();
        } else {
            checkStoragePermissionOldApi();
        }

        setupGoogleAccount();



        user = new User("None");
        // Binding must come after setContentView so that R.id.container exists; until then
        // fragmentContainer is null and toggleFragmentPage would fail.
        ButterKnife.bind(LoginActivity.this);
        launchSignButtonsFragment();

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void checkStoragePermission() {
        // Nothing is requested when the permission is already granted.
        if (ContextCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE);
            }
        }
    }

    @Override
    public void checkStoragePermissionOldApi() {
        if (ContextCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
            }
        }
    }

    /**
     * Uses replace rather than add, so calling this again after sign-out swaps in a fresh
     * AuthFragment instead of stacking a second one in the container.
     */
    private void launchSignButtonsFragment() {
        Log.d(TAG, "Executing Sign In/Up Fragment");
        authFragment = new AuthFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, authFragment, "AUTH_FRAGMENT").commit();
    }

    /**
     * Hidden while a dialog is showing, and shown again by onFailedAuthentication so the sign
     * buttons come back after a cancel or error.
     */
    private void toggleFragmentPage(boolean visible) {
        if (visible) {
            fragmentContainer.setVisibility(View.VISIBLE);
        } else {
            fragmentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSignUpClick(View v) {
        signUpTypeDialog = new SignUpTypeDialog();
        toggleFragmentPage(false);
        signUpTypeDialog.show(getSupportFragmentManager(), "Sign Up");
    }

    @Override
    public void onSignInClick(View v) {
        // Dismisses an open sign-up dialog first, so switching from sign-up to sign-in leaves only
        // one dialog on screen.
        if (signUpDialog != null) {
            signUpDialog.dismiss();
        }
        signInDialog = new SignInDialog();
        toggleFragmentPage(false);
        signInDialog.show(getSupportFragmentManager(), "Sign In");
    }

    /**
     * Needs signUpTypeDialog to be set, which holds because only the four type callbacks call
     * this, and they come from the dialog opened in onSignUpClick.
     */
    private void openSignUpDialog() {
        if (signInDialog != null) {
            signInDialog.dismiss();
        }
        signUpTypeDialog.dismiss();
        signUpDialog = new SignUpDialog();
        toggleFragmentPage(false);
        signUpDialog.show(getSupportFragmentManager(), "Sign Up");
    }

    private void setUserType(String userType) {
        user.setUserType(userType);
        Log.d(TAG,"USER TYPE NOW IS " + user.getUserType());
    }

    /**
     * Each type callback stores one entry of StaticVariablesValues.userTypes by index (0 to 3, in
     * the order model, photographer, MUA, stylist, as the logs show) and then moves on to the
     * sign-up dialog.
     */
    @Override
    public void onModelSelected(View v) {
        setUserType(StaticVariablesValues.userTypes.get(0));
        Log.d(TAG, "USER TYPE IS SET TO (MODEL) = " + user.getUserType());
        openSignUpDialog();
    }

    @Override
    public void onPhotographerSelected(View v) {
        setUserType(StaticVariablesValues.userTypes.get(1));
        Log.d(TAG, "USER TYPE IS SET TO (PHOTO) = " + user.getUserType());
        openSignUpDialog();
    }

    @Override
    public void onMUASelected(View v) {
        setUserType(StaticVariablesValues.userTypes.get(2));
        Log.d(TAG, "USER TYPE IS SET TO (MUA) = " + user.getUserType());
        openSignUpDialog();
    }

    @Override
    public void onStylistSelected(View v) {
        setUserType(StaticVariablesValues.userTypes.get(3));
        Log.d(TAG, "USER TYPE IS SET TO (STYLIST) = " + user.getUserType());
        openSignUpDialog();
    }

    /**
     * Index 0 of authTypes goes with Facebook, 1 with Google, 2 with Twitter and 3 with email,
     * across all the provider callbacks below.
     */
    @Override
    public void onFacebookSignUp(View v) {
        Toast.makeText(this, R.string.sign_up_with_facebook_text, Toast.LENGTH_SHORT).show();
        user.setUserAuthType(StaticVariablesValues.authTypes.get(0));
    }

    @Override
    public void onFacebookSignIn(View v) {
        Toast.makeText(this, R.string.sign_in_with_facebook_text, Toast.LENGTH_SHORT).show();
        user.setUserAuthType(StaticVariablesValues.authTypes.get(0));
    }

    @Override
    public void onGooglePlusSignUp(View v) {
        Toast.makeText(this, R.string.sign_up_with_google_text, Toast.LENGTH_SHORT).show();
        user.setUserAuthType(StaticVariablesValues.authTypes.get(1));
        googleSignUp = true;
        // The sign-up dialog is closed before the Google account picker opens; the sign-in path
        // leaves its dialog as it is.
        signUpDialog.dismiss();
        authAccountWithGoogle();
    }

    @Override
    public void onGooglePlusSignIn(View v) {
        Toast.makeText(this, R.string.sign_in_with_google_text, Toast.LENGTH_SHORT).show();
        user.setUserAuthType(StaticVariablesValues.authTypes.get(1));
        googleSignUp = false;
        authAccountWithGoogle();
    }

    @Override
    public void onTwitterSignUp(View v) {
        Toast.makeText(this, R.string.sign_up_with_twitter_text, Toast.LENGTH_SHORT).show();
        user.setUserAuthType(StaticVariablesValues.authTypes.get(2));
    }

    @Override
    public void onTwitterSignIn(View v) {
        Toast.makeText(this, R.string.sign_in_with_twitter_text, Toast.LENGTH_SHORT).show();
        user.setUserAuthType(StaticVariablesValues.authTypes.get(2));
    }


    @Override
    public void onSuccessEmailSignUpAuth(String email, String password) {
        Toast.makeText(this, R.string.sign_up_with_email_text, Toast.LENGTH_SHORT).show();
        user.setUserAuthType(StaticVariablesValues.authTypes.get(3));
        // The user type chosen earlier stays on `user`, so a successful sign-up reaches
        // reportSuccessSignUp with both the type and the auth type already set.
        createAccountEmail(email, password);
    }

    @Override
    public void onSuccessEmailSignInAuth(String email, String password) {
        Toast.makeText(this, R.string.sign_in_with_email_text, Toast.LENGTH_SHORT).show();
        user.setUserAuthType(StaticVariablesValues.authTypes.get(3));
        signIn(email, password);
    }

    @Override
    public void onWrongInputs() {
        Toast.makeText(this, R.string.email_and_password_incorrect, Toast.LENGTH_SHORT).show();
        onFailedAuthentication();
    }

    private void onFailedAuthentication() {
        toggleFragmentPage(true);
    }

    @Override
    public void onAuthCancel() {
        onFailedAuthentication();
    }

    @Override
    public void onFailedAuth() {
        Toast.makeText(this, R.string.authentication_issue_text, Toast.LENGTH_SHORT).show();
        onFailedAuthentication();
    }

    @Override
    public void reportFailedAuth(String error) {
        // Replaces the generic message only when the error text contains the phrase "is already in
        // use by". For example, an error reading "The email address is already in use by another
        // account" shows the already-registered message, and any other text shows the generic one.
        String s = "Ooops Something goes wrong. Cannot Authenticate";
        if (error.contains("is already in use by")) {
            s = "The email is already registered. Please sign in, if it is your account";
        }
        Log.d(TAG, error);
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        onFailedAuthentication();
    }

    public void setUserOnServer() {
        FirebaseUserDatabase.setUser(user);
    }


    /**
     * Fills the Firebase email and uid into the profile that already holds the type and auth type,
     * stores it through FirebaseUserDatabase, and then opens UserInfoActivity to collect the
     * remaining details.
     */
    @Override
    public void reportSuccessSignUp(FirebaseUser firebaseUser) {
        user.getBasicInfo().setEmailAddress(firebaseUser.getEmail());
        user.getBasicInfo().setUserId(firebaseUser.getUid());
        setUserOnServer();
        goToAuthInfoActivity();
    }

    /**
     * Puts the user in the static field that the next activity reads, then finishes so that Back
     * does not return to the login screen.
     */
    private void goToHomePageActivity() {
        StaticVariablesValues.USER_VARIABLE = user;
        startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
        finish();
    }

    private void goToAuthInfoActivity() {
        StaticVariablesValues.USER_VARIABLE = user;
        startActivity(new Intent(LoginActivity.this, UserInfoActivity.class));
        finish();
    }

    @Override
    public void updateUser(final String userType, final FirebaseUser firebaseUser) {
        // Reads the node users/<userType>/<uid>, so a user stored under one type is not found when
        // a different type is passed in.
        final DatabaseReference userRoot = StaticVariablesValues.root
                .child("users").child(userType).child(firebaseUser.getUid());
        // The listener removes itself on the first snapshot, so later writes to this user's node
        // do not run the navigation below again.
        userRoot.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                userRoot.removeEventListener(this);
                // With no record under this type the sign-in is reported as failed.
                if (dataSnapshot.getValue(User.class) == null) {
                    reportFailedAuth("No user record at " + userRoot);
                    return;
                }
                // Stored back in USER_VARIABLE here as well as in the navigation methods, so the
                // static field matches the loaded record on either branch.
                user = dataSnapshot.getValue(User.class);
                StaticVariablesValues.USER_VARIABLE = user;
                // The result of isUserInfoAvailable("None") picks the next screen: home page when
                // true, UserInfoActivity otherwise.
                if (user.isUserInfoAvailable("None")) {
                    goToHomePageActivity();
                } else {
                    goToAuthInfoActivity();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                reportFailedAuth(databaseError.getMessage());
            }
        });
    }


    @Override
    public void userSignedOut() {
        launchSignButtonsFragment();
    }


    /**
     * requestIdToken with the web client id is needed for account.getIdToken() to return a token
     * that GoogleAuthProvider.getCredential can use. enableAutoManage ties the client's connection
     * to this activity's lifecycle and sends connection failures to onConnectionFailed.
     */
    private void setupGoogleAccount() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {
                // Google Sign In failed, update UI appropriately
                reportFailedAuth("Something goes wrong");
            }
        }
    }

    /**
     * Swaps the Google ID token for a Firebase credential and signs in with mAuth, which is
     * inherited. Passing the activity to addOnCompleteListener scopes the listener to this
     * activity.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        showProgressDialog();

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            // On failure the progress dialog is closed by the hideProgressDialog
                            // call after the branch, and the sign buttons are shown again.
                            onFailedAuthentication();
                        } else {
                            hideProgressDialog();
                            // Only a Google sign-up writes the new user and opens UserInfoActivity;
                            // a Google sign-in is routed by BaseAuthentication through updateUser.
                            if (googleSignUp) {
                                reportSuccessSignUp(mAuth.getCurrentUser());
                            }
                        }

                        hideProgressDialog();
                    }
                });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }


    /**
     * The result comes back through onActivityResult with RC_SIGN_IN, and googleSignUp, set before
     * this call, decides what happens after the Firebase sign-in.
     */
    private void authAccountWithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
}
