// Stand-in for the Firebase Realtime Database client, written for this project (no Firebase here).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

/** A location in the database, named by its path from the root. */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** The location at a relative path; "a/b", "/a//b/" and child("a").child("b") are the same place. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, Tree.join(path, pathString));
    }

    /** A child with a new unique key; keys made later sort after keys made earlier. */
    public DatabaseReference push() {
        return child(database.newPushKey());
    }

    /** Last part of the path; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Replaces the value here: a String, number, Boolean, List (stored as children "0", "1", ...),
     * Map or bean (stored under its property names); null removes it. Listeners hear of it later,
     * on the main thread.
     */
    public Task<Void> setValue(Object value) {
        database.write(path, BeanMapper.toNode(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener, null);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(path, null, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(path, listener);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
