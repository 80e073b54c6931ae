// Stand-in for Firebase Authentication, written for this project (no Firebase here).
package com.google.firebase.auth;

/** The result of a successful sign-up or sign-in. */
public interface AuthResult {
    FirebaseUser getUser();
}
