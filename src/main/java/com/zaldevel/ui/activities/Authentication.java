/*
 * Wraps e-mail sign-up and sign-in behind one shared, indeterminate progress dialog. setActivity
 * must be called before either method, because the dialog and the completion listeners are tied to
 * that activity. Each call shows the dialog, and its completion hides the dialog before reporting.
 * Subclasses supply the two report methods and the storage-permission checks.
 */
package com.zaldevel.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.zaldevel.supportlibrary.activities.BaseAuthentication;

/**
 * E-mail sign-up and sign-in for the login screen. A new account is reported through
 * reportSuccessSignUp; a signed-in user is routed by BaseAuthentication through updateUser; every
 * failure goes to reportFailedAuth with the service's message.
 */
public abstract class Authentication extends BaseAuthentication {

    public FirebaseAuth mAuth = FirebaseAuth.getInstance();
    /**
     * Completion listeners are registered against this activity, so a result that arrives after it
     * stops is not delivered and does not hide the dialog.
     */
    private Activity activity;
    private ProgressDialog progressDialog;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void createAccountEmail(String email, String password) {
        showProgressDialog();
        mAuth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        hideProgressDialog();
                        if (task.isSuccessful()) {
                            // getResult is read only after success; on a failed task it would
                            // throw.
                            reportSuccessSignUp(task.getResult().getUser());
                        } else {
                            // A failed task carries an exception, and only its message is passed
                            // on.
                            reportFailedAuth(task.getException().getMessage());
                        }
                    }
                });
    }

    public void signIn(String email, String password) {
        showProgressDialog();
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        hideProgressDialog();
                        // Success is not reported here; the inherited auth-state listener fires as
                        // the user becomes signed in and routes them.
                        if (!task.isSuccessful()) {
                            reportFailedAuth(task.getException().getMessage());
                        }
                    }
                });
    }

    public void showProgressDialog() {
        // Built once, for the stored activity, then reused by every later show.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Allows a hide when no dialog exists yet or when it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public abstract void reportFailedAuth(String error);

    public abstract void reportSuccessSignUp(FirebaseUser firebaseUser);

    /**
     * Declared abstract, so a concrete subclass must supply both storage-permission checks.
     */
    public abstract void checkStoragePermission();

    public abstract void checkStoragePermissionOldApi();
}
