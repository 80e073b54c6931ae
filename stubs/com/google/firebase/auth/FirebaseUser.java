// Stand-in for Firebase Authentication, written for this project (no Firebase here).
package com.google.firebase.auth;

/** A signed-up account: its uid and e-mail. */
public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "FirebaseUser { uid = " + uid + ", email = " + email + " }";
    }
}
