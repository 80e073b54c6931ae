// Stand-in for the Firebase Realtime Database client, written for this project (no Firebase here).
package com.google.firebase.database;

/** Hears the whole value of one location: once when added, then after every change to it. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
