// Stand-in for Firebase Authentication, written for this project (no Firebase here).
package com.google.firebase.auth;

/** Makes credentials from a Google sign-in result. */
public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    /** idToken is the Google ID token (a JWT); accessToken is not used and may be null. */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken, accessToken);
    }
}
