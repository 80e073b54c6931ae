// Stand-in for the Firebase Realtime Database client, written for this project (no Firebase here).
package com.google.firebase.database;

/** Hears the children of one location: each existing child when added, then additions, changes and removals. */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
