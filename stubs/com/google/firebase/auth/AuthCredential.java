// Stand-in for Firebase Authentication, written for this project (no Firebase here).
package com.google.firebase.auth;

/** Proof of identity from another provider, made by {@link GoogleAuthProvider#getCredential}. */
public class AuthCredential {
    final String provider;
    final String idToken;
    final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
